package com.bridatro.biohazardchanges.client.vfx.particles;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Picks one absolute spawn position around a centre.
 */
public interface IParticleSpawner {
    Vec3 getPosition(Level level, Vec3 center);
}
