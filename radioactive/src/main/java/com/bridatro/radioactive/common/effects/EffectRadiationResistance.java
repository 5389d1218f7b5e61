package com.bridatro.radioactive.common.effects;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * Given by Rad-X. RadiationHelper.updateResistance reads it: 0.25 resistance per level.
 */
public class EffectRadiationResistance extends MobEffect {

    public EffectRadiationResistance() {
        super(MobEffectCategory.BENEFICIAL, 15105570);
    }
}
