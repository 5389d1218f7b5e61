package com.bridatro.radioactive.common.items;

import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Carried in the inventory, cuts inventory radiation (InventoryRadiationProvider) and wears out.
 * The durability is read from the config on each call: items are built before the config loads.
 */
public class ItemIndustrialTongs extends Item {

    public ItemIndustrialTongs(Properties properties) {
        super(properties);
    }

    @Override
    public int getMaxDamage(ItemStack stack) {
        return RadioactiveCommonConfigs.TONGS_MAX_DAMAGE.get();
    }

    @Override
    public boolean isDamageable(ItemStack stack) {
        return true;
    }
}
