package com.bridatro.biohazardchanges.client.vfx.particles;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import team.lodestar.lodestone.registry.common.particle.LodestoneParticleRegistry;
import team.lodestar.lodestone.systems.particle.world.options.LodestoneTerrainParticleOptions;

public class ParticleSuppliers {
    public static IParticleSupplier terrainParticles() {
        return (level, random, pos) -> {
            BlockPos groundPos = pos.m_7495_();
            // We need to get the block state below the supplied position
            BlockState groundState = level.m_8055_(groundPos);

            // Air below yields null, which ParticleTrackHandler treats as spawning nothing at this
            // position.
            if (groundState.m_60795_()) return null;

            // Terrain particle options carrying the ground block state and its position.
            return new LodestoneTerrainParticleOptions(LodestoneParticleRegistry.TERRAIN_PARTICLE.get(), groundState, groundPos);
        };
    }
}
