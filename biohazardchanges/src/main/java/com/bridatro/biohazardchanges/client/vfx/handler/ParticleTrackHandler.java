/*
 * Spawns particles for each ParticleClip in a track on ticks where the clip is active and its
 * frequency divides the instance age. The origin is the instance position, moved by offsets eased
 * from the PositionClips in the clip's optional local position track. An optional spawn pattern
 * expands that origin into several positions. spawnParticle turns each position into a particle
 * through the clip's supplier, choosing a Lodestone builder or the level's plain particle call by
 * the options type.
 */
package com.bridatro.biohazardchanges.client.vfx.handler;

import com.bridatro.biohazardchanges.client.vfx.base.EffectTrack;
import com.bridatro.biohazardchanges.client.vfx.base.clips.EffectClip;
import com.bridatro.biohazardchanges.client.vfx.base.clips.ParticleClip;
import com.bridatro.biohazardchanges.client.vfx.base.clips.PositionClip;
import com.bridatro.biohazardchanges.client.vfx.playback.TimelineInstance;

import java.util.Collection;
import java.util.Collections;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.phys.Vec3;

import team.lodestar.lodestone.systems.particle.builder.WorldParticleBuilder;
import team.lodestar.lodestone.systems.particle.render_types.LodestoneWorldParticleRenderType;
import team.lodestar.lodestone.systems.particle.world.options.LodestoneTerrainParticleOptions;
import team.lodestar.lodestone.systems.particle.world.options.WorldParticleOptions;

public class ParticleTrackHandler implements IEffectTrackHandler {
    @Override
    public void handle(TimelineInstance instance, EffectTrack track) {
        for (EffectClip clipUntyped : track.getClips()) {
            if (!(clipUntyped instanceof ParticleClip clip)) continue;
            // Frequency must be non-zero and is tested against the absolute instance age, not the
            // age within the clip: a clip starting at age 3 with frequency 4 first spawns at age
            // 4, then at 8, 12 and so on while it stays active.
            if (!clip.isActive(instance.getAge()) || instance.getAge() % clip.frequency != 0) continue;

            Vec3 basePos = instance.getPosition();
            if (clip.localPositionTrack != null) {
                Vec3 localOffset = Vec3.f_82478_;
                // Position clips are timed from the particle clip's start, so a PositionClip with
                // start 5 and duration 10, inside a particle clip starting at 20, applies for
                // instance ages 25 through 34.
                int localAge = instance.getAge() - clip.getStartTime();
                for (EffectClip posClipUntyped : clip.localPositionTrack.getClips()) {
                    if (posClipUntyped instanceof PositionClip posClip) {
                        // The window is half-open, so this clip stops contributing once localAge
                        // equals its start plus its duration.
                        if (localAge >= posClip.getStartTime() && localAge < posClip.getStartTime() + posClip.getDuration()) {
                            float elapsedTime = localAge - posClip.getStartTime();
                            float duration = posClip.getDuration();
                            // Each axis is eased from elapsed time, start value, change and
                            // duration; with linear easing, elapsed 5 of 10 with x going from 0 to
                            // 4 gives 2.
                            double x = posClip.easing.ease(elapsedTime, posClip.fromPos.f_82479_, posClip.toPos.f_82479_ - posClip.fromPos.f_82479_, duration);
                            double y = posClip.easing.ease(elapsedTime, posClip.fromPos.f_82480_, posClip.toPos.f_82480_ - posClip.fromPos.f_82480_, duration);
                            double z = posClip.easing.ease(elapsedTime, posClip.fromPos.f_82481_, posClip.toPos.f_82481_ - posClip.fromPos.f_82481_, duration);
                            localOffset = localOffset.m_82549_(new Vec3(x, y, z));
                        }
                    }
                }
                basePos = basePos.m_82549_(localOffset);
            }

            Collection<Vec3> spawnPositions;
            if (clip.spawnPattern != null) {
                spawnPositions = clip.spawnPattern.getPositions(instance);
            } else {
                // Without a pattern there is a single offset, so the clip gives one particle per
                // qualifying tick.
                spawnPositions = Collections.singletonList(Vec3.f_82478_);
            }

            for (Vec3 offset : spawnPositions) {
                Vec3 spawnPos = basePos.m_82549_(offset);
                spawnParticle(instance, clip, spawnPos);
            }
        }
    }

    private void spawnParticle(TimelineInstance instance, ParticleClip clip, Vec3 spawnPos) {
        // The supplier receives the level, the level's random source and a BlockPos derived from
        // spawnPos; a null result means nothing spawns at this position.
        ParticleOptions options = clip.supplier.get(instance.getLevel(), instance.getLevel().f_46441_, BlockPos.m_274446_(spawnPos));
        if (options == null) return;

        // Terrain particles are built with the terrain sheet render type.
        if (options instanceof LodestoneTerrainParticleOptions terrainOptions) {
            WorldParticleBuilder builder = WorldParticleBuilder.create(terrainOptions)
                    .setRenderType(LodestoneWorldParticleRenderType.TERRAIN_SHEET);

            // Apply our dynamic scripts
            if (clip.script != null) {
                // The script runs after the builder is created and before spawn, so its settings
                // apply to this particle.
                clip.script.apply(instance, builder);
            }

            builder.spawn(instance.getLevel(), spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);

        } else // If it's any other lodestone particle...
            if (options instanceof WorldParticleOptions worldOptions) {
            WorldParticleBuilder builder = WorldParticleBuilder.create(worldOptions);

            if (clip.script != null) {
                clip.script.apply(instance, builder);
            }

            builder.spawn(instance.getLevel(), spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);

        } else {
            // Fallback for any other vanilla particles.
            instance.getLevel().m_7106_(options, spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_, 0, 0, 0);
        }
    }
}
