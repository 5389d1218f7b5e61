// Stand-in for the host (Minecraft): a dimension's build limits.
package net.minecraft.world.level.dimension;

public record DimensionType(int f_156647_, int f_156648_) {
    public static final DimensionType OVERWORLD = new DimensionType(-64, 384);
    public static final DimensionType NETHER = new DimensionType(0, 256);
    public static final DimensionType END = new DimensionType(0, 256);
}
