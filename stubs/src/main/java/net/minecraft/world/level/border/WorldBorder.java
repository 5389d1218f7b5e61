// Stand-in for the host (Minecraft): the square world border around a centre.
package net.minecraft.world.level.border;

public class WorldBorder {
    private double centerX, centerZ, size = 5.999997E7;

    public double m_61955_() { return centerX - size / 2; }
    public double m_61956_() { return centerZ - size / 2; }
    public double m_61957_() { return centerX + size / 2; }
    public double m_61958_() { return centerZ + size / 2; }
}
