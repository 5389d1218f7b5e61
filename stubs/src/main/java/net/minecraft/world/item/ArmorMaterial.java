// Stand-in for the host (Minecraft): what armour is made of (durability per piece).
package net.minecraft.world.item;

public interface ArmorMaterial {
    int getDurabilityForType(ArmorItem.Type type);

    String getName();
}
