// Stand-in for the host (Lodestone): its particle types, registered when first used.
package team.lodestar.lodestone.registry.common.particle;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import team.lodestar.lodestone.systems.particle.world.options.LodestoneTerrainParticleOptions;

public class LodestoneParticleRegistry {
    public static final RegistryObject<ParticleType<LodestoneTerrainParticleOptions>> TERRAIN_PARTICLE = register("terrain_particle");

    private static <T extends ParticleType<?>> RegistryObject<T> register(String name) {
        ResourceLocation id = new ResourceLocation("lodestone", name);
        // Registered at class load as a bare ParticleType; Lodestone uses a DeferredRegister
        // instead.
        if (!ForgeRegistries.PARTICLE_TYPES.containsKey(id)) ForgeRegistries.PARTICLE_TYPES.register(id, new ParticleType<>(false) {});
        return RegistryObject.create(id, ForgeRegistries.PARTICLE_TYPES);
    }
}
