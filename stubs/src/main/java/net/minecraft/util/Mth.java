// Stand-in for the host (Minecraft): math helpers.
package net.minecraft.util;

public class Mth {
    public static boolean m_14033_(float a, float b) { return Math.abs(b - a) < 1.0E-5F; }
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static int m_14045_(int v, int min, int max) { return v < min ? min : Math.min(v, max); }
    public static int m_14143_(float v) { return (int) Math.floor(v); }
}
