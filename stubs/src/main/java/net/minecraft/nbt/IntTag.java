// Stand-in for the host (Minecraft): an NBT int.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private final int v;

    private IntTag(int v) { this.v = v; }
    /**
     * Always builds anew; Minecraft caches tags for -128 to 1024.
     */
    public static IntTag m_128679_(int v) { return new IntTag(v); }

    @Override public Number value() { return v; }
    @Override public byte m_7060_() { return TAG_INT; }
    @Override public void write(java.io.DataOutput out) throws java.io.IOException { out.writeInt(v); }
    @Override public String toString() { return v + ""; }
}
