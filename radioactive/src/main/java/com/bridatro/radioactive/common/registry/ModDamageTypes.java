/*
 * Holds keys for two damage types, radiation and doom, and turns a key into a DamageSource for a
 * given level.
 */
package com.bridatro.radioactive.common.registry;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.LevelAccessor;

public class ModDamageTypes {
    public static final ResourceKey<DamageType> RADIATION = ResourceKey.m_135785_(Registries.f_268580_,
            new ResourceLocation("radioactive", "radiation"));

    public static final ResourceKey<DamageType> DOOM = ResourceKey.m_135785_(Registries.f_268580_,
            new ResourceLocation("radioactive", "doom"));

    /**
     * Looks the key up in the level's registries on every call and wraps the holder in a new
     * DamageSource with no attacking entity, so callers need a level whose registries contain the
     * key.
     */
    public static DamageSource get(LevelAccessor level, ResourceKey<DamageType> key) {
        Registry<DamageType> registry = level.m_9598_().m_175515_(Registries.f_268580_);
        return new DamageSource(registry.m_246971_(key));
    }
}
