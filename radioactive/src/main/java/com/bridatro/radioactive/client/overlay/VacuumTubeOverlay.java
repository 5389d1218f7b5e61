/*
 * Draws a vacuum tube in the bottom-left HUD corner whose glow follows the radiation rate passed
 * in through update. The HUD_VACUUM_TUBE callback first checks that the local player carries a
 * shoddy Geiger counter in a hand, inventory slots 0 to 8, or a Curios slot. It then draws either
 * the broken texture or the shader glow, chosen by the flag set through setBroken. The single
 * INSTANCE holds effectiveRate and broken, which the update callers and the overlay callback
 * share.
 */
package com.bridatro.radioactive.client.overlay;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.bridatro.radioactive.client.RadioactiveClient;
import com.bridatro.radioactive.common.items.ItemShoddyGeigerCounter;
import com.bridatro.radioactive.common.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

import org.joml.Matrix4f;

import top.theillusivec4.curios.api.CuriosApi;

public class VacuumTubeOverlay implements IRadiationUIUpdater {

    /**
     * The constructor is private, so update, setBroken and the overlay callback all use the fields
     * of this one object.
     */
    public static final VacuumTubeOverlay INSTANCE = new VacuumTubeOverlay();

    private static final ResourceLocation VACUUM_TUBE_TEXTURE = new ResourceLocation("radioactive", "textures/gui/vacuum_tube.png");
    private static final ResourceLocation VACUUM_TUBE_MASK = new ResourceLocation("radioactive", "textures/gui/vacuum_tube_mask.png");
    private static final ResourceLocation VACUUM_TUBE_BROKEN_TEXTURE = new ResourceLocation("radioactive", "textures/gui/vacuum_tube_broken.png");

    // Size based on PNG dimensions
    private static final int TUBE_WIDTH = 52;
    private static final int TUBE_HEIGHT = 50;


    /**
     * Last effective rate given to update; it drives the glow brightness and is 0 until the first
     * update.
     */
    private float effectiveRate;
    /**
     * When true, the overlay draws the static broken texture instead of the shader glow.
     */
    private boolean broken = false;
    private VacuumTubeOverlay() {}

    /**
     * Draws the whole 52x50 broken texture as one blended blit, resetting the shader colour to
     * white first so a leftover tint does not darken it.
     */
    private void renderBrokenVacuumTube(GuiGraphics guiGraphics, int x, int y, float value, float maxValue) {
        RenderSystem.enableBlend();
        RenderSystem.setShader(GameRenderer::m_172820_);

        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.defaultBlendFunc();

        guiGraphics.m_280163_(VACUUM_TUBE_BROKEN_TEXTURE, x, y, 0.0F, 0.0F, TUBE_WIDTH, TUBE_HEIGHT, TUBE_WIDTH, TUBE_HEIGHT);

        RenderSystem.disableBlend();
    }


    /**
     * Shader path: sampler 0 gets the tube texture and sampler 1 the mask, then one textured quad
     * over the tube area is built and drawn with UVs from 0 to 1.
     */
    private static void renderVacuumTubeWithShader(GuiGraphics guiGraphics, int x, int y, float value, float maxValue, float partialTick) {
        ShaderInstance shader = RadioactiveClient.getVacuumTubeShader();
        // With no shader available the plain tube texture is blitted with no glow and no blend
        // state change.
        if (shader == null) {
            guiGraphics.m_280163_(VACUUM_TUBE_TEXTURE, x, y, 0.0F, 0.0F, TUBE_WIDTH, TUBE_HEIGHT, TUBE_WIDTH, TUBE_HEIGHT);
            return;
        }

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        RenderSystem.setShader(() -> shader);
        RenderSystem.setShaderTexture(0, VACUUM_TUBE_TEXTURE);
        RenderSystem.setShaderTexture(1, VACUUM_TUBE_MASK);

        // Clamped above at 1: with maxValue 30, a rate of 15 gives 0.5 and a rate of 45 gives 1.0.
        float brightness = Math.min(value / maxValue, 1.0f);
        shader.m_173348_("GlowIntensity").m_5985_(brightness);

        shader.m_173348_("GlowColor").m_5805_(0.3f, 0.6f, 1.0f, 1.0f);

        // Time is set only when the shader declares that uniform.
        if (shader.m_173348_("Time") != null) {
            // Game time in ticks plus the partial tick, divided by 20 ticks per second, so time
            // runs smoothly in seconds; tick 100 with partialTick 0.5 gives 5.025.
            float time = (Minecraft.m_91087_().f_91073_.m_46467_() + partialTick) / 20.0f;
            shader.m_173348_("Time").m_5985_(time);
        }

        Tesselator tessellator = Tesselator.m_85913_();
        BufferBuilder bufferBuilder = tessellator.m_85915_();
        // Uses the GUI pose matrix so the quad follows any transform already on the stack.
        Matrix4f matrix = guiGraphics.m_280168_().m_85850_().m_252922_();

        // The vertices below each supply only a position and one UV, four per quad.
        bufferBuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);

