/*
 * Registers the single anti_radiation enchantment, built by EnchantmentAntiRadiation's no-argument
 * constructor, through a deferred register that register attaches to an event bus; ANTI_RADIATION
 * resolves only after that registration has run.
 */
package com.bridatro.radioactive.common.registry;

import com.bridatro.radioactive.common.enchantments.EnchantmentAntiRadiation;

import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEnchantments {
    public static final DeferredRegister<Enchantment> ENCHANTMENTS =
            DeferredRegister.create(ForgeRegistries.ENCHANTMENTS, "radioactive");

    public static final RegistryObject<Enchantment> ANTI_RADIATION =
            ENCHANTMENTS.register("anti_radiation", EnchantmentAntiRadiation::new);

    public static void register(IEventBus eventBus) {
        ENCHANTMENTS.register(eventBus);
    }
}
