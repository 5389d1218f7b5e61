/*
 * Plays each SoundClip of a track once, on the tick where the instance age equals the clip start,
 * at the instance position through the current client level.
 */
package com.bridatro.biohazardchanges.client.vfx.handler;

import com.bridatro.biohazardchanges.client.vfx.base.EffectTrack;
import com.bridatro.biohazardchanges.client.vfx.base.clips.EffectClip;
import com.bridatro.biohazardchanges.client.vfx.base.clips.SoundClip;
import com.bridatro.biohazardchanges.client.vfx.playback.TimelineInstance;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.sounds.SoundSource;

public class SoundTrackHandler implements IEffectTrackHandler {
    @Override
    public void handle(TimelineInstance instance, EffectTrack track) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // Without a loaded client level there is nowhere to play sounds, so the whole track is
        // skipped for this tick.
        if (level == null) return;

        for (EffectClip clipUntyped : track.getClips()) {
            if (!(clipUntyped instanceof SoundClip clip)) continue;

            // Because the test is exact equality, a sound fires only if this handler runs at that
            // very age; if that tick is skipped, the sound is skipped too.
            if (instance.getAge() == clip.getStartTime()) {
                level.m_7785_(
                        instance.getPosition().f_82479_,
                        instance.getPosition().f_82480_,
                        instance.getPosition().f_82481_,
                        clip.sound,
                        SoundSource.BLOCKS,
                        clip.volume,
                        clip.pitch,
                        false
                );
            }
        }
    }
}
