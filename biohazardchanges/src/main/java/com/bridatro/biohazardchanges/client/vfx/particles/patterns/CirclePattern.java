/*
 * Produces evenly spaced offsets on a horizontal circle of the given radius, relative to whatever
 * origin the caller adds them to.
 */
package com.bridatro.biohazardchanges.client.vfx.particles.patterns;

import com.bridatro.biohazardchanges.client.vfx.playback.TimelineInstance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.world.phys.Vec3;

public class CirclePattern implements ISpawnPattern {
    private final float radius;
    private final int particleCount;

    public CirclePattern(float radius, int particleCount) {
        this.radius = radius;
        this.particleCount = particleCount;
    }

    @Override
    public Collection<Vec3> getPositions(TimelineInstance instance) {
        List<Vec3> positions = new ArrayList<>();
        for (int i = 0; i < particleCount; i++) {
            // Angles step by 2π/particleCount; a count of 4 gives 0, π/2, π and 3π/2, roughly
            // (r,0,0), (0,0,r), (−r,0,0) and (0,0,−r). A count of 0 gives an empty list.
            float angle = (float) (i * 2 * Math.PI / particleCount);
            double x = Math.cos(angle) * radius;
            double z = Math.sin(angle) * radius;
            positions.add(new Vec3(x, 0, z));
        }
        return positions;
    }
}
