/*
 * Declares the mod's blocks in a deferred block register under the "radioactive" namespace and
 * pairs each one with a block item in ModItems.ITEMS through registerBlock. Each constant holds a
 * RegistryObject whose supplier builds the block only when the block registry fires. The matching
 * item supplier likewise calls block.get() only when items are built. register must be called with
 * the mod event bus during mod construction; until registration has run, get() on any constant has
 * nothing to return.
 */
package com.bridatro.radioactive.common.registry;

import com.bridatro.radioactive.common.blocks.DecontaminatorBlock;
import com.bridatro.radioactive.common.blocks.RadiationAbsorberBlock;
import com.bridatro.radioactive.common.items.ItemCustomFEBlock;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {
    /**
     * Names passed to registerBlock become radioactive:<name>; ItemsTest looks up
     * radioactive:radioactive_test_block this way.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "radioactive");

    /**
     * Copies the properties of Blocks.f_50075_ and adds a state function that gives 5 while the
     * block's LIT property is true and 0 otherwise, so the value follows the LIT state the machine
     * sets when it runs.
     */
    public static final RegistryObject<Block> DECONTAMINATOR = registerBlock("decontaminator",
            () -> new DecontaminatorBlock(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_50075_)
                            .m_60913_(2.0f, 1200.0f)
                            .m_60999_()
                            .m_60953_((s) -> s.m_61143_(DecontaminatorBlock.LIT) ? 5 : 0)
            ),
            new Item.Properties().m_41487_(64).m_41486_(),
            "tooltip.radioactive.decontaminator"
    );

    /**
     * Plain Block instances, unlike the machines, so they have no LIT property and no state-driven
     * value.
     */
    public static final RegistryObject<Block> RADIATION_BIOSCANNER_BLOCK = registerBlock("radiation_bioscanner_block",
            () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60913_(2.0f, 1200.0f)),
            new Item.Properties().m_41487_(64), "tooltip.radioactive.radiation_bioscanner_block");

    public static final RegistryObject<Block> RADIATION_DETECTOR_BLOCK = registerBlock("radiation_detector_block",
            () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60913_(2.0f, 1200.0f)),
            new Item.Properties().m_41487_(64), "tooltip.radioactive.radiation_detector_block");

    /**
     * The trailing false and 1 go to RadiationAbsorberBlock's constructor; tier 2 passes false and
     * 2, and the creative entry passes true and 2.
     */
    public static final RegistryObject<Block> RADIATION_ABSORBER_TIER_1 = registerBlock("radiation_absorber_tier_1",
            () -> new RadiationAbsorberBlock(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_50075_)
                            .m_60913_(2.0f, 1200.0f)
                            .m_60999_()
                            .m_60953_((s) -> s.m_61143_(RadiationAbsorberBlock.LIT) ? 5 : 0),
                    false,
                    1
            ),
            new Item.Properties().m_41487_(64),
            "tooltip.radioactive.radiation_absorber_tier_1"
    );

    /**
     * Same block setup as tier 1 except the trailing 2; its item properties add m_41486_() and
     * Rarity.UNCOMMON.
     */
    public static final RegistryObject<Block> RADIATION_ABSORBER_TIER_2 = registerBlock("radiation_absorber_tier_2",
            () -> new RadiationAbsorberBlock(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_50075_)
                            .m_60913_(2.0f, 1200.0f)
                            .m_60999_()
                            .m_60953_((s) -> s.m_61143_(RadiationAbsorberBlock.LIT) ? 5 : 0),
                    false,
                    2
            ),
            new Item.Properties().m_41487_(64).m_41486_().m_41497_(Rarity.UNCOMMON),
            "tooltip.radioactive.radiation_absorber_tier_2"
    );

    /**
     * Uses m_155954_(-1) and m_155956_(Float.MAX_VALUE) in place of the m_60913_(2.0f, 1200.0f)
     * pair the other machines use, and its item properties take 1 where the rest take 64.
     */
    public static final RegistryObject<Block> RADIATION_ABSORBER_TIER_CREATIVE = registerBlock("radiation_absorber_creative",
            () -> new RadiationAbsorberBlock(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_50075_)
                            .m_155954_(-1)
                            .m_155956_(Float.MAX_VALUE)
                            .m_60999_()
                            .m_60953_((s) -> s.m_61143_(RadiationAbsorberBlock.LIT) ? 5 : 0),
                    true,
                    2
            ),
            new Item.Properties().m_41487_(1).m_41486_().m_41497_(Rarity.EPIC),
            "tooltip.radioactive.radiation_absorber_creative"
    );

    /**
     * Copies Blocks.f_50069_ rather than f_50075_ and uses m_60913_(1f, 10f); ItemsTest places its
     * item to check that the block item puts this block in the world.
     */
    public static final RegistryObject<Block> RADIOACTIVE_TEST_BLOCK = registerBlock("radioactive_test_block",
            () -> new Block(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_50069_)
                            .m_60913_(1f, 10f)
                            .m_60999_()
            ),
            new Item.Properties().m_41487_(64).m_41486_(),
            "tooltip.radioactive.radioactive_test_block"
    );

    /**
     * Registers the block, then an item under the same name, and returns the block's
     * RegistryObject so callers keep the lazy handle; properties and tooltipKey go only to the
     * item.
     */
    private static <T extends Block> RegistryObject<T> registerBlock(String name, Supplier<T> block,
                                                                    Item.Properties properties, String
                                                                            tooltipKey) {
        RegistryObject<T> toReturn = BLOCKS.register(name, block);
        registerBlockItem(name, toReturn, properties, tooltipKey);
        return toReturn;
    }

    /**
     * The item supplier calls block.get() only when the item registry fires, after blocks have
     * been registered. ItemCustomFEBlock receives the tooltip key, which ItemsTest reads back as
     * the decontaminator's only tooltip line.
     */
    private static <T extends Block> void registerBlockItem(String name, RegistryObject<T> block, Item.Properties
            properties, String tooltipKey) {
        ModItems.ITEMS.register(name, () -> new ItemCustomFEBlock(block.get(), properties, tooltipKey));
    }

    /**
     * Attaches the block register to the mod event bus; if this is not called before the registry
     * events fire, none of the blocks above are created.
     */
    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
    }
}
