/*
 * Checks what start-up leaves behind: registry entries, config values read from a TOML written by
 * hand, the channel's message ids, a registered server event and the lava fluid interactions. The
 * TOML is in place before Host.start, so the config test sees a partial file rather than generated
 * defaults. id builds resource locations in the mod's namespace.
 */
package com.bridatro.biohazardchanges;

import static org.junit.jupiter.api.Assertions.*;

import com.bridatro.biohazardchanges.common.blocks.BirthdayButtonBlock;
import com.bridatro.biohazardchanges.common.blocks.BlastDoorBlock;
import com.bridatro.biohazardchanges.common.events.ServerEventRegistry;
import com.bridatro.biohazardchanges.common.items.IDCardItem;
import com.bridatro.biohazardchanges.common.network.NetworkHandler;
import com.bridatro.biohazardchanges.common.network.PlayVFXPacket;
import com.bridatro.biohazardchanges.common.network.TriggerServerEventPacket;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.fluids.FluidInteractionRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

/** B1 start and B2 basalt: what the loader and the setup events leave behind. */
class StartTest {
    static Host host;

    @BeforeAll
    static void start() throws Exception {
        Path dir = Path.of("target", "standin-start");
        System.setProperty("standin.gameDir", dir.toString());
        // The config folder must exist before the TOML is written into it. createDirectories does
        // nothing if it already exists.
        Files.createDirectories(dir.resolve("config"));
        // a server owner's edit, written before the game starts
        Files.writeString(dir.resolve("config/biohazardchanges-common.toml"), "[storm_proximity_check]\nradius = 512\n");
        host = Host.start();
    }

    static ResourceLocation id(String path) {
        return new ResourceLocation(Biohazardchanges.MODID, path);
    }

    @Test
    void registriesHoldTheEntries() {
        assertInstanceOf(IDCardItem.class, ForgeRegistries.ITEMS.getValue(id("id_card")));
        assertTrue(ForgeRegistries.ITEMS.containsKey(id("blast_door")));
        assertTrue(ForgeRegistries.ITEMS.containsKey(id("birthday_button")));
        assertInstanceOf(BlastDoorBlock.class, ForgeRegistries.BLOCKS.getValue(id("blast_door")));
        assertInstanceOf(BirthdayButtonBlock.class, ForgeRegistries.BLOCKS.getValue(id("birthday_button")));
        assertTrue(ForgeRegistries.BLOCK_ENTITY_TYPES.containsKey(id("blast_door_be")));
        assertTrue(ForgeRegistries.BLOCK_ENTITY_TYPES.containsKey(id("birthday_button_be")));
        // Each id is passed as the assertion message, so a failure names the sound.
        for (String sound : List.of("music.track.temp", "music.track.revisting_home_looping", "button_press", "finale_start", "yay", "birthday_popper"))
            assertTrue(ForgeRegistries.SOUND_EVENTS.containsKey(id(sound)), sound);
    }

    @Test
    void configComesFromTheTomlFile() {
        assertEquals(512, Config.STORM_PROXIMITY_CHECK_RADIUS.get());
        assertEquals(20, Config.STORM_PROXIMITY_CHECK_INTERVAL.get()); // absent key: default
        // This key is also absent from the file, so it reads as its default, true.
        assertTrue(Config.ENABLED.get());
    }

    @Test
    void channelHasBothMessagesAndServerEventsAreRegistered() {
        assertEquals(id("main"), NetworkHandler.INSTANCE.getName());
        // The test pins these ids, so any reordering of the channel's messages shows up here.
        assertEquals(0, NetworkHandler.INSTANCE.idOf(PlayVFXPacket.class));
        assertEquals(1, NetworkHandler.INSTANCE.idOf(TriggerServerEventPacket.class));
        assertNotNull(ServerEventRegistry.get(id("spawn_firework")));
    }

    @Test
    void lavaKeepsOnlyItsFirstInteraction() throws Exception {
        // INTERACTIONS is not accessible, so it is read by reflection; get(null) works because the
        // field is static.
        Field f = FluidInteractionRegistry.class.getDeclaredField("INTERACTIONS");
        f.setAccessible(true);
        Map<?, List<?>> interactions = (Map<?, List<?>>) f.get(null);
        assertEquals(1, interactions.get(ForgeMod.LAVA_TYPE.get()).size());
    }
}
