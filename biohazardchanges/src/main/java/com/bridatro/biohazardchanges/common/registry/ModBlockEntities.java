/*
 * Registers the mod's two block entity types through a Forge DeferredRegister, each bound to its
 * single block. The BlastDoorBE and BirthdayButtonBE constructors read these RegistryObjects back
 * to get their own type.
 */
package com.bridatro.biohazardchanges.common.registry;

import com.bridatro.biohazardchanges.common.blocks.blockentity.BirthdayButtonBE;
import com.bridatro.biohazardchanges.common.blocks.blockentity.BlastDoorBE;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "biohazardchanges");

    /**
     * Must be called with the mod event bus; otherwise none of the types below are registered, and
     * get() on them fails.
     */
    public static void register(IEventBus modEventBus) {
        BLOCK_ENTITIES.register(modEventBus);
    }

    /**
     * The supplier runs only when registration fires, so ModBlocks.BLAST_DOOR.get() is resolved
     * then and not at class load.
     */
    public static final RegistryObject<BlockEntityType<BlastDoorBE>> BLAST_DOOR_BE =
            BLOCK_ENTITIES.register("blast_door_be",
                    () -> BlockEntityType.Builder.m_155273_(
                            BlastDoorBE::new, ModBlocks.BLAST_DOOR.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<BirthdayButtonBE>> BIRTHDAY_BUTTON_BE =
            BLOCK_ENTITIES.register("birthday_button_be",
                    () -> BlockEntityType.Builder.m_155273_(
                            BirthdayButtonBE::new, ModBlocks.BIRTHDAY_BUTTON.get()).m_58966_(null));
}
