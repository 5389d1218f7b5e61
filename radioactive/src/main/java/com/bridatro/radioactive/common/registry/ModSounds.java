/*
 * Registers the mod's sound events in one deferred register under the "radioactive" namespace, and
 * maps a radiation level to one of six Geiger counter sounds. Every field is created through
 * registerSoundEvent, which only queues a supplier. The SoundEvent objects exist only after
 * register(eventBus) hooks the register to the mod event bus and the registry event fires, so
 * getGeigerSound and any get() call must wait until then.
 */
package com.bridatro.radioactive.common.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "radioactive");

    /**
     * The same name serves as the registry path and as the sound's id, so "geiger3" becomes
     * radioactive:geiger3 in both places.
     */
    private static RegistryObject<SoundEvent> registerSoundEvent(String name) {
        ResourceLocation id = new ResourceLocation("radioactive", name);
        // Building the event inside the supplier puts off its creation until the registry event;
        // only the id is computed now.
        return SOUND_EVENTS.register(name, () -> SoundEvent.m_262824_(id));
    }

    public static final RegistryObject<SoundEvent> GEIGER_CLICK = registerSoundEvent("geiger_click");

    // Geiger sounds by level, see getGeigerSound
    public static final RegistryObject<SoundEvent> GEIGER1 = registerSoundEvent("geiger1");
    public static final RegistryObject<SoundEvent> GEIGER2 = registerSoundEvent("geiger2");
    public static final RegistryObject<SoundEvent> GEIGER3 = registerSoundEvent("geiger3");
    public static final RegistryObject<SoundEvent> GEIGER4 = registerSoundEvent("geiger4");
    public static final RegistryObject<SoundEvent> GEIGER5 = registerSoundEvent("geiger5");
    public static final RegistryObject<SoundEvent> GEIGER6 = registerSoundEvent("geiger6");

    public static final RegistryObject<SoundEvent> RADAWAY_USE = registerSoundEvent("radaway_use");
    public static final RegistryObject<SoundEvent> RINGING = registerSoundEvent("ringing");
    public static final RegistryObject<SoundEvent> DECONTAMINATOR = registerSoundEvent("decontaminator");
    public static final RegistryObject<SoundEvent> PILLS = registerSoundEvent("pills");
    public static final RegistryObject<SoundEvent> CRUNCH = registerSoundEvent("crunch");
    public static final RegistryObject<SoundEvent> TUBE_BREAK = registerSoundEvent("tube_break");
    public static final RegistryObject<SoundEvent> EGO_DISSOLVING_TRIP = registerSoundEvent("ego_dissolving_trip");

    public static void register(IEventBus eventBus) {
        SOUND_EVENTS.register(eventBus);
    }

    // Levels outside 1..6 fall back to the first Geiger sound
    public static SoundEvent getGeigerSound(int radiationLevel) {
        // For example, level 4 returns the GEIGER4 event, while 0, 7 or any negative level returns
        // GEIGER1. Each call resolves a RegistryObject, so registration must already have run.
        return switch (radiationLevel) {
            case 1 -> GEIGER1.get();
            case 2 -> GEIGER2.get();
            case 3 -> GEIGER3.get();
            case 4 -> GEIGER4.get();
            case 5 -> GEIGER5.get();
            case 6 -> GEIGER6.get();
            default -> GEIGER1.get();
        };
    }
}
