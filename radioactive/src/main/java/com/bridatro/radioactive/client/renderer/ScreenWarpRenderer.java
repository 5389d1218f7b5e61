package com.bridatro.radioactive.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.bridatro.radioactive.client.events.RadForgeClient;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Renderiza el efecto ego_dissolving a pantalla completa: copia el frame actual
 * a un RenderTarget offscreen propio y lo vuelve a pintar sobre el main target
 * a través del shader {@code ego_dissolving}, usando la intensidad y velocidad
 * que expone {@link RadForgeClient}.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ScreenWarpRenderer {

    /**
     * Set only by onRegisterShaders; until then renderEgoDissolving returns without drawing
     * anything.
     */
    private static ShaderInstance egoDissolvingShader;
    /**
     * Owned by this class and kept at the same width and height as the main target; resetBuffers
     * discards it and the next render rebuilds it.
     */
    private static RenderTarget   copyTarget;

    /** Overlay de Forge que dibuja el efecto ego_dissolving. */
    public static final IGuiOverlay OVERLAY = (gui, guiGraphics, partialTick, screenWidth, screenHeight) ->
            renderEgoDissolving(guiGraphics, partialTick, screenWidth, screenHeight);

    // ═════════════════════════════════════════════════════════════════════════
    // Render principal
    // ═════════════════════════════════════════════════════════════════════════

    public static void renderEgoDissolving(GuiGraphics guiGraphics, float partialTick, int screenWidth, int screenHeight) {
        // Verificar que el shader se haya registrado
        if (egoDissolvingShader == null) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        // 1) Leer intensidad. Si es 0 el efecto está apagado; retorno anticipado
        //    para no hacer copias costosas.
        float intensity = RadForgeClient.getShaderIntensity();
        float speed     = RadForgeClient.getShaderSpeed();
        // Negative intensity counts as off, the same as zero, and no copy target is created.
        if (intensity <= 0.0f) return;

        // 2) Gestión del offscreen copy target (recreado si cambia el tamaño).
        RenderTarget main = mc.m_91385_();
        // A size mismatch in either dimension replaces the target, so at most one copy target
        // exists at a time.
        if (copyTarget == null
            || copyTarget.f_83915_ != main.f_83915_
            || copyTarget.f_83916_ != main.f_83916_) {
            // The previous target is released before the new one is allocated.
            if (copyTarget != null) copyTarget.m_83930_();
            copyTarget = new TextureTarget(main.f_83915_, main.f_83916_, false, true);
            copyTarget.m_83931_(0f, 0f, 0f, 0f);
        }

        // Escribir en copyTarget para capturar el frame actual.
        copyTarget.m_83947_(true);

        // 3) Blit PASS 1: dibujar el main color target en copyTarget como full-screen quad
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.disableDepthTest();
        Tesselator tessellator = Tesselator.m_85913_();
        BufferBuilder buffer   = tessellator.m_85915_();
        // Both passes share this matrix and quad, so the processed copy lands exactly over the
        // area it was copied from.
        Matrix4f mat = guiGraphics.m_280168_().m_85850_().m_252922_();

        RenderSystem.setShaderTexture(0, main.m_83975_());
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        buffer.m_252986_(mat, 0,           0,            0).m_7421_(0, 0).m_5752_();
        buffer.m_252986_(mat, 0,           screenHeight, 0).m_7421_(0, 1).m_5752_();
        buffer.m_252986_(mat, screenWidth, screenHeight, 0).m_7421_(1, 1).m_5752_();
        buffer.m_252986_(mat, screenWidth, 0,            0).m_7421_(1, 0).m_5752_();
        tessellator.m_85914_();

        // 4) Volver a escribir en el main target para PASS 2.
        main.m_83947_(true);

        // PASS 2: re-render como full-screen quad usando el shader ego_dissolving.
        RenderSystem.setShader(() -> egoDissolvingShader);

        // Bind copyTarget como la textura de origen del shader.
        RenderSystem.setShaderTexture(0, copyTarget.m_83975_());

        // Each uniform is set only if the shader declares it, so a shader that omits one still
        // renders.
        if (egoDissolvingShader.m_173348_("OutSize") != null)
            egoDissolvingShader.m_173348_("OutSize").m_7971_(screenWidth, screenHeight);
        if (egoDissolvingShader.m_173348_("Time") != null) {
            // Time in seconds: game ticks plus the partial tick, divided by 20 ticks per second;
            // tick 2410 with partialTick 0.5 gives 120.525.
            float time = (mc.f_91073_.m_46467_() + partialTick) / 20.0f;
            egoDissolvingShader.m_173348_("Time").m_5985_(time);
        }
        if (egoDissolvingShader.m_173348_("EffectIntensity") != null)
            egoDissolvingShader.m_173348_("EffectIntensity").m_5985_(intensity);
        if (egoDissolvingShader.m_173348_("EffectSpeed") != null)
            egoDissolvingShader.m_173348_("EffectSpeed").m_5985_(speed);

        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        buffer.m_252986_(mat, 0,           0,            0).m_7421_(0, 0).m_5752_();
        buffer.m_252986_(mat, 0,           screenHeight, 0).m_7421_(0, 1).m_5752_();
        buffer.m_252986_(mat, screenWidth, screenHeight, 0).m_7421_(1, 1).m_5752_();
        buffer.m_252986_(mat, screenWidth, 0,            0).m_7421_(1, 0).m_5752_();
        tessellator.m_85914_();

        // The early returns all happen before depth testing is disabled, so this is the only place
        // it is turned back on.
        RenderSystem.enableDepthTest();
    }

    // ═════════════════════════════════════════════════════════════════════════
    // Registro del shader (evento de Forge sobre el bus MOD)
    // ═════════════════════════════════════════════════════════════════════════

    @SubscribeEvent
    public static void onRegisterShaders(RegisterShadersEvent event) throws IOException {
        egoDissolvingShader = new ShaderInstance(event.getResourceProvider(),
                new ResourceLocation("radioactive", "ego_dissolving"),
                DefaultVertexFormat.f_85817_);
        // The instance is already held in the static field, so the load callback does nothing.
        event.registerShader(egoDissolvingShader, (shader) -> {});
    }

    /**
     * Libera el offscreen copyTarget; se vuelve a crear en el próximo render.
     */
    public static void resetBuffers() {
        // Safe to call repeatedly; with no target it does nothing.
        if (copyTarget != null) {
            copyTarget.m_83930_();
            copyTarget = null;
        }
    }
}
