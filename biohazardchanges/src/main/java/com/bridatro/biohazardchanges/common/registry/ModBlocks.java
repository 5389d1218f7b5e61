/*
 * Declares this mod's blocks in a Forge DeferredRegister under the mod id. Each block is built by
 * its supplier only when the registry event fires, and only after register has attached the
 * register to the mod event bus.
 */
package com.bridatro.biohazardchanges.common.registry;

import com.bridatro.biohazardchanges.common.blocks.BirthdayButtonBlock;
import com.bridatro.biohazardchanges.common.blocks.BlastDoorBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "biohazardchanges");

    public static final RegistryObject<BlastDoorBlock> BLAST_DOOR = BLOCKS.register(
            "blast_door",
            () -> new BlastDoorBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_60978_(5.0F)         // 耐久 5
                            .m_60999_()
                            .m_60955_()         // do not occlude
            )
    );

    /**
     * Uses the same non-occluding properties as the door, but passes 0.5 where the door passes
     * 5.0.
     */
    public static final RegistryObject<BirthdayButtonBlock> BIRTHDAY_BUTTON =
            BLOCKS.register("birthday_button",
                    () -> new BirthdayButtonBlock(
                            BlockBehaviour.Properties.m_284310_()
                                    .m_60978_(0.5F)
                                    .m_60955_()
                    )
            );

    /**
     * Call this once during mod construction with the mod event bus. Until then the RegistryObject
     * fields above hold no value.
     */
    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
    }
}
