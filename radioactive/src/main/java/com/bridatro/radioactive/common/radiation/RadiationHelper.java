/*
 * Reads and writes the radiation level, exposure rate and resistance held in an entity's radiation
 * capability; getters fall back to 0 and setters do nothing when the entity lacks it.
 * updateResistance collects reduction fractions from armor, Curios slots and a resistance effect,
 * then combines them by the configured strategy. It subtracts a penalty under the toxic particles
 * effect, clamps the result to 0..1 and stores it. getRadiationDecayInfo formats the stored values
 * with a decay rate scaled by a threshold-based multiplier.
 */
package com.bridatro.radioactive.common.radiation;

import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;
import com.bridatro.radioactive.common.config.StackingStrategy;
import com.bridatro.radioactive.common.radiation.capabilities.IRadiationCapability;
import com.bridatro.radioactive.common.radiation.capabilities.RadiationProvider;
import com.bridatro.radioactive.common.registry.ModEffects;
import com.bridatro.radioactive.common.registry.ModEnchantments;
import com.bridatro.radioactive.common.tags.ModTags;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;

public class RadiationHelper {

    /**
     * Scanned in this order by updateResistance; hasGasMask reads only the HEAD slot.
     */
    private static final EquipmentSlot[] ARMOR_SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    public static void setRadiation(LivingEntity entity, float amount) {
        entity.getCapability(RadiationProvider.RADIATION).ifPresent(cap -> cap.setRadiation(amount));
    }

    public static void addRadiation(LivingEntity entity, float amount) {
        // Read-modify-write on the stored value, so a negative amount lowers radiation; nothing
        // here clamps the sum.
        entity.getCapability(RadiationProvider.RADIATION).ifPresent(cap -> cap.setRadiation(cap.getRadiation() + amount));
    }

    public static float getRadiation(LivingEntity entity) {
        return entity.getCapability(RadiationProvider.RADIATION)
                .map(IRadiationCapability::getRadiation)
                .orElse(0.0f);
    }

    public static void setRadiationRate(LivingEntity entity, float amount) {
        entity.getCapability(RadiationProvider.RADIATION).ifPresent(cap -> cap.setExposureRate(amount));
    }

    public static float getRadiationRate(LivingEntity entity) {
        return entity.getCapability(RadiationProvider.RADIATION)
                .map(IRadiationCapability::getExposureRate)
                .orElse(0.0f);
    }

    public static void setRadiationResistance(LivingEntity entity, float amount) {
        entity.getCapability(RadiationProvider.RADIATION).ifPresent(cap -> cap.setResistance(amount));
    }

    public static float getRadiationResistance(LivingEntity entity) {
        return entity.getCapability(RadiationProvider.RADIATION)
                .map(IRadiationCapability::getResistance)
                .orElse(0.0f);
    }

    public static void tickRadiationCapability(LivingEntity entity) {
        entity.getCapability(RadiationProvider.RADIATION).ifPresent(IRadiationCapability::tick);
    }

    /**
     * Get current decay information
     */
    public static String getRadiationDecayInfo(LivingEntity entity) {
        // Resistance is stored as a fraction and printed times 100 as a percent; without the
        // capability the fixed text below is returned instead.
        return entity.getCapability(RadiationProvider.RADIATION)
                .map(cap -> {
                    float currentRadiation = cap.getRadiation();
                    float exposureRate = cap.getExposureRate();
                    float resistance = cap.getResistance();
                    float decayMultiplier = calculateDecayMultiplier(currentRadiation);
                    // Example: a configured rate of 2.0 with a multiplier of 1.5 shows 3.0/s; the
                    // value is only used for this display string.
                    float effectiveDecayRate = RadioactiveCommonConfigs.RADIATION_DECAY_RATE.get().floatValue() * decayMultiplier;

                    return String.format("Radiation: %.1f | Exposure: %.1f/s | Resistance: %.1f%% | Decay: %.1f/s (x%.1f)",
                            currentRadiation, exposureRate, resistance * 100, effectiveDecayRate, decayMultiplier);
                })
                .orElse("No radiation capability");
    }

    /**
     * The boost test runs first, so if the reduction threshold is set at or above the boost
     * threshold, values reaching the boost still get the high multiplier. With boost 100 and
     * reduction 10, radiation 150 gives the high multiplier, 10 the low one and 50 gives 1.0.
     */
    private static float calculateDecayMultiplier(float currentRadiation) {
        float boostThreshold = RadioactiveCommonConfigs.DECAY_BOOST_THRESHOLD.get().floatValue();
        float reductionThreshold = RadioactiveCommonConfigs.DECAY_REDUCTION_THRESHOLD.get().floatValue();

        if (currentRadiation >= boostThreshold) {
            return RadioactiveCommonConfigs.HIGH_RADIATION_DECAY_MULTIPLIER.get().floatValue();
        } else if (currentRadiation <= reductionThreshold) {
            return RadioactiveCommonConfigs.LOW_RADIATION_DECAY_MULTIPLIER.get().floatValue();
        }

        return 1.0f;
    }

