/*
 * Shows a two-sided ID card for the local player. A static factory assembles the card layout,
 * which is passed to CardScreenBase along with the fixed values 253 and 162.
 */
package com.bridatro.biohazardchanges.client.screen;

import com.bridatro.biohazardchanges.client.card.CardBuilder;
import com.bridatro.biohazardchanges.client.card.CardData;
import com.bridatro.biohazardchanges.client.card.CardSide;
import com.bridatro.biohazardchanges.client.card.FlexibleSkinElement;
import com.bridatro.biohazardchanges.client.card.TextElement;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class BetterIDScreen extends CardScreenBase {
    private final LocalPlayer localPlayer;
    private final int survivorID;

    public BetterIDScreen(LocalPlayer localPlayer, int survivorID) {
        // createCardData has to be static because it runs as an argument to the superclass
        // constructor, before localPlayer and survivorID are assigned.
        super(
                Component.m_237113_("Better ID Screen"),
                createCardData(localPlayer, survivorID),
                253,
                162
        );
        this.localPlayer = localPlayer;
        this.survivorID = survivorID;
    }

    private static CardData createCardData(LocalPlayer localPlayer, int survivorID) {
        // Both sides share one texture and carry the same three elements: a name line, a survivor
        // ID line and a FlexibleSkinElement for the player's UUID. On the back the text sits 5
        // higher (y 40 and 60 instead of 45 and 65), and the skin element's last flag is true
        // instead of false. The name is copied as a string when the card is built, so an open card
        // keeps the old name if it later changes.
        return new CardBuilder()
                .setBothTexture(new ResourceLocation("biohazardchanges", "textures/gui/front.png"))

                .addElement(new TextElement(
                        CardSide.FRONT,
                        Component.m_237110_("gui.biohazardchanges.id_card.name", localPlayer.m_7755_().getString()),
                        110, 45, 1.0f, 0xFFFFFF, true
                ))
                .addElement(new TextElement(
                        CardSide.FRONT,
                        Component.m_237110_("gui.biohazardchanges.id_card.id", String.valueOf(survivorID)),
                        110, 65, 1.0f, 0xFFFF00, false
                ))
                .addElement(new FlexibleSkinElement(
                        CardSide.FRONT,
                        localPlayer.m_20148_(), null,
                        50, 81,
                        1, 30f, false
                ))

                .addElement(new TextElement(
                        CardSide.BACK,
                        Component.m_237110_("gui.biohazardchanges.id_card.name", localPlayer.m_7755_().getString()),
                        110, 40, 1.0f, 0xFFFFFF, true
                ))
                .addElement(new TextElement(
                        CardSide.BACK,
                        Component.m_237110_("gui.biohazardchanges.id_card.id", String.valueOf(survivorID)),
                        110, 60, 1.0f, 0xFFFF00, false
                ))
                .addElement(new FlexibleSkinElement(
                        CardSide.BACK,
                        localPlayer.m_20148_(), null,
                        50, 81,
                        1, 30f, true
                ))

                .build();
    }
}
