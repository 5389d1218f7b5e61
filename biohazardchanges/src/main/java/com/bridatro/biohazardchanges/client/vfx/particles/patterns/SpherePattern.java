/*
 * Produces random offsets on the surface of a sphere of the given radius, one per particle,
 * drawing from the level's shared random source.
 */
package com.bridatro.biohazardchanges.client.vfx.particles.patterns;

import com.bridatro.biohazardchanges.client.vfx.playback.TimelineInstance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

public class SpherePattern implements ISpawnPattern {
    private final float radius;
    private final int particleCount;

    public SpherePattern(float radius, int particleCount) {
        this.radius = radius;
        this.particleCount = particleCount;
    }

    @Override
    public Collection<Vec3> getPositions(TimelineInstance instance) {
        List<Vec3> positions = new ArrayList<>();
        RandomSource random = instance.getLevel().f_46441_;
        for (int i = 0; i < particleCount; i++) {
            double theta = 2 * Math.PI * random.m_188500_();
            // Taking acos(1 − 2u) of the draw u spreads the points evenly over the surface area,
            // with z as the polar axis; a draw of 0.5 gives phi = π/2, which is the equator at z =
            // 0.
            double phi = Math.acos(1 - 2 * random.m_188500_());
            double x = radius * Math.sin(phi) * Math.cos(theta);
            double y = radius * Math.sin(phi) * Math.sin(theta);
            double z = radius * Math.cos(phi);
            positions.add(new Vec3(x, y, z));
        }
        return positions;
    }
}
