/*
 * Radiation-flushing effect: m_6584_ picks every twentieth tick of the remaining duration, and
 * m_6742_ then lowers radiation on the server only, while the client does nothing.
 */
package com.bridatro.radioactive.common.effects;

import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;
import com.bridatro.radioactive.common.radiation.RadiationHelper;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

/**
 * Once a second removes flushingAmountPerLevel radiation per level, never below 0.
 */
public class EffectRadiationFlushing extends MobEffect {

    public EffectRadiationFlushing(MobEffectCategory category, int color) {
        super(category, color);
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        if (entity.m_9236_().f_46443_)
            return;
        float amount = RadioactiveCommonConfigs.FLUSHING_AMOUNT_PER_LEVEL.get() * (amplifier + 1);
        // The removal is capped at the current radiation: with a configured 10 at amplifier 1,
        // amount is 20, but a player at 7 loses only 7 and ends at 0.
        RadiationHelper.addRadiation(entity, -Math.min(amount, RadiationHelper.getRadiation(entity)));
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return duration % 20 == 0;
    }
}
