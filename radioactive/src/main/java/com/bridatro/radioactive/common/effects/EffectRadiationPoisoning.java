package com.bridatro.radioactive.common.effects;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * Marks a poisoned player. The radiation levels deal the damage; Radaway removes the effect once
 * the radiation is gone.
 */
public class EffectRadiationPoisoning extends MobEffect {

    public EffectRadiationPoisoning(MobEffectCategory category, int color) {
        super(category, color);
    }
}
