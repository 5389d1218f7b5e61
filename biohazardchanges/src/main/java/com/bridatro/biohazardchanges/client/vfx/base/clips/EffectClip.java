package com.bridatro.biohazardchanges.client.vfx.base.clips;

/**
 * A span of a track: it starts at startTime and lasts duration ticks.
 */
public class EffectClip {
    private final int startTime;
    private final int duration;

    public EffectClip(int startTime, int duration) {
        this.startTime = startTime;
        this.duration = duration;
    }

    public int getStartTime() { return startTime; }
    public int getDuration() { return duration; }

    // Half-open [start, start + duration): a clip of duration 0 is never active.
    public boolean isActive(int age) {
        return age >= startTime && age < startTime + duration;
    }
}
