/*
 * Plays the ego-trip sound as a tickable ambient instance whose f_119573_ follows RadForgeClient's
 * ego progress. Each m_7788_ call stops the sound through m_119609_ when the client has no player
 * or level. While the trip is inactive it lowers f_119573_ by a fixed step and stops once it is
 * near silent. While the trip is active it eases f_119573_ toward a target curve built with
 * clamp01 and smoothstep01.
 */
package com.bridatro.radioactive.client.sound;

import com.bridatro.radioactive.client.events.RadForgeClient;
import com.bridatro.radioactive.common.registry.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;

public class EgoDissolvingSoundInstance extends AbstractTickableSoundInstance {

    /**
     * Serves as the linear fade-out step and also as the easing fraction while active; from 1.0
     * the fade-out reaches the stop threshold after about 20 calls.
     */
    private static final float STOP_FADE_PER_TICK = 0.05F;
    private static final float MIN_AUDIBLE = 0.001F;
    private static final float EARLY_CAP = 0.10F;

    /**
     * The ramp runs from progress 0.4167 to 0.5; past 0.5 the clamped t is 1, so the target is
     * 1.0.
     */
    private static final float RAMP_START_PROGRESS = 10.0f / 24.0f;
    private static final float RAMP_FULL_PROGRESS = 12.0f / 24.0f;

    public EgoDissolvingSoundInstance() {
        super(ModSounds.EGO_DISSOLVING_TRIP.get(), SoundSource.AMBIENT, SoundInstance.m_235150_());
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119573_ = MIN_AUDIBLE;
        this.f_119574_ = 1.0F;
        this.f_119582_ = true;
        this.f_119575_ = 0.0;
        this.f_119576_ = 0.0;
        this.f_119577_ = 0.0;
    }

    @Override
    public void m_7788_() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            m_119609_();
            return;
        }

        boolean active = RadForgeClient.isEgoTripActive();
        if (!active) {
            f_119573_ = Math.max(0.0f, f_119573_ - STOP_FADE_PER_TICK);
            if (f_119573_ <= MIN_AUDIBLE) {
                m_119609_();
            }
            return;
        }

        float progress = RadForgeClient.getEgoProgress();
        float target;

        // Quiet quadratic rise up to the cap, then a smooth ramp to full volume
        if (progress <= RAMP_START_PROGRESS) {
            // Example: progress 0.2083 gives t 0.5 and a target of 0.10 × 0.25 = 0.025.
            float t = clamp01(progress / RAMP_START_PROGRESS);
            target = EARLY_CAP * (t * t);
        } else {
            float t = clamp01((progress - RAMP_START_PROGRESS) / (RAMP_FULL_PROGRESS - RAMP_START_PROGRESS));
            // Example: progress 0.4583 gives t 0.5, smoothstep 0.5 and a target of 0.55.
            target = EARLY_CAP + (1.0f - EARLY_CAP) * smoothstep01(t);
        }

        target = Math.max(MIN_AUDIBLE, target);
        // Moves 5% of the remaining gap each call, so from 0.001 toward 0.55 the first step
        // reaches about 0.028.
        f_119573_ = f_119573_ + (target - f_119573_) * STOP_FADE_PER_TICK;
    }

    private static float clamp01(float v) {
        return Math.max(0.0f, Math.min(1.0f, v));
    }

    private static float smoothstep01(float t) {
        return t * t * (3.0f - 2.0f * t);
    }
}
