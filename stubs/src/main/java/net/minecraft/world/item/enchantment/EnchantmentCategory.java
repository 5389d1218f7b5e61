// Stand-in for the host (Minecraft): which items an enchantment fits.
package net.minecraft.world.item.enchantment;

public enum EnchantmentCategory {
    ARMOR
}
