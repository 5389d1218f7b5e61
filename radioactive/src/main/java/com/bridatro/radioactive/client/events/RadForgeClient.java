package com.bridatro.radioactive.client.events;

import com.bridatro.radioactive.client.sound.EgoDissolvingSoundInstance;
import com.bridatro.radioactive.client.sound.SoundMuteHandler;
import com.bridatro.radioactive.common.Radioactive;
import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;
import com.bridatro.radioactive.common.registry.ModEffects;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client state on the Forge bus: the ego trip of the local player (progress, warp, trip music,
 * mute), the sound mutes, the radioactive fog, the woozy camera wobble and the safe chunks the
 * server reports.
 */
@Mod.EventBusSubscriber(modid = Radioactive.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class RadForgeClient {
    /**
     * One hour, the span MobEffectUtilMixin's timer text counts through.
     */
    private static final int EGO_TOTAL_TICKS = 72000;

    private static final Set<Long> SAFE_CHUNKS = new HashSet<>();
    private static boolean fogActive = false;
    private static EgoDissolvingSoundInstance egoSound = null;

    private static MobEffectInstance egoEffect() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        return player == null ? null : player.m_21124_(ModEffects.EGO_DISSOLVING.get());
    }

    public static boolean isEgoTripActive() {
        return egoEffect() != null;
    }

    /**
     * Elapsed part of the hour: 0 when the trip starts, 0.5 after 30 minutes, 1 at its end. A
     * longer effect stays at 0 until less than an hour is left.
     */
    public static float getEgoProgress() {
        MobEffectInstance effect = egoEffect();
        if (effect == null)
            return 0.0f;
        int remaining = Math.max(0, Math.min(EGO_TOTAL_TICKS, effect.m_19557_()));
        return 1.0f - (float) remaining / EGO_TOTAL_TICKS;
    }

    /**
     * 0 turns the screen warp off; it grows with the trip's progress.
     */
    public static float getShaderIntensity() {
        return isEgoTripActive() ? getEgoProgress() : 0.0f;
    }

    public static float getShaderSpeed() {
        return 1.0f + getEgoProgress();
    }

    public static void setFogActive(boolean active) {
        fogActive = active;
    }

    public static void setChunkSafe(ChunkPos pos, boolean safe) {
        if (safe)
            SAFE_CHUNKS.add(pos.m_45588_());
        else
            SAFE_CHUNKS.remove(pos.m_45588_());
    }

    public static boolean isChunkSafe(ChunkPos pos) {
        return SAFE_CHUNKS.contains(pos.m_45588_());
    }

    /**
     * Woozy: the camera rolls to and fro by up to woozyCameraWobble degrees (0 turns it off).
     */
    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null || !player.m_21023_(ModEffects.WOOZY.get()))
            return;
        double time = player.f_19797_ + event.getPartialTick();
        event.setRoll(event.getRoll() + (float) (Math.sin(time * 0.1) * RadioactiveCommonConfigs.WOOZY_CAMERA_WOBBLE.get()));
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END)
            return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null)
            return;

        boolean egoActive = isEgoTripActive();
        if (egoActive != SoundMuteHandler.isEgoTripMuteActive()) {
            SoundMuteHandler.init();
            SoundMuteHandler.setEgoTripActive(egoActive);
        }
        // The trip music stops itself once the trip ends, so a new one starts with the next trip.
        if (egoActive && !SoundMuteHandler.isSoundPlaying(egoSound)) {
            egoSound = new EgoDissolvingSoundInstance();
            mc.m_91106_().m_120367_(egoSound);
        }
        SoundMuteHandler.updateMute();

        if (fogActive || player.m_21023_(ModEffects.TOXIC_PARTICLES.get())) {
            RandomSource random = mc.f_91073_.m_213780_();
            for (int i = 0; i < 2; i++) {
                mc.f_91073_.m_7106_(Radioactive.RAD_FOG.get(),
                        player.m_20185_() + (random.m_188500_() - 0.5) * 8.0,
                        player.m_20186_() + random.m_188500_() * 2.0,
                        player.m_20189_() + (random.m_188500_() - 0.5) * 8.0,
                        0.0, 0.0, 0.0);
            }
        }
    }
}
