// Stand-in for the host (Minecraft): an NBT string.
package net.minecraft.nbt;

public class StringTag implements Tag {
    private final String v;

    private StringTag(String v) { this.v = v; }
    public static StringTag m_129297_(String v) { return new StringTag(v); }

    @Override public byte m_7060_() { return TAG_STRING; }
    @Override public Tag m_6426_() { return this; }
    @Override public String m_7916_() { return v; }
    @Override public void write(java.io.DataOutput out) throws java.io.IOException { out.writeUTF(v); }
    @Override public boolean equals(Object o) { return o instanceof StringTag s && s.v.equals(v); }
    @Override public int hashCode() { return v.hashCode(); }
    /**
     * Unlike Minecraft, this never picks single quotes and leaves backslashes unescaped.
     */
    @Override public String toString() { return "\"" + v.replace("\"", "\\\"") + "\""; }
}
