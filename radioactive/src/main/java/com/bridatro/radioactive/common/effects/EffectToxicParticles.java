package com.bridatro.radioactive.common.effects;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * Radioactive fog. While it lasts MiscRadiationProvider adds fogRadiationAmount to the exposure
 * and RadiationHelper takes fogRadiationReduction off the protection; the fog is drawn client side.
 */
public class EffectToxicParticles extends MobEffect {

    public EffectToxicParticles(MobEffectCategory category, int color) {
        super(category, color);
    }
}
