/*
 * Builds tag keys in the "radioactive" namespace: six block tags through block() and one item tag
 * built directly. A key only names a tag; its members come from data packs.
 */
package com.bridatro.radioactive.common.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * The mod's block and item tags. The shielding values of the block tags are set in RadiationRaycast.
 */
public class ModTags {
    public static final TagKey<Block> LIGHT_SHIELDING = block("light_shielding");
    public static final TagKey<Block> MEDIUM_SHIELDING = block("medium_shielding");
    public static final TagKey<Block> HEAVY_SHIELDING = block("heavy_shielding");
    public static final TagKey<Block> TOTAL_SHIELDING = block("total_shielding");
    public static final TagKey<Block> STONE_ORE_REPLACEABLES = block("stone_ore_replaceables");
    public static final TagKey<Block> METAL_STORAGE_BLOCKS = block("metal_storage_blocks");

    public static final TagKey<Item> GAS_MASKS = ItemTags.create(new ResourceLocation("radioactive", "gas_masks"));

    /**
     * Shared builder, so every block tag here uses the radioactive namespace, with name as the
     * tag's path.
     */
    private static TagKey<Block> block(String name) {
        return BlockTags.create(new ResourceLocation("radioactive", name));
    }
}
