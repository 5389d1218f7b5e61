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

    public static void applyUpgrade(ItemStack armor, int tier) {
        CompoundTag nbt = armor.m_41784_();
        float reduction = getReductionForTier(tier);
        nbt.m_128350_(RADIATION_REDUCTION_TAG, reduction);
        nbt.m_128405_(UPGRADE_TIER_TAG, tier);
    }

    public static void downgradeArmor(ItemStack armor) {
        CompoundTag nbt = armor.m_41784_();
        // A tier of 1 or less removes both keys instead of storing tier 0 with a 0 reduction.
        if (nbt.m_128451_(UPGRADE_TIER_TAG) <= 1) {
            nbt.m_128473_(RADIATION_REDUCTION_TAG);
            nbt.m_128473_(UPGRADE_TIER_TAG);
        } else {
            int currentTier = nbt.m_128451_(UPGRADE_TIER_TAG);
            // The reduction is looked up again for the lower tier. For example, tier 3 becomes 2
            // and stores the tier-2 value, which defaults to 0.16.
            float reduction = getReductionForTier(currentTier - 1);
            nbt.m_128350_(RADIATION_REDUCTION_TAG, reduction);
            nbt.m_128405_(UPGRADE_TIER_TAG, currentTier - 1);
        }
    }

    public static void downgradeArmor(ItemStack armor, int newTier) {
        CompoundTag nbt = armor.m_41784_();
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

    public static float getArmorReduction(ItemStack armor) {
        if (!armor.m_41782_()) return 0;
        CompoundTag nbt = armor.m_41783_();
        if (nbt == null || !nbt.m_128441_(RADIATION_REDUCTION_TAG)) return 0;
        return nbt.m_128457_(RADIATION_REDUCTION_TAG);
    }

    public static int getArmorTier(ItemStack armor) {
        if (!armor.m_41782_()) return 0;
        CompoundTag nbt = armor.m_41783_();
        if (nbt == null || !nbt.m_128441_(UPGRADE_TIER_TAG)) return 0;
        return nbt.m_128451_(UPGRADE_TIER_TAG);
    }

    /**
     * This overload writes only the reduction and leaves any stored tier as it was.
     */
    public static void applyUpgrade(ItemStack armor, float reduction) {
        CompoundTag nbt = armor.m_41784_();
        nbt.m_128350_(RADIATION_REDUCTION_TAG, reduction);
    }

    /**
     * Tiers outside 1 to 3 give 0. The literal values are used only while the matching config
     * entry is null.
     */
    public static float getReductionForTier(int tier) {
        return switch (tier) {
            case 1 -> RadioactiveCommonConfigs.TIER_1_RADIATION_REDUCTION != null ? RadioactiveCommonConfigs.TIER_1_RADIATION_REDUCTION.get().floatValue() : 0.12f;
            case 2 -> RadioactiveCommonConfigs.TIER_2_RADIATION_REDUCTION != null ? RadioactiveCommonConfigs.TIER_2_RADIATION_REDUCTION.get().floatValue() : 0.16f;
            case 3 -> RadioactiveCommonConfigs.TIER_3_RADIATION_REDUCTION != null ? RadioactiveCommonConfigs.TIER_3_RADIATION_REDUCTION.get().floatValue() : 0.20f;
            default -> 0;
        };
    }
}
