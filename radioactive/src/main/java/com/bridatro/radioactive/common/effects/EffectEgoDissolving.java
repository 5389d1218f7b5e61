package com.bridatro.radioactive.common.effects;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * One-hour trip (72000 ticks). Everything it does is client side: screen warp, trip music, mute of
 * other sounds, and the fake timer text of MobEffectUtilMixin.
 */
public class EffectEgoDissolving extends MobEffect {

    public EffectEgoDissolving(MobEffectCategory category, int color) {
        super(category, color);
    }
}
