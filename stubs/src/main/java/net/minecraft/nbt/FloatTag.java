// Stand-in for the host (Minecraft): an NBT float.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    private final float v;

    private FloatTag(float v) { this.v = v; }
    /**
     * Always builds anew; Minecraft's factory reuses a shared zero tag.
     */
    public static FloatTag m_128566_(float v) { return new FloatTag(v); }

    @Override public Number value() { return v; }
    @Override public byte m_7060_() { return TAG_FLOAT; }
    @Override public void write(java.io.DataOutput out) throws java.io.IOException { out.writeFloat(v); }
    @Override public String toString() { return v + "f"; }
}
