package com.bridatro.radioactive.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;
import com.bridatro.radioactive.common.menu.RadiationAbsorberMenu;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;

/**
 * Container screen for the radiation absorber. It reuses the decontaminator texture, so every
 * offset and UV here must match that image.
 */
public class RadiationAbsorberScreen extends AbstractContainerScreen<RadiationAbsorberMenu> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("radioactive", "textures/gui/decontaminator_gui.png");
    private static final int ENERGY_BAR_X_OFFSET = 81;
    private static final int ENERGY_BAR_Y_OFFSET = 69;
    private static final int ENERGY_BAR_WIDTH = 14;
    private static final int ENERGY_BAR_HEIGHT = 55;

    // Textures coordinates for energy bar in the GUI texture
    private static final int ENERGY_BAR_U = 176;
    private static final int ENERGY_BAR_V = 55;
    private static final int TOOLTIP_X_OFFSET = 81;
    private static final int TOOLTIP_Y_OFFSET = 69;
    private static final int TOOLTIP_WIDTH = 14;
    private static final int TOOLTIP_HEIGHT = 55;
    private static final float DEFAULT_BLEND = 1.0f;


    public RadiationAbsorberScreen(RadiationAbsorberMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderColor(DEFAULT_BLEND, DEFAULT_BLEND, DEFAULT_BLEND, DEFAULT_BLEND);
        RenderSystem.setShaderTexture(0, TEXTURE);

        // Centres the panel using half the size difference, rounded down: 427 and 176 give 125.
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;

        guiGraphics.m_280218_(TEXTURE, x, y, 0, 0, this.f_97726_, this.f_97727_);
        renderEnergyBar(guiGraphics, x, y);
    }

    private void renderEnergyBar(GuiGraphics guiGraphics, int x, int y) {
        if (this.f_97732_.hasEnoughEnergy()) {
            // The fill is bottom-aligned by moving screen y and texture v up together. A value of
            // 30 draws rows 25 to 55 at y+39 to y+69. Values above 55 would push v below 0.
            int scaledEnergy = this.f_97732_.getScaledEnergy();
            guiGraphics.m_280218_(TEXTURE,
                    x + ENERGY_BAR_X_OFFSET,
                    y + ENERGY_BAR_Y_OFFSET - scaledEnergy,
                    ENERGY_BAR_U,
                    ENERGY_BAR_V - scaledEnergy,
                    ENERGY_BAR_WIDTH,
                    scaledEnergy);
        }
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float delta) {
        // The backdrop is drawn first, then the container, then tooltips, so tooltips stay on top.
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, delta);
        this.m_280072_(guiGraphics, mouseX, mouseY);
    }

    @Override
    protected void m_280072_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Slot tooltips come first, and the energy tooltip is layered over them if both apply.
        super.m_280072_(guiGraphics, mouseX, mouseY);

        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;

        if (isMouseOverEnergyBar(x, y, mouseX, mouseY)) {
            renderEnergyTooltip(guiGraphics, mouseX, mouseY);
        }
    }

    /**
     * Both ends are inclusive, making the hover area 15 by 56 pixels.
     */
    private boolean isMouseOverEnergyBar(int x, int y, int mouseX, int mouseY) {
        return mouseX >= x + TOOLTIP_X_OFFSET
                && mouseX <= x + TOOLTIP_X_OFFSET + TOOLTIP_WIDTH
                && mouseY >= y + TOOLTIP_Y_OFFSET - TOOLTIP_HEIGHT
                && mouseY <= y + TOOLTIP_Y_OFFSET;
    }

    private void renderEnergyTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Only stored and maximum energy are listed here; this screen has no transfer-rate line.
        guiGraphics.m_280666_(this.f_96547_, List.of(
                Component.m_237110_("tooltip.radioactive.energy", new Object[]{this.f_97732_.getEnergyStored(), this.f_97732_.getMaxEnergyStored()})
        ), mouseX, mouseY);
    }
}
