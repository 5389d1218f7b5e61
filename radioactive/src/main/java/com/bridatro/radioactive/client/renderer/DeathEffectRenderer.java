/*
 * Fades the screen toward white while the local player has the impending-death effect. onRenderGui
 * receives the Post event for every HUD layer but only draws after the vacuum_tube layer, so the
 * fade is drawn once per frame. Opacity rises as the effect's remaining duration drops, and depth,
 * blend and shader-colour state are set before the one screen-sized quad and restored after it.
 */
package com.bridatro.radioactive.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.bridatro.radioactive.common.registry.ModEffects;

import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

@OnlyIn(Dist.CLIENT)
public class DeathEffectRenderer {

    /**
     * The Post event follows every HUD layer; the fade is drawn once, after the mod's top layer.
     */
    private static final ResourceLocation TOP_LAYER = new ResourceLocation("radioactive", "vacuum_tube");

    @SubscribeEvent
    public void onRenderGui(RenderGuiOverlayEvent.Post event) {
        if (!TOP_LAYER.equals(event.getOverlay().id()))
            return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null && mc.f_91074_.m_21023_(ModEffects.IMPENDING_DEATH.get())) {
            // The remaining duration is in ticks.
            int duration = Objects.requireNonNull(mc.f_91074_.m_21124_(ModEffects.IMPENDING_DEATH.get())).m_19557_();
            // Remaining 200 ticks gives 0, 100 gives 0.5 and 0 gives 1; a duration above 200 makes
            // progress negative.
            float progress = 1.0F - duration / 200.0F;

            // Setup the rendering state
            RenderSystem.disableDepthTest();
            // Depth test and depth writes are off so the quad at z -90 is not hidden by, and does
            // not hide, other drawing.
            RenderSystem.depthMask(false);
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();

            // Alpha is capped at 0.85, so at 100 ticks left it is 0.425; each vertex colour
            // repeats the same alpha.
            RenderSystem.setShaderColor(1F, 1F, 1F, progress * 0.85F);
            // The quad is position and colour, so it needs that shader, not the one left active.
            RenderSystem.setShader(GameRenderer::m_172811_);

            BufferBuilder bufferbuilder = Tesselator.m_85913_().m_85915_();
            bufferbuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
            // The quad spans the window's GUI-scaled width and height, corners bottom-left,
            // bottom-right, top-right, top-left.
            bufferbuilder.m_5483_(0.0D, mc.m_91268_().m_85442_(), -90.0D).m_85950_(1F, 1F, 1F, progress * 0.85F).m_5752_();
            bufferbuilder.m_5483_(mc.m_91268_().m_85441_(), mc.m_91268_().m_85442_(), -90.0D).m_85950_(1F, 1F, 1F, progress * 0.85F).m_5752_();
            bufferbuilder.m_5483_(mc.m_91268_().m_85441_(), 0.0D, -90.0D).m_85950_(1F, 1F, 1F, progress * 0.85F).m_5752_();
            bufferbuilder.m_5483_(0.0D, 0.0D, -90.0D).m_85950_(1F, 1F, 1F, progress * 0.85F).m_5752_();
            // Ends the buffer and draws it at once with the shader set above.
            BufferUploader.m_231202_(bufferbuilder.m_231175_());

            // Cleanup the rendering state
            RenderSystem.depthMask(true);
            // Restores depth testing, a white shader colour and no blending so later rendering is
            // neither tinted nor left without depth.
            RenderSystem.enableDepthTest();
            RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
            RenderSystem.disableBlend();
        }
    }
}
