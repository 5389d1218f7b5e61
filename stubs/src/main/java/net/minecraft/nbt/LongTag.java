// Stand-in for the host (Minecraft): an NBT long.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private final long v;

    private LongTag(long v) { this.v = v; }
    /**
     * Always builds anew; Minecraft caches tags for -128 to 1024.
     */
    public static LongTag m_128882_(long v) { return new LongTag(v); }

    @Override public Number value() { return v; }
    @Override public byte m_7060_() { return TAG_LONG; }
    @Override public void write(java.io.DataOutput out) throws java.io.IOException { out.writeLong(v); }
    @Override public String toString() { return v + "L"; }
}
