// Stand-in for the host (Minecraft): item rarity (name colour).
package net.minecraft.world.item;

public enum Rarity {
    COMMON, UNCOMMON, RARE, EPIC
}
