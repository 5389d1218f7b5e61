package com.bridatro.radioactive.common.effects;

import com.bridatro.radioactive.common.network.NetworkHandler;
import com.bridatro.radioactive.common.network.packets.S2CImpendingDeathPacket;
import com.bridatro.radioactive.common.registry.ModDamageTypes;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;

/**
 * Death at the end of the duration (doom damage). A player is told when it starts and when it
 * ends, for the mute, the ringing and the white fade on the client.
 */
public class EffectImpendingDeath extends MobEffect {

    public EffectImpendingDeath(MobEffectCategory category, int color) {
        super(category, color);
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        if (!entity.m_9236_().f_46443_) {
            entity.m_6469_(ModDamageTypes.get(entity.m_9236_(), ModDamageTypes.DOOM), Float.MAX_VALUE);
        }
    }

    /**
     * Only the last tick of the duration does anything.
     */
    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return duration == 1;
    }

    @Override
    public void m_6385_(LivingEntity entity, AttributeMap attributes, int amplifier) {
        super.m_6385_(entity, attributes, amplifier);
        if (entity instanceof ServerPlayer player) {
            NetworkHandler.sendToPlayer(new S2CImpendingDeathPacket(true), player);
        }
    }

    @Override
    public void m_6386_(LivingEntity entity, AttributeMap attributes, int amplifier) {
        super.m_6386_(entity, attributes, amplifier);
        if (entity instanceof ServerPlayer player) {
            NetworkHandler.sendToPlayer(new S2CImpendingDeathPacket(false), player);
        }
    }
}
