// Stand-in for the host (Minecraft): an NBT number.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract Number value();

    /**
     * Doubles and floats truncate here (-1.5 gives -1), while Minecraft floors them (-2).
     */
    public int m_7047_() { return value().intValue(); }
    public byte m_7063_() { return value().byteValue(); }
    public float m_7057_() { return value().floatValue(); }
    public double m_7061_() { return value().doubleValue(); }

    @Override public Tag m_6426_() { return this; }
    @Override public boolean equals(Object o) { return o != null && o.getClass() == getClass() && ((NumericTag) o).value().equals(value()); }
    @Override public int hashCode() { return value().hashCode(); }
}
