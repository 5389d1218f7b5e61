/*
 * Tracks one playing timeline: its level and position, a tick counter that the handlers read, and
 * a map of named floats that float clips write and other code reads back.
 */
package com.bridatro.biohazardchanges.client.vfx.playback;

import com.bridatro.biohazardchanges.client.vfx.base.EffectTimeline;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * One running timeline: its level, position, age in ticks and the named values float clips set.
 */
public class TimelineInstance {
    private final EffectTimeline timeline;
    private final Level level;
    private final Vec3 position;
    private final Map<String, Float> floats = new HashMap<>();
    /**
     * Starts at 0, and only tick() raises it, by one per call.
     */
    private int age;

    public TimelineInstance(EffectTimeline timeline, Level level, Vec3 position) {
        this.timeline = timeline;
        this.level = level;
        this.position = position;
    }

    public EffectTimeline getTimeline() { return timeline; }
    public Level getLevel() { return level; }
    public Vec3 getPosition() { return position; }
    public int getAge() { return age; }

    public void setFloat(String key, float value) { floats.put(key, value); }
    // 0 until a clip has set the key
    public float getFloat(String key) { return floats.getOrDefault(key, 0.0f); }

    public void tick() { age++; }
    /**
     * Finished once age reaches the duration: a 20-tick timeline ends after its 20th tick, having
     * been handled at ages 0 to 19.
     */
    public boolean isFinished() { return age >= timeline.getDuration(); }
}
