/*
 * Scales every sound the engine is playing while the ego-trip mute or the impending-death mute is
 * switched on, and leaves the matching ego-trip or ringing sound at its base volume. init must run
 * first to capture the SoundManager and its SoundEngine; until then updateMute does nothing and
 * isSoundPlaying returns false. The two flags are set from outside through the setters. Each
 * updateMute call reads the engine's instance-to-channel map, recomputes each sound's base volume
 * and sets the channel volume to base times a multiplier taken from ego progress or from the
 * impending-death effect's remaining duration.
 */
package com.bridatro.radioactive.client.sound;

import com.bridatro.radioactive.client.events.RadForgeClient;
import com.bridatro.radioactive.common.Radioactive;
import com.bridatro.radioactive.common.registry.ModEffects;
import com.bridatro.radioactive.mixin.SoundEngineAccessor;
import com.bridatro.radioactive.mixin.SoundManagerAccessor;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.ChannelAccess;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class SoundMuteHandler {
    /**
     * Compared with each playing instance's m_7904_() to pick the one sound in each branch that is
     * not scaled.
     */
    private static final ResourceLocation IMPENDING_DEATH_SOUND_ID = new ResourceLocation("radioactive", "ringing");
    private static final ResourceLocation EGO_TRIP_SOUND_ID = new ResourceLocation("radioactive", "ego_dissolving_trip");
    
    private static boolean impendingDeathMuteActive = false;
    private static boolean egoTripMuteActive = false;

    private static SoundManager soundManager = null;
    private static SoundEngine soundEngine = null;

    /**
     * Only the first call, while soundManager is still null, looks up the engine; later calls keep
     * the captured references.
     */
    public static void init() {
        if (soundManager == null) {
            soundManager = Minecraft.m_91087_().m_91106_();
            soundEngine = ((SoundManagerAccessor) soundManager).getSoundEngine();
            Radioactive.LOGGER
                .info("SoundMuteHandler initialized - soundManager: {}, soundEngine: {}",
                    soundManager != null, soundEngine != null);
        }
    }
    
    public static void setImpendingDeathMuteActive(boolean active) {
        Radioactive.LOGGER.debug("Setting sound mute effect active: {}", active);
        impendingDeathMuteActive = active;
    }

    public static void setEgoTripActive(boolean active) {
        egoTripMuteActive = active;
    }

    public static boolean isEgoTripMuteActive() {
        return egoTripMuteActive;
    }

    public static boolean isImpendingDeathMuteActive() {
        return impendingDeathMuteActive;
    }
    
    /**
     * Checks whether the instance is a key in the same instance-to-channel map that updateMute
     * walks, so instances not in that map report false.
     */
    public static boolean isSoundPlaying(SoundInstance instance) {
        if (soundEngine == null || instance == null)
            return false;
        
        Map<SoundInstance, ChannelAccess.ChannelHandle> instanceMap = ((SoundEngineAccessor) soundEngine).getInstanceToChannel();
        
        return instanceMap.containsKey(instance);
    }
    
    /**
     * Progress 0 gives 1.0, 0.5 gives about 0.30 and 1.0 gives about 0.145, so other sounds never
     * fall below 0.10 of base. Negative progress gives a boost, for example -1 gives about 18.2.
     */
    private static float calculateLogVolume(float progress) {
        // Exponential fade: v = 0.10 + 0.90 * exp(-3 * progress)
        // Ensure we never hit true zero by asymptotically approaching 0.10
        return (float) (0.10F + 0.90F * Math.exp(-3.0f * progress));
    }

    private static float clamp01(float v) {
        return Math.max(0.0f, Math.min(1.0f, v));
    }

    private static float smoothstep01(float t) {
        t = clamp01(t);
        return t * t * (3.0f - 2.0f * t);
    }
    
    /**
     * Example: progress 0 gives 1.0, progress 0.25 gives smoothstep 0.5 and so 0.5, and progress
     * 0.5 or more gives 0.
     */
    public static float getEgoNonTripVolumeMultiplier() {
        float progress = clamp01(RadForgeClient.getEgoProgress());
        float muteFactor = smoothstep01(progress / 0.5f); // fully muted at half progress
        return 1.0f - muteFactor;
    }

    /**
     * Volumes are recomputed from base on each call, so repeated calls set the same value instead
     * of compounding the multiplier.
     */
    public static void updateMute() {
        if (soundEngine == null) {
            return;
        }
        
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return;
        }

        Map<SoundInstance, ChannelAccess.ChannelHandle> instanceMap = ((SoundEngineAccessor) soundEngine).getInstanceToChannel();

        // The ego-trip branch wins when both flags are set, and its early return keeps the
        // impending-death scaling from also running on that call.
        if (egoTripMuteActive) {
            float volumeMultiplier = getEgoNonTripVolumeMultiplier();
            for (var entry : instanceMap.entrySet()) {
                SoundInstance instance = entry.getKey();
                // Null keys and null channel handles are skipped rather than stopping the whole
                // pass.
                if (instance == null)
                    continue;
                
                var channelHandle = entry.getValue();
                if (channelHandle == null)
                    continue;
                
                // Calculate the base volume using Minecraft's normal volume calculation
                float baseVolume = ((SoundEngineAccessor) soundEngine).invokeCalculateVolume(instance);
                
                // Check if this is the ego trip sound
                if (EGO_TRIP_SOUND_ID.equals(instance.m_7904_())) {
                    // Keep ego trip sound at full base volume
                    channelHandle.m_120154_(channel -> channel.m_83666_(baseVolume));
                } else {
                    // We need to multiply by the volume multiplier, not just set a fixed value
                    channelHandle.m_120154_(channel -> channel.m_83666_(baseVolume * volumeMultiplier));
                }
            }
            return;
        }

        // Needs both the flag and the player actually having the effect; if the flag is on but the
        // effect is gone, this call changes no channel.
        if (impendingDeathMuteActive && mc.f_91074_.m_21023_(ModEffects.IMPENDING_DEATH.get())) {
            int duration = mc.f_91074_.m_21124_(ModEffects.IMPENDING_DEATH.get()).m_19557_();
            // A remaining duration of 200 gives progress 0 and multiplier 1.0, 100 gives 0.5 and
            // about 0.30, and 0 gives 1 and about 0.145; durations above 200 make progress
            // negative.
            float progress = 1.0f - (duration / 200.0f);
            Radioactive.LOGGER.debug("Updating sound mute - active sounds: {}", instanceMap.size());
            float volumeMultiplier = calculateLogVolume(progress);

            for (var entry : instanceMap.entrySet()) {
                SoundInstance instance = entry.getKey();
                if (instance == null)
                    continue;
                
                Radioactive.LOGGER.debug("Processing sound: {}", instance.m_7904_());

                var channelHandle = entry.getValue();
                if (channelHandle == null)
                    continue;
                float baseVolume = ((SoundEngineAccessor) soundEngine).invokeCalculateVolume(instance);

                // Check if this is the ringing sound
                if (IMPENDING_DEATH_SOUND_ID.equals(instance.m_7904_())) {
                    // The lambda captures this iteration's baseVolume, so each channel gets its
                    // own sound's value.
                    channelHandle.m_120154_(channel -> channel.m_83666_(baseVolume));
                } else {
                    // Apply the gradual volume reduction to all other sounds
                    channelHandle.m_120154_(channel -> channel.m_83666_(baseVolume * volumeMultiplier));
                }
            }
            return;
        }

    }
}
