package com.bridatro.biohazardchanges.client.vfx.particles;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Picks the particle to spawn at a position; null spawns nothing there.
 */
@FunctionalInterface
public interface IParticleSupplier {
    @Nullable
    ParticleOptions get(Level level, RandomSource random, BlockPos pos);
}
