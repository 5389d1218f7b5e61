// Stand-in for the host (Minecraft): the vanilla blocks the mods and the host name, registered as minecraft:<name>.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraftforge.registries.ForgeRegistries;

public class Blocks {
    /**
     * Registers only a handful of vanilla blocks, all plain Block apart from the bed, where the
     * host has special classes such as an air block and a powered redstone block.
     */
    public static final Block f_50016_ = register("air", new Block(Properties.m_284310_().air()));
    public static final Block f_50069_ = register("stone", new Block(Properties.m_284310_().m_60999_().m_60913_(1.5F, 6.0F)));
    public static final Block DIRT = register("dirt", new Block(Properties.m_284310_().m_60978_(0.5F)));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.m_284310_().m_60978_(0.6F)));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.m_284310_().m_60913_(-1.0F, 3600000.0F)));
    public static final Block f_50075_ = register("iron_block", new Block(Properties.m_284310_().m_60999_().m_60913_(5.0F, 6.0F)));
    /** Gives a redstone signal to its neighbours (Level.m_276867_). */
    public static final Block f_50330_ = register("redstone_block", new Block(Properties.m_284310_().m_60999_().m_60913_(5.0F, 6.0F)));
    public static final Block RED_BED = register("red_bed", new BedBlock(Properties.m_284310_().m_60978_(0.2F)));

    private static Block register(String name, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation(name), block);
        return block;
    }
}
