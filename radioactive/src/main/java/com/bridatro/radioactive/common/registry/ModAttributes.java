/*
 * Declares the mod's one entity attribute, radiation resistance, as a ranged value with default
 * 0.0 clamped between 0.0 and 1.0, registered through a deferred register that register attaches
 * to an event bus.
 */
package com.bridatro.radioactive.common.registry;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModAttributes {
    public static final DeferredRegister<Attribute> ATTRIBUTES =
            DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "radioactive");

    /**
     * The RegistryObject resolves only after the register has been attached and registration has
     * run.
     */
    public static final RegistryObject<Attribute> RADIATION_RESISTANCE = ATTRIBUTES.register("radiation_resistance", () ->
            new RangedAttribute("attribute.name.radiation_resistance", 0.0, 0.0, 1.0).m_22084_(true)
    );

    public static void register(IEventBus eventBus) {
        ATTRIBUTES.register(eventBus);
    }
}
