/*
 * Registers the mod's items through a Forge DeferredRegister: an ID card, plus block items that
 * place the blast door and birthday button blocks.
 */
package com.bridatro.biohazardchanges.common.registry;

import com.bridatro.biohazardchanges.common.items.IDCardItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "biohazardchanges");

    public static final RegistryObject<Item> ID_CARD =
            ITEMS.register("id_card", () -> new IDCardItem(new Item.Properties()));

    /**
     * The supplier calls ModBlocks.BLAST_DOOR.get() only when item registration fires, so the
     * block must be registered by then.
     */
    public static final RegistryObject<Item> BLAST_DOOR =
            ITEMS.register("blast_door",
                    () -> new BlockItem(ModBlocks.BLAST_DOOR.get(), new Item.Properties()));

    public static final RegistryObject<Item> BIRTHDAY_BUTTON =
            ITEMS.register("birthday_button",
                    () -> new BlockItem(ModBlocks.BIRTHDAY_BUTTON.get(), new Item.Properties()));

    /**
     * Must be called with the mod event bus, or none of these items exist.
     */
    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }
}
