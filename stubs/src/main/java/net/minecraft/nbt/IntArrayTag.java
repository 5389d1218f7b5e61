// Stand-in for the host (Minecraft): an NBT int array.
package net.minecraft.nbt;

public class IntArrayTag implements Tag {
    private final int[] v;

    public IntArrayTag(int[] v) { this.v = v; }

    public int[] getAsArray() { return v; }
    @Override public byte m_7060_() { return TAG_INT_ARRAY; }
    @Override public Tag m_6426_() { return new IntArrayTag(v.clone()); }
    @Override public void write(java.io.DataOutput out) throws java.io.IOException { out.writeInt(v.length); for (int x : v) out.writeInt(x); }
    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && java.util.Arrays.equals(t.v, v); }
    @Override public int hashCode() { return java.util.Arrays.hashCode(v); }
    /**
     * Prints as [1, 2], while Minecraft's text form is [I;1,2].
     */
    @Override public String toString() { return java.util.Arrays.toString(v); }
}