        // Quad covering the whole texture
        bufferBuilder.m_252986_(matrix, x, y, 0.0F).m_7421_(0.0F, 0.0F).m_5752_();
        // Corners run top-left, bottom-left, bottom-right, top-right, with V growing downward to
        // match screen y.
        bufferBuilder.m_252986_(matrix, x, y + TUBE_HEIGHT, 0.0F).m_7421_(0.0F, 1.0F).m_5752_();
        bufferBuilder.m_252986_(matrix, x + TUBE_WIDTH, y + TUBE_HEIGHT, 0.0F).m_7421_(1.0F, 1.0F).m_5752_();
        bufferBuilder.m_252986_(matrix, x + TUBE_WIDTH, y, 0.0F).m_7421_(1.0F, 0.0F).m_5752_();

        // Ends the buffer and draws it with the tube shader set above.
        tessellator.m_85914_();

        // Restores a standard shader and turns blending off so later HUD layers do not inherit
        // this state.
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.disableBlend();
    }

    public final IGuiOverlay HUD_VACUUM_TUBE =
            (gui, guiGraphics, partialTick, screenWidth, screenHeight) -> {
                Minecraft mc = Minecraft.m_91087_();
                Player player = mc.f_91074_;
                if (player == null || !hasVacuumTube(player)) {
                    return;
                }

                PoseStack poseStack = guiGraphics.m_280168_();
                // Each branch pops this pose before returning, keeping the stack balanced.
                poseStack.m_85836_();


                float value = effectiveRate;
                float maxGlowValue = 30f;

                int tubeX = 5;
                // Placed 10 pixels above the bottom edge; on a 240-pixel-high screen the tube
                // spans y 180 to 230 and x 5 to 57.
                int tubeY = screenHeight - TUBE_HEIGHT - 10;
                if (broken) {
                    renderBrokenVacuumTube(guiGraphics, tubeX, tubeY, value, maxGlowValue);
                    poseStack.m_85849_();
                    return;
                }
                else {
                    renderVacuumTubeWithShader(guiGraphics, tubeX, tubeY, value, maxGlowValue, partialTick);
                    poseStack.m_85849_();
                    return;
                }

            };

    @Override
    public void update(float storedRadiation, float exposureRate, float effectiveRate) {
        // Only the effective rate is kept; this overlay does not use stored radiation or exposure
        // rate.
        this.effectiveRate = effectiveRate;
    }

    public void setBroken(boolean broken) {
        this.broken = broken;
    }

    /**
     * Returns at the first match, checking main hand, off hand, inventory slots 0 to 8, then
     * Curios.
     */
    private boolean hasVacuumTube(Player player) {
        // Check both hands
        if (player.m_21205_().m_41720_() instanceof ItemShoddyGeigerCounter ||
                player.m_21206_().m_41720_() instanceof ItemShoddyGeigerCounter) {
            return true;
        }

        // Check hotbar
        for (int i = 0; i < 9; i++) {
            if (player.m_150109_().m_8020_(i).m_41720_() instanceof ItemShoddyGeigerCounter) {
                return true;
            }
        }

        // Check Curios slots
        return checkCuriosEquipped(player);
    }

    /**
     * False when the player has no Curios inventory, otherwise whether the registered shoddy
     * Geiger counter is equipped in it.
     */
    private boolean checkCuriosEquipped(Player player) {
        return CuriosApi.getCuriosInventory(player)
                .map(handler -> handler.isEquipped(ModItems.SHODDY_GEIGER_COUNTER.get()))
                .orElse(false);
    }
}