    public static void updateResistance(LivingEntity entity) {
        // Each source adds its own entry, so one armor piece can contribute two: its enchantment
        // reduction and its item reduction.
        List<Float> reductions = new ArrayList<>();

        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack armor = entity.m_6844_(slot);
            if (!armor.m_41619_()) {
                int level = armor.getEnchantmentLevel(ModEnchantments.ANTI_RADIATION.get());
                if (level > 0) {
                    reductions.add(getEnchantmentReduction(level));
                }
                float itemReduction = getItemReduction(armor);
                if (itemReduction > 0) {
                    reductions.add(itemReduction);
                }
            }
        }

        // Curios stacks contribute only their item reduction; enchantment levels are not read for
        // them.
        CuriosApi.getCuriosInventory(entity).ifPresent(cap -> {
            cap.getCurios().forEach((key, handler) -> {
                for (int i = 0; i < handler.getSlots(); i++) {
                    ItemStack stack = handler.getStacks().getStackInSlot(i);
                    if (!stack.m_41619_()) {
                        float reduction = getItemReduction(stack);
                        if (reduction > 0) {
                            reductions.add(reduction);
                        }
                    }
                }
            });
        });

        // Amplifier 0 adds 0.25, amplifier 1 adds 0.5 and amplifier 3 reaches 1.0 on its own.
        if (entity.m_21023_(ModEffects.RADIATION_RESISTANCE.get())) {
            Optional.ofNullable(entity.m_21124_(ModEffects.RADIATION_RESISTANCE.get())).ifPresent(effect -> {
                int amplifier = effect.m_19564_();
                reductions.add(0.25f + amplifier * 0.25f);
            });
        }

        float totalResistance;
        StackingStrategy strategy = RadioactiveCommonConfigs.PROTECTION_STACKING_STRATEGY.get();

        // Multiplicative combining of 0.5 and 0.5 gives 1 - 0.5 * 0.5 = 0.75, while the additive
        // branch gives 1.0. Any strategy other than MULTIPLICATIVE takes the additive path.
        if (strategy == StackingStrategy.MULTIPLICATIVE) {
            float multipliedResistance = 1.0f;
            for (float reduction : reductions) {
                multipliedResistance *= (1.0f - reduction);
            }
            totalResistance = 1.0f - multipliedResistance;
        } else {
            totalResistance = 0.0f;
            for (float reduction : reductions) {
                totalResistance += reduction;
            }
        }

        // The penalty is applied after combining and before clamping, so 0.3 minus a 0.5 penalty
        // ends up stored as 0.
        if (entity.m_21023_(ModEffects.TOXIC_PARTICLES.get())) {
            totalResistance -= RadioactiveCommonConfigs.FOG_RADIATION_REDUCTION.get().floatValue();
        }

        // Keeps the stored value a fraction between 0 and 1; additive sums above 1 become 1.
        totalResistance = Math.min(1.0f, Math.max(0.0f, totalResistance));
        setRadiationResistance(entity, totalResistance);
    }

    /**
     * The ArmorUpgradeHandler value takes precedence; RadiationRegistry is consulted only when it
     * is exactly 0, so the two are never added together.
     */
    private static float getItemReduction(ItemStack stack) {
        float baseReduction = ArmorUpgradeHandler.getArmorReduction(stack);
        if (baseReduction == 0) {
            baseReduction = RadiationRegistry.getArmorReduction(stack);
        }
        return baseReduction;
    }

    /**
     * Linear in level: level 3 at 0.1 per level gives 0.3, which updateResistance combines like
     * any other reduction.
     */
    public static float getEnchantmentReduction(int level) {
        return level * RadioactiveCommonConfigs.ANTI_RAD_REDUCTION_PER_LEVEL.get().floatValue();
    }

    /**
     * Only the head-slot stack is tested, against the GAS_MASKS tag; other slots and Curios are
     * ignored.
     */
    public static boolean hasGasMask(LivingEntity entity) {
        ItemStack helmet = entity.m_6844_(EquipmentSlot.HEAD);
        return helmet.m_204117_(ModTags.GAS_MASKS);
    }
}
