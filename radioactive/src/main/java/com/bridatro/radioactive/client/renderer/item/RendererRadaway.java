/*
 * Gives GeckoLib the Radaway item's resource locations: every bag shares one geometry file and one
 * animation file, while the texture path is built from the rendered item's tier.
 */
package com.bridatro.radioactive.client.renderer.item;

import com.bridatro.radioactive.common.items.ItemRadaway;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoItemRenderer;

/**
 * GeckoLib renderer of the Radaway bags: one model and animation, one texture per tier.
 */
public class RendererRadaway extends GeoItemRenderer<ItemRadaway> {
    public RendererRadaway() {
        // The model picks its resources on each call from the item passed in, so one renderer
        // instance serves every tier.
        super(new GeoModel<ItemRadaway>() {
            @Override
            public ResourceLocation getModelResource(ItemRadaway animatable) {
                return new ResourceLocation("radioactive", "geo/radaway.geo.json");
            }

            @Override
            public ResourceLocation getTextureResource(ItemRadaway animatable) {
                // getTier's result is appended as text, so each tier value needs a matching
                // radaway_ texture file.
                return new ResourceLocation("radioactive", "textures/item/radaway_" + animatable.getTier() + ".png");
            }

            @Override
            public ResourceLocation getAnimationResource(ItemRadaway animatable) {
                return new ResourceLocation("radioactive", "animations/radaway.animation.json");
            }
        });
    }
}
