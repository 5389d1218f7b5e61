package com.bridatro.biohazardchanges.client.card;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * What CardBuilder built: a texture per side and the elements of both sides.
 */
public record CardData(ResourceLocation frontTexture, ResourceLocation backTexture, List<CardElement> elements) {
    public ResourceLocation getTexture(CardSide side) {
        return side == CardSide.FRONT ? frontTexture : backTexture;
    }
}
