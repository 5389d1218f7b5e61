/*
 * Holds the sound, volume and pitch of a sound clip; when it plays follows from EffectClip's
 * start.
 */
package com.bridatro.biohazardchanges.client.vfx.base.clips;

import net.minecraft.sounds.SoundEvent;

/**
 * Plays a sound once, at the clip's start.
 */
public class SoundClip extends EffectClip {
    public final SoundEvent sound;
    public final float volume;
    public final float pitch;

    public SoundClip(int start, int duration, SoundEvent sound, float volume, float pitch) {
        super(start, duration);
        this.sound = sound;
        this.volume = volume;
        this.pitch = pitch;
    }
}
