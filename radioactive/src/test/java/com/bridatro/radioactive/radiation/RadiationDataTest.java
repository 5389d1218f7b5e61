/*
 * Checks data-pack radiation values after a reload: duplicate entries merged to the higher value,
 * tag-based entries, armor and dimension values, the client sync packet, a file rejected whole,
 * and biome tags. The first test reloads and reads values through RadiationRegistry. It then
 * empties the client-side maps and replays the last recorded sync packet to show that the packet
 * alone restores them. Its finally block reloads again, so the registry is left as loaded for the
 * tests that follow.
 */
package com.bridatro.radioactive.radiation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.bridatro.radioactive.common.network.NetworkHandler;
import com.bridatro.radioactive.common.network.packets.S2CSyncRadiationPacket;
import com.bridatro.radioactive.common.radiation.RadiationRegistry;
import com.bridatro.radioactive.common.registry.ModBlocks;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

/** R3: data-pack values (src/test/resources/data/radtest/radioactive) load, merge and reach the client. */
class RadiationDataTest {
    private static Host host;

    @BeforeAll
    static void start() {
        host = TestWorld.start(RadiationDataTest.class);
    }

    @Test
    void valuesLoadMergeAndAreSyncedToTheClient() {
        // Reloading here makes the network handler record a sync packet that carries this reload's
        // values, for the replay below.
        host.reloadData();
        // two files give the rod 3.0 and 4.0: the higher wins; the rocket gets its tag's value
        assertEquals(4.0f, RadiationRegistry.getItemRadiation(new ItemStack(Items.f_151041_)), 1e-6);
        assertEquals(0.5f, RadiationRegistry.getItemRadiation(new ItemStack(Items.f_42688_)), 1e-6);
        assertEquals(0.3f, RadiationRegistry.getArmorReduction(new ItemStack(Items.IRON_CHESTPLATE)), 1e-6);
        assertEquals(3.0f, RadiationRegistry.getDimensionRadiation(new ResourceLocation("the_nether")), 1e-6);
        List<S2CSyncRadiationPacket> synced = NetworkHandler.INSTANCE.sentOf(S2CSyncRadiationPacket.class);
        // The last packet is the one replayed later, because it is the one sent after the reload
        // just done.
        assertFalse(synced.isEmpty());

        // A client that has nothing gets the values from the last packet sent after the reload.
        try {
            // Six empty maps stand for a client that has received nothing. The 0 read next
            // confirms the reset took effect before the packet is replayed.
            RadiationRegistry.updateClientData(Map.of(), Map.of(), Map.of(), Map.of(), Map.of(), Map.of());
            assertEquals(0f, RadiationRegistry.getItemRadiation(new ItemStack(Items.f_151041_)), 1e-6);
            NetworkHandler.sendToPlayer(synced.get(synced.size() - 1), host.player());
            assertEquals(4.0f, RadiationRegistry.getItemRadiation(new ItemStack(Items.f_151041_)), 1e-6);
            assertEquals(0.5f, RadiationRegistry.getItemRadiation(new ItemStack(Items.f_42688_)), 1e-6);
            // The block value is checked only after the replay, so the block map is shown to
            // travel in the packet too.
            assertEquals(10.0f, RadiationRegistry.getBlockRadiation(ModBlocks.RADIOACTIVE_TEST_BLOCK.get()), 1e-6);
            assertEquals(0.3f, RadiationRegistry.getArmorReduction(new ItemStack(Items.IRON_CHESTPLATE)), 1e-6);
        } finally {
            // Runs even if an assertion fails, so the later tests find the loaded values again
            // instead of the emptied maps.
            host.reloadData();
        }
    }

    @Test
    void fileWithABadValueIsSkippedWhole() {
        // broken.json pairs redstone 9.0 with a string value: none of it loads, the other files do.
        assertEquals(0f, RadiationRegistry.getItemRadiation(new ItemStack(Items.f_42451_)), 1e-6);
        // Reading 4.0 here shows that loading went on past the rejected file.
        assertEquals(4.0f, RadiationRegistry.getItemRadiation(new ItemStack(Items.f_151041_)), 1e-6);
    }

    @Test
    void biomeTagEntriesApplyThroughTheBiomesTags() {
        BlockPos pos = new BlockPos(-3000, 0, 3000);
        var chunk = host.level().m_46745_(pos);
        chunk.setBiome(ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("badlands")));
        // Badlands and desert get different values (2.0 and 1.0) from their biome tags.
        assertEquals(2.0f, RadiationRegistry.getBiomeRadiation(host.level(), pos), 1e-6);
        chunk.setBiome(ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("desert")));
        assertEquals(1.0f, RadiationRegistry.getBiomeRadiation(host.level(), pos), 1e-6);
    }
}
