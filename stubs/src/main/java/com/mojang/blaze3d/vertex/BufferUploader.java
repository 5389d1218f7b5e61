// Stand-in for the host (Mojang): uploads and draws a buffer with the current shader; counts the draws.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.client.renderer.ShaderInstance;

public class BufferUploader {
    /** Host: draws made so far with a shader for the buffer's vertex format (any other draws garbage, or fails with none). */
    public static int draws;

    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        ShaderInstance shader = RenderSystem.shader == null ? null : RenderSystem.shader.get();
        if (shader != null && shader.format == buffer.format()) draws++;
    }
}
