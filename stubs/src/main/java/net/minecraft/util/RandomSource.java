// Stand-in for the host (Minecraft): a random number source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216327_() { return new Simple(new Random()); }
    static RandomSource m_216335_(long seed) { return new Simple(new Random(seed)); }

    double m_188500_();
    float m_188501_();
    int m_188503_(int bound);
    int m_188502_();
    long m_188505_();
    boolean m_188499_();
    double m_188583_();

    class Simple implements RandomSource {
        private final Random r;
        Simple(Random r) { this.r = r; }
        @Override public double m_188500_() { return r.nextDouble(); }
        @Override public float m_188501_() { return r.nextFloat(); }
        @Override public int m_188503_(int bound) { return r.nextInt(bound); }
        @Override public int m_188502_() { return r.nextInt(); }
        @Override public long m_188505_() { return r.nextLong(); }
        @Override public boolean m_188499_() { return r.nextBoolean(); }
        @Override public double m_188583_() { return r.nextGaussian(); }
    }
}
