/*
 * Scales the volume the sound engine computes for each sound while either mute mode in
 * SoundMuteHandler is active. The hook runs after the original calculation and multiplies its
 * result. It leaves silent sounds and each mode's exempt track untouched. The ego-trip mode is
 * checked first and wins when both modes are on. The impending-death mode applies only when its
 * handler flag is set and the effect check on the client field passes.
 */
package com.bridatro.radioactive.mixin;

import com.bridatro.radioactive.client.sound.SoundMuteHandler;
import com.bridatro.radioactive.common.registry.ModEffects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SoundEngine.class)
public class SoundEngineMuteMixin {
    private static final ResourceLocation IMPENDING_DEATH_SOUND_ID = new ResourceLocation("radioactive", "ringing");
    private static final ResourceLocation EGO_TRIP_SOUND_ID = new ResourceLocation("radioactive", "ego_dissolving_trip");

    @Inject(method = "calculateVolume", at = @At("RETURN"), cancellable = true)
    private void radioactive$applyTripMuteToCalculatedVolume(SoundInstance instance, CallbackInfoReturnable<Float> cir) {
        if (instance == null) {
            return;
        }
        float base = cir.getReturnValue();
        // Zero or negative volumes stay as they are, so scaling never makes a silent sound
        // audible.
        if (base <= 0.0F) {
            return;
        }
        if (SoundMuteHandler.isEgoTripMuteActive()) {
            if (EGO_TRIP_SOUND_ID.equals(instance.m_7904_())) {
                // Keep trip track audible at normal level during ego mute.
                return;
            }
            // The multiplier comes from the handler, so this mixin does not decide how quiet other
            // sounds get during the trip.
            float mult = SoundMuteHandler.getEgoNonTripVolumeMultiplier();
            cir.setReturnValue(base * mult);
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (SoundMuteHandler.isImpendingDeathMuteActive()
            && mc.f_91074_ != null
            && mc.f_91074_.m_21023_(ModEffects.IMPENDING_DEATH.get())) {
            if (IMPENDING_DEATH_SOUND_ID.equals(instance.m_7904_())) {
                // Keep Impending Death ringing audible during the mute.
                return;
            }
            int duration = mc.f_91074_.m_21124_(ModEffects.IMPENDING_DEATH.get()).m_19557_();
            // Progress is 0 with 200 ticks left and 1 with none left. The multiplier falls from
            // 1.0, to about 0.30 at 100 ticks, to about 0.145 at the end, and never drops below
            // 0.1.
            float progress = 1.0f - (duration / 200f);
            float volumeMultiplier = (float) (0.1f + 0.9f * Math.exp(-3.0 * progress));
            cir.setReturnValue(base * volumeMultiplier);
        }
    }
}
