/*
 * Draws the shared GUI for powered machine menus: the background texture, an energy bar filled
 * from the bottom by the menu's scaled energy, a lightning icon while the energy input rate is
 * above zero, and a redstone-mode button. The screen keeps no mode of its own: a click sends the
 * next mode to the server in a packet, and the icon and tooltip always read the mode back from the
 * menu. Tooltips for the bar, the lightning icon and the button are drawn last in m_88315_, after
 * the icons. The button is created in m_7856_ and moved in m_267719_, and code that uses it first
 * checks it for null.
 */
package com.bridatro.radioactive.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;
import com.bridatro.radioactive.common.menu.AbstractPoweredMenu;
import com.bridatro.radioactive.common.network.NetworkHandler;
import com.bridatro.radioactive.common.network.packets.C2SSetRedstoneModePacket;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractPoweredScreen<T extends AbstractPoweredMenu> extends AbstractContainerScreen<T> {
    /**
     * Every sprite here (background, bar strip, lightning and redstone icons) comes from this one
     * texture, so all the constants below are texel offsets into it.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("radioactive", "textures/gui/decontaminator_gui.png");

    /**
     * Hover area of the bar, relative to f_97735_ and f_97736_; the filled sprite is drawn one
     * pixel inside it.
     */
    private static final int ENERGY_BAR_PLACE_X = 81;
    private static final int ENERGY_BAR_PLACE_Y = 15;
    private static final int ENERGY_BAR_PLACE_WIDTH = 14;
    private static final int ENERGY_BAR_PLACE_HEIGHT = 55;

    /**
     * Source strip for the filled bar; its height of 53 is also the largest scaledEnergy that
     * keeps the bar's bottom edge in place.
     */
    private static final int ENERGY_BAR_TEX_X = 177;
    private static final int ENERGY_BAR_TEX_Y = 1;
    private static final int ENERGY_BAR_TEX_WIDTH = 12;
    private static final int ENERGY_BAR_TEX_HEIGHT = 53;

    private static final int LIGHTNING_PLACE_X = 98;
    private static final int LIGHTNING_PLACE_Y = 16;
    private static final int LIGHTNING_TEX_X = 191;
    private static final int LIGHTNING_TEX_Y = 1;
    private static final int LIGHTNING_WIDTH = 8;
    private static final int LIGHTNING_HEIGHT = 12;

    /**
     * The button sits at these offsets; the U/V pairs below pick 16x16 cells, and the highlight
     * cell is drawn over the mode icon while m_274382_ is true.
     */
    private static final int REDSTONE_BUTTON_X = 96;
    private static final int REDSTONE_BUTTON_Y = 37;
    private static final int REDSTONE_BUTTON_SIZE = 16;
    private static final int REDSTONE_IGNORE_U = 176;
    private static final int REDSTONE_IGNORE_V = 128;
    private static final int REDSTONE_HIGH_U = 192;
    private static final int REDSTONE_HIGH_V = 128;
    private static final int REDSTONE_LOW_U = 208;
    private static final int REDSTONE_LOW_V = 128;
    private static final int REDSTONE_HIGHLIGHT_U = 176;
    private static final int REDSTONE_HIGHLIGHT_V = 144;

    private Button redstoneModeButton;

    public AbstractPoweredScreen(T menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    /**
     * Builds the key from the raw mode number, so mode 2 gives tooltip.radioactive.redstone_mode.2
     * and each mode value needs its own translation.
     */
    private static Component getRedstoneModeComponent(int mode) {
        return Component.m_237115_("tooltip.radioactive.redstone_mode." + mode);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        addRedstoneButton();
    }

    protected void addRedstoneButton() {
        Button btn = Button.m_253074_(Component.m_237119_(), (button) -> {
            // Cycles 0 to 1 to 2 and back to 0; only the packet carries the change, so the icon
            // follows once the menu reports the new mode.
            int newMode = (f_97732_.getRedstoneMode() + 1) % 3;
            NetworkHandler.sendToServer(new C2SSetRedstoneModePacket(f_97732_.blockEntity.m_58899_(), newMode));
        }).m_252794_(f_97735_ + REDSTONE_BUTTON_X, f_97736_ + REDSTONE_BUTTON_Y).m_253046_(REDSTONE_BUTTON_SIZE, REDSTONE_BUTTON_SIZE).m_253136_();
        redstoneModeButton = this.m_142416_(btn);
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.setShaderTexture(0, TEXTURE);
        // The background covers f_97726_ by f_97727_ from texel 0,0 and is drawn before the bar
        // and lightning so they land on top.
        guiGraphics.m_280218_(TEXTURE, f_97735_, f_97736_, 0, 0, f_97726_, f_97727_);

        renderEnergyBar(guiGraphics);

        // The icon only shows while the input rate is positive, but its tooltip reports
        // getEnergyTransferRate instead.
        if (f_97732_.getEnergyInputRate() > 0) {
            guiGraphics.m_280218_(TEXTURE, f_97735_ + LIGHTNING_PLACE_X, f_97736_ + LIGHTNING_PLACE_Y, LIGHTNING_TEX_X, LIGHTNING_TEX_Y, LIGHTNING_WIDTH, LIGHTNING_HEIGHT);
        }
    }

    private void renderEnergyBar(GuiGraphics guiGraphics) {
        int scaledEnergy = f_97732_.getScaledEnergy();
        if (scaledEnergy > 0) {
            int destX = f_97735_ + ENERGY_BAR_PLACE_X + 1;
            // The bar grows upward from a fixed bottom: with scaledEnergy 20, destY is f_97736_ +
            // 49 and srcV is 34, so rows 49 to 68 come from the lower part of the strip; at 53 the
            // whole strip starts at row 16.
            int destY = f_97736_ + ENERGY_BAR_PLACE_Y + 1 + (ENERGY_BAR_TEX_HEIGHT - scaledEnergy);
            int srcV = ENERGY_BAR_TEX_Y + (ENERGY_BAR_TEX_HEIGHT - scaledEnergy);
            guiGraphics.m_280218_(TEXTURE, destX, destY, ENERGY_BAR_TEX_X, srcV, ENERGY_BAR_TEX_WIDTH, scaledEnergy);
        }
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float delta) {
        // Order matters: background first, then super draws the rest, then the mode icons over the
        // button, then tooltips so they stay above everything.
        m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, delta);
        renderModeIcons(guiGraphics);
        m_280072_(guiGraphics, mouseX, mouseY);
    }

    @Override
    protected void m_280072_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        super.m_280072_(guiGraphics, mouseX, mouseY);

        if (isMouseOverEnergyBar(mouseX, mouseY)) {
            guiGraphics.m_280666_(this.f_96547_, getEnergyTooltip(), mouseX, mouseY);
        }

        if (isMouseOverLightning(mouseX, mouseY)) {
            guiGraphics.m_280666_(this.f_96547_, getLightningTooltip(), mouseX, mouseY);
        }

        if (redstoneModeButton != null && redstoneModeButton.m_274382_()) {
            guiGraphics.m_280666_(this.f_96547_, List.of(getRedstoneModeComponent(f_97732_.getRedstoneMode())), mouseX, mouseY);
        }
    }

    protected List<Component> getEnergyTooltip() {
        return List.of(Component.m_237110_("tooltip.radioactive.energy", f_97732_.getEnergyStored(), f_97732_.getMaxEnergyStored()));
    }

    protected List<Component> getLightningTooltip() {
        return List.of(Component.m_237110_("tooltip.radioactive.energy.io", f_97732_.getEnergyTransferRate()));
    }

    private boolean isMouseOverEnergyBar(int mouseX, int mouseY) {
        // Both edges are inclusive, so the area spans x offsets 81 to 95 and y offsets 15 to 70,
        // one pixel wider and taller than the constants.
        return mouseX >= f_97735_ + ENERGY_BAR_PLACE_X && mouseX <= f_97735_ + ENERGY_BAR_PLACE_X + ENERGY_BAR_PLACE_WIDTH && mouseY >= f_97736_ + ENERGY_BAR_PLACE_Y && mouseY <= f_97736_ + ENERGY_BAR_PLACE_Y + ENERGY_BAR_PLACE_HEIGHT;
    }

    private boolean isMouseOverLightning(int mouseX, int mouseY) {
        // Same inclusive test, covering x offsets 98 to 106 and y offsets 16 to 28.
        return mouseX >= f_97735_ + LIGHTNING_PLACE_X && mouseX <= f_97735_ + LIGHTNING_PLACE_X + LIGHTNING_WIDTH && mouseY >= f_97736_ + LIGHTNING_PLACE_Y && mouseY <= f_97736_ + LIGHTNING_PLACE_Y + LIGHTNING_HEIGHT;
    }

    private void renderModeIcons(GuiGraphics guiGraphics) {
        if (redstoneModeButton == null) return;
        int mode = f_97732_.getRedstoneMode();
        int iconU,iconV;
        // Mode 0 shows the high icon, 1 the low icon, and 2 or any unknown value the ignore icon.
        switch (mode) {
            case 0 -> { iconU = REDSTONE_HIGH_U; iconV = REDSTONE_HIGH_V; }
            case 1 -> { iconU = REDSTONE_LOW_U; iconV = REDSTONE_LOW_V; }
            case 2 -> { iconU = REDSTONE_IGNORE_U; iconV = REDSTONE_IGNORE_V; }
            default -> { iconU = REDSTONE_IGNORE_U; iconV = REDSTONE_IGNORE_V; }
        }
        // Blending is on only for these icon draws and is turned off afterwards so later drawing
        // is not blended.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        guiGraphics.m_280218_(TEXTURE,
                redstoneModeButton.m_252754_(),
                redstoneModeButton.m_252907_(),
                iconU, iconV,
                REDSTONE_BUTTON_SIZE, REDSTONE_BUTTON_SIZE
        );
        if (redstoneModeButton.m_274382_()) {
            guiGraphics.m_280218_(TEXTURE,
                    redstoneModeButton.m_252754_(),
                    redstoneModeButton.m_252907_(),
                    REDSTONE_HIGHLIGHT_U, REDSTONE_HIGHLIGHT_V,
                    REDSTONE_BUTTON_SIZE, REDSTONE_BUTTON_SIZE
            );
        }
        RenderSystem.disableBlend();
    }

    @Override
    protected void m_267719_() {
        super.m_267719_();
        // Reapplies the offsets from addRedstoneButton so the button keeps its place relative to
        // the current f_97735_ and f_97736_.
        if (redstoneModeButton != null) {
            redstoneModeButton.m_264152_(this.f_97735_ + REDSTONE_BUTTON_X, this.f_97736_ + REDSTONE_BUTTON_Y);
        }
    }
}
