// Stand-in for the host (Minecraft): which items an enchantment fits.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;

public enum EnchantmentCategory {
    ARMOR;

    public boolean canEnchant(Item item) {
        return item instanceof ArmorItem;
    }
}
