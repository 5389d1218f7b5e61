// Stand-in for the host (Minecraft): a status effect type with its per-tick hooks.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;

public class MobEffect {
    protected MobEffect(MobEffectCategory category, int color) {
    }

    /** Called each tick for which isDurationEffectTick answers true. */
    public void m_6742_(LivingEntity entity, int amplifier) {
    }

    /** Whether the effect acts on this tick (remaining duration, amplifier). */
    public boolean m_6584_(int duration, int amplifier) {
        return false;
    }

    /** Called when the effect starts on an entity (or a stronger instance replaces it). */
    public void m_6385_(LivingEntity entity, AttributeMap attributes, int amplifier) {
    }

    /** Called when the effect ends or is removed from an entity. */
    public void m_6386_(LivingEntity entity, AttributeMap attributes, int amplifier) {
    }
}
