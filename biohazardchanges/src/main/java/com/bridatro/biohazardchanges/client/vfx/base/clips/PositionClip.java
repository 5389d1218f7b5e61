package com.bridatro.biohazardchanges.client.vfx.base.clips;

import net.minecraft.world.phys.Vec3;

import team.lodestar.lodestone.systems.easing.Easing;

/**
 * Moves a particle clip's spawn offset from fromPos to toPos, timed from the particle clip's start.
 */
public class PositionClip extends EffectClip {
    public final Vec3 fromPos;
    public final Vec3 toPos;
    public final Easing easing;

    public PositionClip(int start, int duration, Vec3 fromPos, Vec3 toPos, Easing easing) {
        super(start, duration);
        this.fromPos = fromPos;
        this.toPos = toPos;
        this.easing = easing;
    }
}
