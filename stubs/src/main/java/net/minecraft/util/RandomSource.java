// Stand-in for the host (Minecraft): a random number source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /**
     * Backed by java.util.Random; Minecraft's own source throws on concurrent use.
     */
    static RandomSource m_216327_() { return new Simple(new Random()); }

    double m_188500_();
    float m_188501_();
    int m_188503_(int bound);

    class Simple implements RandomSource {
        private final Random r;
        Simple(Random r) { this.r = r; }
        @Override public double m_188500_() { return r.nextDouble(); }
        @Override public float m_188501_() { return r.nextFloat(); }
        @Override public int m_188503_(int bound) { return r.nextInt(bound); }
    }
}
