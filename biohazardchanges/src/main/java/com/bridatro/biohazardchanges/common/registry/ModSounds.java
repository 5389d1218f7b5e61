/*
 * Registers the mod's sound events and keeps the music tracks in a map so they can be fetched by
 * short name. Each track is registered under a "music.track." prefix, while its map key is the
 * bare track name. getTrack falls back to TRACK_TEMP for any name not in the map.
 */
package com.bridatro.biohazardchanges.common.registry;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "biohazardchanges");

    // --- 曲ごとのキー定義 ---
    private static final String MUSIC_PREFIX = "music.track.";
    /**
     * Must stay declared above the TRACK_ fields: static fields initialise in textual order, and
     * registerTrack writes into this map while those fields initialise.
     */
    private static final Map<String, RegistryObject<SoundEvent>> TRACK_MAP = new HashMap<>();

    public static final RegistryObject<SoundEvent> TRACK_BONUS = registerTrack("bonus_looping");
    public static final RegistryObject<SoundEvent> TRACK_DECAYED = registerTrack("decayed_humanity_looping");
    public static final RegistryObject<SoundEvent> TRACK_ESCAPE = registerTrack("escape_plan_looping");
    public static final RegistryObject<SoundEvent> TRACK_REVISIT = registerTrack("revisting_home_looping");
    public static final RegistryObject<SoundEvent> TRACK_SURVIVOR = registerTrack("survivor_wish_looping");
    public static final RegistryObject<SoundEvent> TRACK_TEMP = registerTrack("temp");

    /**
     * Plain sound events carry no prefix and are never put in TRACK_MAP, so getTrack cannot return
     * them.
     */
    public static final RegistryObject<SoundEvent> BUTTON_PRESS =
            registerSoundEvent("button_press");
    public static final RegistryObject<SoundEvent> BIRTHDAY_POPPER =
            registerSoundEvent("birthday_popper");
            public static final RegistryObject<SoundEvent> YAY =
            registerSoundEvent("yay");
    public static final RegistryObject<SoundEvent> FINALE_START =
            registerSoundEvent("finale_start");


    // 曲を登録し、名前で引けるようにマップにも追加する
    private static RegistryObject<SoundEvent> registerTrack(String trackName) {
        // Worked example: "bonus_looping" is registered as
        // biohazardchanges:music.track.bonus_looping and stored under the key "bonus_looping".
        String id = MUSIC_PREFIX + trackName;
        RegistryObject<SoundEvent> registryObject = registerSoundEvent(id);
        TRACK_MAP.put(trackName, registryObject);
        return registryObject;
    }

    // 再生用：名前でRegistryObjectを取得
    public static RegistryObject<SoundEvent> getTrack(String trackName) {
        // Keys are bare names, so getTrack("music.track.bonus_looping") misses and returns
        // TRACK_TEMP, while getTrack("bonus_looping") returns TRACK_BONUS.
        return TRACK_MAP.getOrDefault(trackName, TRACK_TEMP); // fallback: temp
    }

    private static RegistryObject<SoundEvent> registerSoundEvent(String name) {
        // The SoundEvent is built only when the deferred register fires on the event bus, not when
        // this method is called.
        return SOUND_EVENTS.register(name,
                () -> SoundEvent.m_262824_(new ResourceLocation("biohazardchanges", name)));
    }

    public static void register(IEventBus eventBus) {
        SOUND_EVENTS.register(eventBus);
    }
}
