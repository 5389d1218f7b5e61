// Stand-in for the host (Minecraft): an NBT double.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    private final double v;

    private DoubleTag(double v) { this.v = v; }
    /**
     * Always builds anew; Minecraft's factory reuses a shared zero tag.
     */
    public static DoubleTag m_128500_(double v) { return new DoubleTag(v); }

    @Override public Number value() { return v; }
    @Override public byte m_7060_() { return TAG_DOUBLE; }
    @Override public void write(java.io.DataOutput out) throws java.io.IOException { out.writeDouble(v); }
    @Override public String toString() { return v + "d"; }
}
