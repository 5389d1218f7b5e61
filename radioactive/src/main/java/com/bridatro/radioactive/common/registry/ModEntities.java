/*
 * Registers one entity type, rad_lightning, in the MISC category, with instances created by
 * RadLightningEntity's constructor. register attaches the deferred register to an event bus, after
 * which RAD_LIGHTNING resolves.
 */
package com.bridatro.radioactive.common.registry;

import com.bridatro.radioactive.common.entities.RadLightningEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEntities {
    public static DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES,
                                                                                       "radioactive");

    /**
     * The builder chain ends in m_20712_, which is given the full id string
     * "radioactive:rad_lightning", built from the same namespace and path the entry is registered
     * under. If the entry is renamed, that string has to change with it. The zero sizes, 16 and
     * Integer.MAX_VALUE are passed to the other builder calls as they stand.
     */
    public static final RegistryObject<EntityType<RadLightningEntity>> RAD_LIGHTNING =
            ModEntities.ENTITIES.register("rad_lightning",
                                           () -> EntityType.Builder.m_20704_(RadLightningEntity::new,
                                                                             MobCategory.MISC).m_20716_()
                                                                                               .m_20699_(0.0F, 0.0F)
                                                                                               .m_20702_(16)
                                                                                               .m_20717_(Integer.MAX_VALUE)
                                                                                               .m_20712_(new ResourceLocation(
                                                                                                       "radioactive",
                                                                                                       "rad_lightning").toString()));

    public static void register(IEventBus eventBus) {
        ENTITIES.register(eventBus);
    }
}
