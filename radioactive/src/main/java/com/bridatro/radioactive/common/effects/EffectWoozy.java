/*
 * When the effect starts, a speed modifier with a fixed UUID goes onto the entity's movement
 * speed. Each tick the entity gets a random sideways push. When the effect ends, the modifier is
 * removed through the same UUID, which links the start and end calls.
 */
package com.bridatro.radioactive.common.effects;

import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Radiation sickness. Slows movement by woozySpeedModifier per level (read when the effect starts,
 * so a config change applies to the next one) and staggers it sideways each tick by
 * woozyOffsetMagnitude per level; the camera wobble is client side.
 */
public class EffectWoozy extends MobEffect {
    /**
     * nameUUIDFromBytes is deterministic, so this UUID is the same on every run and after loading
     * a save, and the modifier can always be found again.
     */
    private static final UUID SPEED_MODIFIER_UUID = UUID.nameUUIDFromBytes("radioactive.woozy".getBytes());
    private static final ResourceLocation MOVEMENT_SPEED = new ResourceLocation("generic.movement_speed");

    public EffectWoozy(MobEffectCategory category, int color) {
        super(category, color);
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        RandomSource random = entity.m_9236_().m_213780_();
        double magnitude = RadioactiveCommonConfigs.WOOZY_OFFSET_MAGNITUDE.get() * (amplifier + 1);
        // X and Z each get a value in [-0.5, 0.5) times magnitude, while Y stays 0. A configured
        // 0.1 at amplifier 1 gives magnitude 0.2, which is a push of up to ±0.1 per axis.
        entity.m_5997_((random.m_188500_() - 0.5) * magnitude, 0.0, (random.m_188500_() - 0.5) * magnitude);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // Returns true for any duration, so the push happens on every tick.
        return true;
    }

    @Override
    public void m_6385_(LivingEntity entity, AttributeMap attributes, int amplifier) {
        super.m_6385_(entity, attributes, amplifier);
        AttributeInstance speed = entity.m_21051_(ForgeRegistries.ATTRIBUTES.getValue(MOVEMENT_SPEED));
        if (speed != null) {
            // Removing the old modifier first means that re-applying the effect, for example at a
            // higher level, leaves only one modifier with this UUID.
            speed.m_22120_(SPEED_MODIFIER_UUID);
            double amount = RadioactiveCommonConfigs.WOOZY_SPEED_MODIFIER.get() * (amplifier + 1);
            // MULTIPLY_TOTAL scales the final speed by (1 + amount), so a negative value slows the
            // entity: -0.1 at amplifier 1 gives -0.2, which is 80% speed.
            speed.m_22118_(new AttributeModifier(SPEED_MODIFIER_UUID, "Radioactive.woozy", amount,
                    AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
    }

    @Override
    public void m_6386_(LivingEntity entity, AttributeMap attributes, int amplifier) {
        super.m_6386_(entity, attributes, amplifier);
        AttributeInstance speed = entity.m_21051_(ForgeRegistries.ATTRIBUTES.getValue(MOVEMENT_SPEED));
        if (speed != null) {
            speed.m_22120_(SPEED_MODIFIER_UUID);
        }
    }
}
