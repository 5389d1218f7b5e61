/*
 * Produces offsets evenly spaced along the x axis and centered on the origin that the caller adds
 * them to.
 */
package com.bridatro.biohazardchanges.client.vfx.particles.patterns;

import com.bridatro.biohazardchanges.client.vfx.playback.TimelineInstance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.world.phys.Vec3;

public class LinePattern implements ISpawnPattern {
    private final int particleCount;
    private final float length;

    public LinePattern(int particleCount, float length) {
        this.particleCount = particleCount;
        this.length = length;
    }

    @Override
    public Collection<Vec3> getPositions(TimelineInstance instance) {
        List<Vec3> positions = new ArrayList<>();
        float start = -length / 2.0f;

        // Guards the step division below; a count of 0 or 1 still gives one offset, placed at
        // −length/2 rather than at the center.
        if (particleCount <= 1) {
            positions.add(new Vec3(start, 0, 0));
            return positions;
        }

        // A length of 4 with 5 particles gives a step of 1 and offsets −2, −1, 0, 1 and 2.
        float step = length / (particleCount - 1);
        for (int i = 0; i < particleCount; i++) {
            positions.add(new Vec3(start + i * step, 0, 0));
        }
        return positions;
    }
}
