package com.bridatro.biohazardchanges.client.card;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * A line of text at (x, y) on the card, scaled, in one colour, with or without a shadow.
 */
public class TextElement implements CardElement {
    private final CardSide side;
    private final Component text;
    private final int x, y;
    private final float scale;
    private final int color;
    private final boolean shadow;

    public TextElement(CardSide side, Component text, int x, int y, float scale, int color, boolean shadow) {
        this.side = side;
        this.text = text;
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.color = color;
        this.shadow = shadow;
    }

    @Override
    public CardSide getSide() {
        return side;
    }

    @Override
    public void render(GuiGraphics guiGraphics, Font font, int cardX, int cardY) {
        PoseStack poseStack = guiGraphics.m_280168_();
        poseStack.m_85836_();
        poseStack.m_85841_(scale, scale, 1.0f);
        // Divided by the scale, so the text still starts at (x, y) on the card.
        guiGraphics.m_280614_(font, text, (int) ((cardX + x) / scale), (int) ((cardY + y) / scale), color, shadow);
        poseStack.m_85849_();
    }
}
