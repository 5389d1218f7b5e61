package com.bridatro.biohazardchanges.client.vfx.handler;

import com.bridatro.biohazardchanges.client.vfx.base.EffectTrack;
import com.bridatro.biohazardchanges.client.vfx.playback.TimelineInstance;

/**
 * Plays one kind of track for the instance's current age; called once per client tick.
 */
public interface IEffectTrackHandler {
    void handle(TimelineInstance instance, EffectTrack track);
}
