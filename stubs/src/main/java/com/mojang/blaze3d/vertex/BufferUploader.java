// Stand-in for the host (Mojang): uploads and draws a buffer; counts the draws.
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    /** Host: draws made so far. */
    public static int draws;

    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) { draws++; }
}
