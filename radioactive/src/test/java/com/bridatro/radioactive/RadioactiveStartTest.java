/*
 * Boots the mod once through Host and checks, in a single test, what startup leaves behind: the
 * common config file on disk, registry keys for blocks, an item, an effect, a sound and a particle
 * type, the creative tab's contents, the network packet ids and two custom ingredient serializers.
 * Each registry check takes a registered object's key and compares it with a
 * radioactive-namespaced id built by rl, so a wrong registry name or a missing registration fails
 * the matching assertion.
 */
package com.bridatro.radioactive;

import static org.junit.jupiter.api.Assertions.*;

import com.bridatro.radioactive.common.Radioactive;
import com.bridatro.radioactive.common.network.NetworkHandler;
import com.bridatro.radioactive.common.network.packets.*;
import com.bridatro.radioactive.common.registry.ModBlocks;
import com.bridatro.radioactive.common.registry.ModEffects;
import com.bridatro.radioactive.common.registry.ModItems;
import com.bridatro.radioactive.common.registry.ModSounds;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

/** R1: the mod starts through the loader with its config, registers, tab, particles, channel and ingredients. */
class RadioactiveStartTest {
    /**
     * Shared by the test and set once in start, before any test runs.
     */
    static Host host;

    @BeforeAll
    static void start() {
        // Each test class sets its own directory under target (RecipesTest uses
        // target/game-recipes), so the config file checked below belongs to this run alone.
        System.setProperty("standin.gameDir", "target/game-start");
        host = Host.start();
    }

    @Test
    void startFillsEverything() {
        // The file's presence is the sign that the common config was registered and written during
        // start.
        assertTrue(Files.exists(host.gameDir().resolve("config/radioactive-common.toml")));

        assertEquals(rl("decontaminator"), ForgeRegistries.BLOCKS.getKey(ModBlocks.DECONTAMINATOR.get()));
        assertEquals(rl("radiation_absorber_creative"), ForgeRegistries.BLOCKS.getKey(ModBlocks.RADIATION_ABSORBER_TIER_CREATIVE.get()));
        // No item holder is used here, so the id-to-item-to-key round trip is the only proof that
        // a block item exists under this id.
        assertEquals(rl("radiation_bioscanner_block"), ForgeRegistries.ITEMS.getKey(ForgeRegistries.ITEMS.getValue(rl("radiation_bioscanner_block"))));
        assertEquals(rl("ego_dissolving"), ForgeRegistries.MOB_EFFECTS.getKey(ModEffects.EGO_DISSOLVING.get()));
        assertEquals(rl("ego_dissolving_trip"), ForgeRegistries.SOUND_EVENTS.getKey(ModSounds.EGO_DISSOLVING_TRIP.get()));
        assertEquals(rl("rad_fog"), ForgeRegistries.PARTICLE_TYPES.getKey(Radioactive.RAD_FOG.get()));

        List<Item> tab = Radioactive.RADIOACTIVE_TAB.get().displayItems();
        // Both the order and the size are fixed: the Geiger counter must come first, and adding or
        // removing any tab entry changes the count of 19 asserted below.
        assertEquals(ModItems.GEIGER_COUNTER.get(), tab.get(0));
        assertTrue(tab.contains(ForgeRegistries.ITEMS.getValue(rl("radiation_detector_block"))));
        assertTrue(tab.contains(ForgeRegistries.ITEMS.getValue(rl("radiation_absorber_creative"))));
        assertEquals(19, tab.size());

        // The list order is the id order: the packet at index i must have id i, so registering
        // them in another order or inserting one in the middle fails, and the simple name labels
        // which packet broke.
        List<Class<?>> packets = List.of(S2CImpendingDeathPacket.class, S2CGeigerUpdatePacket.class,
                S2CGeigerBrokenPacket.class, S2CRadioactiveFogPacket.class, S2CSyncRadiationPacket.class,
                C2SSetRedstoneModePacket.class, C2SToggleAutoShutoffPacket.class, C2SSetDeconSizePacket.class,
                S2CSafeChunkPacket.class);
        for (int id = 0; id < packets.size(); id++) {
            assertEquals(id, NetworkHandler.INSTANCE.idOf(packets.get(id)), packets.get(id).getSimpleName());
        }

        assertNotNull(CraftingHelper.getIngredientSerializer(rl("armor_tier")));
        assertNotNull(CraftingHelper.getIngredientSerializer(rl("damaged_item")));
    }

    /**
     * For example, rl("rad_fog") gives radioactive:rad_fog.
     */
    static ResourceLocation rl(String path) {
        return new ResourceLocation("radioactive", path);
    }
}
