// Stand-in for the host (Mojang): a frame buffer; holds its size only.
package com.mojang.blaze3d.pipeline;

public abstract class RenderTarget {
    private static int nextTextureId = 1;
    public int f_83915_;
    public int f_83916_;
    private int colorTextureId = -1;

    protected RenderTarget(int width, int height) {
        this.f_83915_ = width;
        this.f_83916_ = height;
        this.colorTextureId = nextTextureId++;
    }

    public void m_83930_() { colorTextureId = -1; }

    public void m_83931_(float r, float g, float b, float a) {}

    /**
     * Binds nothing, unlike the host, which binds it for drawing.
     */
    public void m_83947_(boolean setViewport) {}

    public int m_83975_() { return colorTextureId; }
}
