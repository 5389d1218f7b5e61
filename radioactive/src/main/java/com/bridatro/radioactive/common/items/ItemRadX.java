/*
 * Pill that, when eaten on the server, grants the radiation resistance effect for the duration
 * given at construction. A first pill uses the constructor's amplifier, and each pill taken while
 * the effect is active raises the current amplifier by one. The result is capped at the configured
 * amount, and reaching past the cap adds the woozy effect for a quarter of the duration.
 */
package com.bridatro.radioactive.common.items;

import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;
import com.bridatro.radioactive.common.registry.ModEffects;
import com.bridatro.radioactive.common.registry.ModSounds;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * Pill giving the radiation resistance effect. A pill taken while the effect runs raises its
 * amplifier by one, up to radXCapAmount; a pill past the cap keeps the cap and makes the player
 * woozy for a quarter of the duration.
 */
public class ItemRadX extends Item {
    /**
     * Effect length in ticks, used for the resistance effect and, divided by four, for the woozy
     * effect.
     */
    private final int duration;
    private final int amplifier;

    public ItemRadX(Properties properties, int duration, int amplifier) {
        super(properties);
        this.duration = duration;
        this.amplifier = amplifier;
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        if (!level.f_46443_ && entity instanceof Player player) {
            int cap = RadioactiveCommonConfigs.RAD_X_CAP_AMOUNT.get();
            MobEffectInstance current = player.m_21124_(ModEffects.RADIATION_RESISTANCE.get());
            // Example with a cap of 2: with no effect running, the base amplifier is used. A
            // running amplifier 1 gives 2. A running amplifier 2 gives 3, which is cut back to 2
            // and adds woozy for duration / 4 ticks, such as 150 for a 600-tick pill.
            int newAmplifier = current != null ? current.m_19564_() + 1 : amplifier;

            // This test also applies to the first pill when its base amplifier is above the cap.
            if (newAmplifier > cap) {
                newAmplifier = cap;
                player.m_7292_(new MobEffectInstance(ModEffects.WOOZY.get(), duration / 4, 0));
            }
            player.m_7292_(new MobEffectInstance(ModEffects.RADIATION_RESISTANCE.get(), duration, newAmplifier));

            level.m_5594_(null, player.m_20183_(), ModSounds.PILLS.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
            if (!player.m_7500_())
                stack.m_41774_(1);
        }
        return stack;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.EAT;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 32;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return ItemUtils.m_150959_(level, player, hand);
    }
}
