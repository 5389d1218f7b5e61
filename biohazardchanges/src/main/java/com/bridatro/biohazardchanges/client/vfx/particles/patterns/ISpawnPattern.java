package com.bridatro.biohazardchanges.client.vfx.particles.patterns;

import com.bridatro.biohazardchanges.client.vfx.playback.TimelineInstance;

import java.util.Collection;

import net.minecraft.world.phys.Vec3;

/**
 * Offsets from a particle clip's base position; one particle spawns at each.
 */
public interface ISpawnPattern {
    Collection<Vec3> getPositions(TimelineInstance instance);
}
