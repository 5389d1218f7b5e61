/*
 * On each call, walks the track's event clips and fires their start, tick and end hooks according
 * to the instance's age. A clip with a server event id also asks the server to run that event at
 * the instance's position.
 */
package com.bridatro.biohazardchanges.client.vfx.handler;

import com.bridatro.biohazardchanges.client.vfx.base.EffectTrack;
import com.bridatro.biohazardchanges.client.vfx.base.clips.EffectClip;
import com.bridatro.biohazardchanges.client.vfx.base.clips.EventClip;
import com.bridatro.biohazardchanges.client.vfx.playback.TimelineInstance;
import com.bridatro.biohazardchanges.common.network.NetworkHandler;
import com.bridatro.biohazardchanges.common.network.TriggerServerEventPacket;

public class EventTrackHandler implements IEffectTrackHandler {
    @Override
    public void handle(TimelineInstance instance, EffectTrack track) {
        int age = instance.getAge();
        for (EffectClip clipUntyped : track.getClips()) {
            if (!(clipUntyped instanceof EventClip clip)) continue;
            // Start and end fire on exact ages, so a clip of duration 0 starts and ends on the same tick.
            if (age == clip.getStartTime()) {
                clip.onStart(instance);
                if (clip.getServerEventId() != null) {
                    NetworkHandler.INSTANCE.sendToServer(new TriggerServerEventPacket(clip.getServerEventId(), instance.getPosition(), clip.getExtraData()));
                }
            }
            if (clip.isActive(age)) clip.onTick(instance);
            // Example: start 5 and duration 3 give onStart at 5, onTick at 5, 6 and 7, and onEnd
            // at 8; onEnd fires only if the timeline is still running at age 8.
            if (age == clip.getStartTime() + clip.getDuration()) clip.onEnd(instance);
        }
    }
}
