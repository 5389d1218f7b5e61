package com.bridatro.biohazardchanges.client.music;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * A sound that can fade in or out
 */
public class FadingSound extends AbstractTickableSoundInstance {
    /**
     * Fade lengths in ticks for the fade arguments below. A fade of 0 or less switches the volume
     * at once.
     */
    public static final int NO_FADE = 0;
    public static final int SHORT_FADE = 10;
    public static final int MEDIUM_FADE = 40;
    public static final int LONG_FADE = 100;
    private float targetVolume;
    private float startVolume;
    private int fadeTicks;
    private int fadeTimer;
    private Mode mode = Mode.NONE;
    private boolean removeOnFadeOut;

    /**
     * @param soundEvent The sound event
     * @param fade The number of ticks to fade in (0 for none)
     */
    public FadingSound(SoundEvent soundEvent, int fade) {
        this(soundEvent, fade, 1.0F);
    }

    /**
     * @param soundEvent The sound event
     * @param fade The number of ticks to fade in (0 for none)
     * @param volume the target volume after fade in
     */
    public FadingSound(SoundEvent soundEvent, int fade, float volume) {
        super(soundEvent, SoundSource.MUSIC, RandomSource.m_216327_());
        this.f_119578_ = true; // looping
        this.f_119582_ = true; // relative
        this.f_119580_ = SoundInstance.Attenuation.NONE;
        this.targetVolume = volume;
        // startVolume and fadeTimer still hold their default of 0, so the fade-in rises from
        // silence to volume.
        if (fade > 0) {
            this.f_119573_ = 0.0F;
            this.mode = Mode.FADE_IN;
            this.fadeTicks = fade;
        } else {
            this.f_119573_ = volume;
        }
    }

    /**
     * A fade-in starts at volume 0, which the sound engine skips unless the sound may start silent.
     */
    public boolean m_7784_() {
        return true;
    }

    /**
     * Each call advances the fade by one step. A mode other than NONE is only ever set together
     * with a positive fadeTicks, so the division never uses zero.
     */
    public void m_7788_() {
        if (this.mode == Mode.NONE) {
            return;
        }
        ++this.fadeTimer;
        float percentageFade = (float)this.fadeTimer / (float)this.fadeTicks;
        switch(this.mode) {
            default:
                break;
            case FADE_IN:
                if (percentageFade >= 1.0F) {
                    this.f_119573_ = this.targetVolume;
                    this.mode = Mode.NONE;
                } else {
                    // Linear interpolation; for example a 40-tick fade from 0.2 to 1.0 reaches 0.4
                    // after 10 ticks.
                    this.f_119573_ = this.startVolume + percentageFade * (this.targetVolume - this.startVolume);
                }
                break;
            case FADE_OUT:
                if (percentageFade >= 1.0F) {
                    this.f_119573_ = 0.0F;
                    this.mode = Mode.NONE;
                    if (this.removeOnFadeOut) {
                        this.m_119609_();
                    }
                } else {
                    // Scales down from startVolume; for example start 0.8 with a 40-tick fade
                    // gives 0.6 at tick 10.
                    this.f_119573_ = this.startVolume * (1.0F - percentageFade);
                }
        }
    }

    public void fadeOut(int fade, boolean shouldDelete) {
        // A non-positive fade stops the sound at once through m_119609_, whatever shouldDelete
        // says.
        if (fade <= 0) {
            this.f_119573_ = 0.0F;
            this.m_119609_();
        } else {
            this.startVolume = this.f_119573_;
            this.mode = Mode.FADE_OUT;
            this.fadeTicks = fade;
            this.fadeTimer = 0;
            this.removeOnFadeOut = shouldDelete;
        }
    }

    public void changeVolume(float newVol, int fade) {
        if (fade <= 0) {
            this.f_119573_ = newVol;
            this.targetVolume = newVol;
            this.mode = Mode.NONE;
        } else {
            this.startVolume = this.f_119573_;
            this.targetVolume = newVol;
            this.fadeTicks = fade;
            this.fadeTimer = 0;
            // FADE_IN moves linearly from startVolume to targetVolume, down as well as up;
            // FADE_OUT would end at silence.
            this.mode = Mode.FADE_IN;
            this.removeOnFadeOut = false;
        }
    }

    private enum Mode {
        NONE,
        FADE_IN,
        FADE_OUT
    }
}
