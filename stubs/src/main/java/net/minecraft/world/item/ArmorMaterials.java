// Stand-in for the host (Minecraft): vanilla armour materials.
package net.minecraft.world.item;

public enum ArmorMaterials implements ArmorMaterial {
    IRON("iron", 165, new int[]{2, 5, 6, 2});

    private final String name;
    private final int durability;
    private final int[] defense;

    ArmorMaterials(String name, int durability, int[] defense) {
        this.name = name;
        this.durability = durability;
        this.defense = defense;
    }

    @Override
    public int getDurabilityForType(ArmorItem.Type type) {
        return durability;
    }

    @Override
    public int getDefenseForType(ArmorItem.Type type) {
        return defense[type.getSlot().index];
    }

    @Override
    public String getName() {
        return name;
    }
}
