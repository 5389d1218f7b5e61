// Stand-in for the host (Minecraft): an NBT byte.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private final byte v;

    private ByteTag(byte v) { this.v = v; }
    /**
     * Makes a new tag on each call; Minecraft caches every byte value.
     */
    public static ByteTag m_128266_(byte v) { return new ByteTag(v); }

    @Override public Number value() { return v; }
    @Override public byte m_7060_() { return TAG_BYTE; }
    @Override public void write(java.io.DataOutput out) throws java.io.IOException { out.writeByte(v); }
    @Override public String toString() { return v + "b"; }
}
