/*
 * Writes eased values into the instance's named floats for each float clip that is active at the
 * instance's current age.
 */
package com.bridatro.biohazardchanges.client.vfx.handler;

import com.bridatro.biohazardchanges.client.vfx.base.EffectTrack;
import com.bridatro.biohazardchanges.client.vfx.base.clips.EffectClip;
import com.bridatro.biohazardchanges.client.vfx.base.clips.FloatClip;
import com.bridatro.biohazardchanges.client.vfx.playback.TimelineInstance;

public class FloatTrackHandler implements IEffectTrackHandler {
    @Override
    public void handle(TimelineInstance instance, EffectTrack track) {
        for (EffectClip clipUntyped : track.getClips()) {
            if (!(clipUntyped instanceof FloatClip clip) || !clip.isActive(instance.getAge())) continue;
            // Eased from the clip's own start; the value keeps its last setting after the clip ends.
            float elapsed = instance.getAge() - clip.getStartTime();
            // Later clips overwrite earlier ones on the same key. Linear easing from 0 to 10 over
            // 4 ticks writes 0, 2.5, 5 and 7.5, because elapsed stops at 3.
            instance.setFloat(clip.key, clip.easing.ease(elapsed, clip.from, clip.to - clip.from, clip.getDuration()));
        }
    }
}
