// Stand-in for the host (Minecraft): vanilla armour materials.
package net.minecraft.world.item;

public enum ArmorMaterials implements ArmorMaterial {
    IRON("iron", 165);

    private final String name;
    private final int durability;

    ArmorMaterials(String name, int durability) {
        this.name = name;
        this.durability = durability;
    }

    @Override
    public int getDurabilityForType(ArmorItem.Type type) {
        // One value serves every piece, unlike in Minecraft.
        return durability;
    }

    @Override
    public String getName() {
        return name;
    }
}
