package com.bridatro.radioactive.client.sound;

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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class SoundMuteHandler {
    private static final ResourceLocation SPECIAL_SOUND_ID = new ResourceLocation("radioactive", "ringing");
    private static boolean effectActive = false;
    private static SoundManager soundManager = null;
    private static SoundEngine soundEngine = null;

    /**
     * Safe to call more than once: the engine is looked up only while soundManager is still null.
     */
    public static void init() {
        if (soundManager == null) {
            soundManager = Minecraft.m_91087_().m_91106_();
            soundEngine = ((SoundManagerAccessor) soundManager).getSoundEngine();

            Radioactive.LOGGER.info("SoundMuteHandler initialized - soundManager: {}, soundEngine: {}",
                    soundManager != null, soundEngine != null);
        }
    }

    public static void setEffectActive(boolean active) {
        Radioactive.LOGGER.debug("Setting sound mute effect active: {}", active);
        effectActive = active;
    }

    /**
     * For progress 0 the result is 1.0, for 0.5 about 0.30, and for 1 about 0.145. Negative
     * progress gives a boost, for example -1 gives about 18.2.
     */
    private static float calculateLogVolume(float progress) {
        // Ensure we never hit true zero by asymptotically approaching 0.10
        return (float) (0.90f * Math.exp(-3.0f * progress) + 0.10f);
    }

    /**
     * Does nothing until init has found the engine and the flag is set. It also does nothing
     * unless the player currently has the effect.
     */
    public static void updateMute() {
        if (!effectActive || soundEngine == null) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || !mc.f_91074_.m_21023_(ModEffects.IMPENDING_DEATH.get())) return;

        MobEffectInstance effect = mc.f_91074_.m_21124_(ModEffects.IMPENDING_DEATH.get());
        int duration = effect.m_19557_();
        // A duration of 200 gives progress 0 and a duration of 0 gives 1. Anything above 200 makes
        // progress negative.
        float progress = 1.0f - (duration / 200.0f);

        Map<SoundInstance, ChannelAccess.ChannelHandle> instanceMap = ((SoundEngineAccessor) soundEngine).getInstanceToChannel();
        Radioactive.LOGGER.debug("Updating sound mute - active sounds: {}", instanceMap.size());

        final float volumeMultiplier = calculateLogVolume(progress);

        for (Map.Entry<SoundInstance, ChannelAccess.ChannelHandle> entry : instanceMap.entrySet()) {
            SoundInstance instance = entry.getKey();
            if (instance == null) continue;

            Radioactive.LOGGER.debug("Processing sound: {}", instance.m_7904_());

            ChannelAccess.ChannelHandle channelHandle = entry.getValue();
            if (channelHandle == null) continue;

            // Each call scales from the freshly calculated base volume, so repeated calls do not
            // compound the reduction.
            float baseVolume = ((SoundEngineAccessor) soundEngine).invokeCalculateVolume(instance);

            // The ringing sound is exempt and is held at its unscaled volume while everything else
            // fades.
            if (SPECIAL_SOUND_ID.equals(instance.m_7904_())) {
                channelHandle.m_120154_(channel -> channel.m_83666_(baseVolume));
                continue;
            }

            float newVolume = baseVolume * volumeMultiplier;
            channelHandle.m_120154_(channel -> channel.m_83666_(newVolume));
        }
    }
}
