package com.bridatro.biohazardchanges.client.events;

import com.bridatro.biohazardchanges.Biohazardchanges;
import com.bridatro.biohazardchanges.Config;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = Biohazardchanges.MODID, value = Dist.CLIENT)
public class ClientEvents {

    // List of vanilla music sounds to replace with our custom music
    private static final String[] VANILLA_MUSIC_SOUNDS = {
        "music.game",
        "music.creative",
        "music.end",
        "music.under_water",
        "music.menu",
        "music.credits",
        "music.nether"
    };

    @SubscribeEvent
    public static void onPlaySound(PlaySoundEvent event) {
        // Check if the mod is enabled and custom music is enabled
        if (!Config.ENABLED.get() || !Config.CUSTOM_MUSIC_ENABLED.get()) {
            return;
        }

        SoundInstance sound = event.getSound();
        String soundPath = sound.m_7904_().toString();

        // Check if this is a music sound
        if (sound.m_8070_() == SoundSource.MUSIC) {
            // Every MUSIC-category sound is printed, including ones that are not cancelled.
            System.out.println("Music sound playing: " + soundPath);
        }

        // Only target sounds in the MUSIC category that are standard vanilla music
        if (sound.m_8070_() == SoundSource.MUSIC && isVanillaMusic(soundPath)) {
            // Don't cancel our own music
            if (soundPath.contains("biohazardchanges:")) {
                return;
            }

            // Reached only for MUSIC sounds whose id starts with "minecraft:" and a listed entry
            // and does not contain this mod's namespace.
            System.out.println("Canceling vanilla music: " + soundPath);
            // PlaySoundEvent is not cancelable: a sound is stopped by clearing it.
            event.setSound(null);
        }
    }

    private static boolean isVanillaMusic(String soundPath) {
        for (String musicPath : VANILLA_MUSIC_SOUNDS) {
            // soundPath is the full id, so this is a prefix match on "minecraft:music.game" and
            // also matches any longer string that begins with it.
            if (soundPath.startsWith("minecraft:" + musicPath)) {
                return true;
            }
        }
        return false;
    }
}
