package com.bridatro.biohazardchanges.client.card;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/**
 * Something drawn on one side of a card: flat with render, or in 3D with render3D, whose PoseStack
 * starts at the card's centre.
 */
public interface CardElement {
    CardSide getSide();

    default void render(GuiGraphics guiGraphics, Font font, int cardX, int cardY) { }

    default void render3D(PoseStack poseStack, int cardWidth, int cardHeight) { }
}
