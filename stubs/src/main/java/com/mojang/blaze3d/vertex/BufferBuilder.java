// Stand-in for the host (Mojang): collects vertices of one draw; draws nothing.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private int vertices;

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (this.mode != null) throw new IllegalStateException("Already building!");
        this.mode = mode;
        this.format = format;
        this.vertices = 0;
    }

    /**
     * Position, UV and colour are dropped; only the vertex count is kept.
     */
    @Override public VertexConsumer m_5483_(double x, double y, double z) { return this; }

    @Override public VertexConsumer m_7421_(float u, float v) { return this; }

    @Override public VertexConsumer m_85950_(float r, float g, float b, float a) { return this; }

    @Override public void m_5752_() { vertices++; }

    public RenderedBuffer m_231175_() {
        if (mode == null) throw new IllegalStateException("Not building!");
        RenderedBuffer b = new RenderedBuffer(mode, format, vertices);
        mode = null;
        return b;
    }

    public record RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, int vertexCount) {}
}
