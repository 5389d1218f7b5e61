// Stand-in for the host (Mojang): a shader uniform; keeps the values set.
package com.mojang.blaze3d.shaders;

public class Uniform {
    public float[] values = new float[0];

    public void m_5985_(float a) { values = new float[] {a}; }

    public void m_7971_(float a, float b) { values = new float[] {a, b}; }

    public void m_5805_(float a, float b, float c, float d) { values = new float[] {a, b, c, d}; }
}
