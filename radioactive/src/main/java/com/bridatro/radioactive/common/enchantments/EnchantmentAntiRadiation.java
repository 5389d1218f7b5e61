package com.bridatro.radioactive.common.enchantments;

import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * Armor enchantment; RadiationHelper turns its level into protection (antiRadReductionPerLevel).
 * Max level and treasure flag are read from the config on each call: the enchantment is built
 * before the config loads.
 */
public class EnchantmentAntiRadiation extends Enchantment {

    public EnchantmentAntiRadiation() {
        super(Rarity.RARE, EnchantmentCategory.ARMOR,
                new EquipmentSlot[] {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET});
    }

    @Override
    public int m_6586_() {
        return RadioactiveCommonConfigs.ANTI_RAD_MAX_LEVEL.get();
    }

    @Override
    public boolean m_6591_() {
        return RadioactiveCommonConfigs.ANTI_RAD_IS_TREASURE.get();
    }
}
