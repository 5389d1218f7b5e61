package com.bridatro.radioactive.common.radiation;

import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "radioactive")
public class ArmorUpgradeHandler {

    /**
     * Both keys are written together by applyUpgrade(ItemStack, int); the readers below check each
     * key on its own and return 0 when it is absent.
     */
    private static final String RADIATION_REDUCTION_TAG = "radiation_reduction";
    private static final String UPGRADE_TIER_TAG = "upgrade_tier";

    /**
     * Applies a radiation protection upgrade to a piece of armor
     * @param armor The armor item stack to upgrade
     * @param tier The upgrade tier (1, 2, or 3)
     */
    public static void applyUpgrade(ItemStack armor, int tier) {
        CompoundTag nbt = armor.m_41784_();

        // Get current tier
        int currentTier = getArmorTier(armor);

        // Don't apply lower tier upgrades
        if (tier > currentTier) {
            float reductionToAdd = getReductionForTier(tier);
            float hadReduction = getReductionForTier(currentTier);

            // Replace the current tier's reduction with the new tier's
            float currentReduction = getArmorReduction(armor);
            // Swaps the old tier's share for the new tier's and keeps any extra stored reduction.
            // For example, stored 0.17 at tier 1 going to tier 3 gives 0.17 + 0.20 - 0.12 = 0.25.
            // Tier 0 contributes 0.
            float newTotalReduction = currentReduction + reductionToAdd - hadReduction;

            // Apply the new reduction
            nbt.m_128350_(RADIATION_REDUCTION_TAG, newTotalReduction);
            nbt.m_128405_(UPGRADE_TIER_TAG, tier);
        }
    }

    /**
     * Downgrades a piece of armor by one tier, clearing the upgrade at tier 1 or below
     */
    public static void downgradeArmor(ItemStack armor) {
        CompoundTag nbt = armor.m_41784_();
        // Tier 0 or 1 removes both keys. Any higher tier drops by one.
        int currentTier = nbt.m_128451_(UPGRADE_TIER_TAG);

        if (currentTier <= 1) {
            // If already at basic tier or base armor, just clear the upgrades
            nbt.m_128473_(RADIATION_REDUCTION_TAG);
            nbt.m_128473_(UPGRADE_TIER_TAG);
        } else {
            // Downgrade to previous tier
            float reduction = getReductionForTier(currentTier - 1);
            // Writes the lower tier's plain value, so any extra from applyUpgrade is lost. For
            // example, 0.25 at tier 3 becomes 0.16 at tier 2.
            nbt.m_128350_(RADIATION_REDUCTION_TAG, reduction);
            nbt.m_128405_(UPGRADE_TIER_TAG, currentTier - 1);
        }
    }

    /**
     * Sets the armor to the given tier, clearing the upgrade below tier 1
     */
    public static void setArmorTier(ItemStack armor, int newTier) {
        CompoundTag nbt = armor.m_41784_();

        // The new tier is not compared with the current one, so this can also raise the tier.
        // A newTier of 0 or below clears both keys. A tier above 3 keeps its number but stores a
        // reduction of 0.
        if (newTier < 1) {
            nbt.m_128473_(RADIATION_REDUCTION_TAG);
            nbt.m_128473_(UPGRADE_TIER_TAG);
        } else {
            float reduction = getReductionForTier(newTier);
            nbt.m_128350_(RADIATION_REDUCTION_TAG, reduction);
            nbt.m_128405_(UPGRADE_TIER_TAG, newTier);
        }
    }

    /**
     * Gets the current radiation reduction for an armor piece
     * @param armor The armor item stack
     * @return Stored reduction, or 0 if none
     */
    public static float getArmorReduction(ItemStack armor) {
        if (!armor.m_41782_()) {
            return 0.0f;
        }

        CompoundTag nbt = armor.m_41783_();
        if (nbt != null && nbt.m_128441_(RADIATION_REDUCTION_TAG)) {
            return nbt.m_128457_(RADIATION_REDUCTION_TAG);
        }

        return 0.0f;
    }

    /**
     * Gets the upgrade tier of an armor piece
     * @param armor The armor item stack
     * @return Upgrade tier, or 0 if none
     */
    public static int getArmorTier(ItemStack armor) {
        if (!armor.m_41782_()) {
            return 0;
        }

        CompoundTag nbt = armor.m_41783_();
        if (nbt != null && nbt.m_128441_(UPGRADE_TIER_TAG)) {
            return nbt.m_128451_(UPGRADE_TIER_TAG);
        }

        return 0;
    }

    /**
     * This overload writes only the reduction and leaves any stored tier as it was.
     */
    public static void applyUpgrade(ItemStack armor, float reduction) {
        CompoundTag nbt = armor.m_41784_();
        nbt.m_128350_(RADIATION_REDUCTION_TAG, reduction);
    }

    /**
     * Converts tier number to reduction using config values
     */
    public static float getReductionForTier(int tier) {
        switch (tier) {
            // When the config entry is null, the built-in defaults apply. Tiers other than 1 to 3,
            // including 0 and negative tiers, give 0.
            case 1: return RadioactiveCommonConfigs.TIER_1_RADIATION_REDUCTION != null ?
                    RadioactiveCommonConfigs.TIER_1_RADIATION_REDUCTION.get().floatValue() : 0.12f;
            case 2: return RadioactiveCommonConfigs.TIER_2_RADIATION_REDUCTION != null ?
                    RadioactiveCommonConfigs.TIER_2_RADIATION_REDUCTION.get().floatValue() : 0.16f;
            case 3: return RadioactiveCommonConfigs.TIER_3_RADIATION_REDUCTION != null ?
                    RadioactiveCommonConfigs.TIER_3_RADIATION_REDUCTION.get().floatValue() : 0.20f;
            default: return 0.0f;
        }
    }
}
