/*
 * Draws a card centred on the screen. It draws the texture for the current side, then each element
 * of that side, first flat at the card's corner and then in 3D from the screen's centre. A mouse
 * press flips the side, which starts as FRONT and is kept for as long as the screen exists.
 */
package com.bridatro.biohazardchanges.client.screen;

import com.bridatro.biohazardchanges.client.card.CardData;
import com.bridatro.biohazardchanges.client.card.CardElement;
import com.bridatro.biohazardchanges.client.card.CardSide;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Shows one side of a card, centred on the screen; a click turns it over.
 */
public class CardScreenBase extends Screen {
    private final CardData data;
    private final int cardWidth;
    private final int cardHeight;
    private CardSide side = CardSide.FRONT;

    protected CardScreenBase(Component title, CardData data, int cardWidth, int cardHeight) {
        super(title);
        this.data = data;
        this.cardWidth = cardWidth;
        this.cardHeight = cardHeight;
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float delta) {
        m_280273_(guiGraphics);
        // Centring example: with f_96543_ at 320 and a card 200 wide, cardX is (320 - 200) / 2 =
        // 60; integer division drops a half pixel when the difference is odd.
        int cardX = (f_96543_ - cardWidth) / 2;
        int cardY = (f_96544_ - cardHeight) / 2;
        guiGraphics.m_280218_(data.getTexture(side), cardX, cardY, 0, 0, cardWidth, cardHeight);

        PoseStack poseStack = guiGraphics.m_280168_();
        for (CardElement element : data.elements()) {
            if (element.getSide() != side) continue;
            element.render(guiGraphics, f_96547_, cardX, cardY);
            // Pushed and popped around each element, so one element's 3D transforms don't carry
            // into the next.
            poseStack.m_85836_();
            poseStack.m_252880_(f_96543_ / 2f, f_96544_ / 2f, 50f); // card centre, in front of the card
            element.render3D(poseStack, cardWidth, cardHeight);
            poseStack.m_85849_();
        }
        super.m_88315_(guiGraphics, mouseX, mouseY, delta);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Any button anywhere flips the side, and returning true reports the press as handled.
        side = side == CardSide.FRONT ? CardSide.BACK : CardSide.FRONT;
        return true;
    }
}
