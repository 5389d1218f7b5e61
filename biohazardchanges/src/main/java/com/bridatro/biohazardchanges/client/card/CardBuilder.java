/*
 * Gathers a texture and an ordered list of card elements through chained calls, then snapshots
 * them into an immutable CardData.
 */
package com.bridatro.biohazardchanges.client.card;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class CardBuilder {
    private ResourceLocation frontTexture;
    private ResourceLocation backTexture;
    private final List<CardElement> elements = new ArrayList<>();

    public CardBuilder setBothTexture(ResourceLocation texture) {
        this.frontTexture = texture;
        this.backTexture = texture;
        return this;
    }

    public CardBuilder addElement(CardElement element) {
        elements.add(element);
        return this;
    }

    public CardData build() {
        // List.copyOf freezes the elements, so later addElement calls leave an already built card
        // unchanged; a null element makes it throw.
        return new CardData(frontTexture, backTexture, List.copyOf(elements));
    }
}
