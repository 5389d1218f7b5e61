package com.bridatro.biohazardchanges.client.vfx.particles;

import com.bridatro.biohazardchanges.client.vfx.playback.TimelineInstance;

import team.lodestar.lodestone.systems.particle.builder.WorldParticleBuilder;

/**
 * Sets how a spawned Lodestone particle moves and scales.
 */
@FunctionalInterface
public interface IParticleScript {
    void apply(TimelineInstance instance, WorldParticleBuilder builder);
}
