/*
 * Holds what a particle clip spawns, how often it spawns and an optional script, pattern and
 * offset track; the timing comes from EffectClip.
 */
package com.bridatro.biohazardchanges.client.vfx.base.clips;

import com.bridatro.biohazardchanges.client.vfx.base.EffectTrack;
import com.bridatro.biohazardchanges.client.vfx.particles.IParticleScript;
import com.bridatro.biohazardchanges.client.vfx.particles.IParticleSupplier;
import com.bridatro.biohazardchanges.client.vfx.particles.patterns.ISpawnPattern;

import org.jetbrains.annotations.Nullable;

/**
 * Spawns the supplier's particle every frequency ticks while active. The pattern and the track of
 * PositionClips are optional.
 */
public class ParticleClip extends EffectClip {
    public final IParticleSupplier supplier;
    @Nullable public final IParticleScript script;
    public final int frequency;
    /**
     * Not final and not set by the constructor, so it stays null unless assigned after
     * construction; the same holds for localPositionTrack.
     */
    @Nullable public ISpawnPattern spawnPattern;
    @Nullable public EffectTrack localPositionTrack;

    public ParticleClip(int start, int duration, IParticleSupplier supplier, @Nullable IParticleScript script, int frequency) {
        super(start, duration);
        this.supplier = supplier;
        this.script = script;
        this.frequency = frequency;
    }
}
