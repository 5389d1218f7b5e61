/*
 * Checks the safe-chunk registry fed by powered radiation absorbers. Placing and powering a
 * creative absorber zeroes the player's radiation rate, marks a square of chunks safe on both
 * server and client, and reports entering and leaving on the action bar. The second test calls
 * SafeChunkRegistryAPI.modifyRange directly to show three things: overlapping areas share chunks,
 * each level keeps its own registry, and marking an area twice counts once. The two tests work in
 * chunk ranges far apart, so their areas do not touch.
 */
package com.bridatro.radioactive.radiation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bridatro.radioactive.client.events.RadForgeClient;
import com.bridatro.radioactive.common.radiation.RadiationHelper;
import com.bridatro.radioactive.common.radiation.spatial.SafeChunkRegistryAPI;
import com.bridatro.radioactive.common.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Actions;
import standin.Host;

/** R8: a powered radiation absorber makes the chunks around it safe. */
class SafeAreaTest {
    private static Host host;
    private static ServerPlayer player;
    private static ServerLevel level;

    @BeforeAll
    static void start() {
        host = TestWorld.start(SafeAreaTest.class);
        player = host.player();
        level = host.level();
    }

    @AfterAll
    static void leave() {
        // The first test turns instabuild on; it is reset so later test classes do not inherit it.
        player.getAbilities().instabuild = false;
        player.m_6034_(0.5, 0, 0.5);
    }

    /**
     * Returns the text of the most recent action-bar message; get throws if none was sent.
     */
    private static String lastActionBar() {
        return player.actionBarMessages.get(player.actionBarMessages.size() - 1).getString();
    }

    @Test
    void poweredCreativeAbsorberMakesItsChunksSafe() {
        BlockPos pos = new BlockPos(-5000, 0, -5000);
        ChunkPos center = new ChunkPos(pos);
        player.m_6034_(-4990.5, 0, -4990.5);
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) player.m_150109_().m_6836_(i, ItemStack.f_41583_);
        // badlands: 2.0 by #radtest:hot_biomes
        level.m_46745_(player.m_20183_()).setBiome(ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("badlands")));
        host.tick(20);
        // Reading 2.0 before the absorber exists shows that the later 0 comes from the safe area,
        // not from the biome.
        assertEquals(2.0f, RadiationHelper.getRadiationRate(player), 1e-6);

        player.getAbilities().instabuild = true;
        player.m_150109_().m_6836_(player.m_150109_().selected, new ItemStack(ModBlocks.RADIATION_ABSORBER_TIER_CREATIVE.get()));
        Actions.useItemOn(player, InteractionHand.MAIN_HAND, pos, Direction.UP);
        // With f_50330_ above it the absorber counts as powered; replacing that block with
        // f_50016_ further down turns the area off.
        level.m_7731_(pos.m_7494_(), Blocks.f_50330_.m_49966_(), 3);
        host.tick(20);
        assertEquals("Entered safe area", lastActionBar());
        assertEquals(0f, RadiationHelper.getRadiationRate(player), 1e-6);
        // tier 99: 98 chunks around its own
        assertTrue(SafeChunkRegistryAPI.isSafe(level, new ChunkPos(center.f_45578_ + 98, center.f_45579_ - 98)));
        assertFalse(SafeChunkRegistryAPI.isSafe(level, new ChunkPos(center.f_45578_ + 99, center.f_45579_)));
        // The client-side view is updated as well, not only the server registry.
        assertTrue(RadForgeClient.isChunkSafe(center));

        level.m_7731_(pos.m_7494_(), Blocks.f_50016_.m_49966_(), 3);
        host.tick(20);
        assertEquals("Left safe area", lastActionBar());
        // Once the area is off, the rate returns to the biome's 2.0.
        assertEquals(2.0f, RadiationHelper.getRadiationRate(player), 1e-6);
        assertFalse(RadForgeClient.isChunkSafe(center));
    }

    @Test
    void overlappingAreasKeepSharedChunksUntilBothAreOff() {
        ChunkPos a = new ChunkPos(-400, 400);
        ChunkPos b = new ChunkPos(-398, 400);
        ChunkPos shared = new ChunkPos(-399, 400);
        // a covers x -401..-399 and b covers -399..-397. After b is unmarked, -397 is unsafe,
        // while -399 stays safe through a.
        SafeChunkRegistryAPI.modifyRange(level, a, 1, true);
        SafeChunkRegistryAPI.modifyRange(level, a, 1, true);
        SafeChunkRegistryAPI.modifyRange(level, b, 1, true);
        SafeChunkRegistryAPI.modifyRange(level, b, 1, false);
        assertTrue(SafeChunkRegistryAPI.isSafe(level, shared));
        assertFalse(SafeChunkRegistryAPI.isSafe(level, new ChunkPos(-397, 400)));
        // one registry per level
        assertFalse(SafeChunkRegistryAPI.isSafe(host.server().m_129880_(Level.f_46429_), a));
        // an area marked twice is one area
        SafeChunkRegistryAPI.modifyRange(level, a, 1, false);
        // With b already off, this single unmark of a leaves chunk -399 covered by no area.
        assertFalse(SafeChunkRegistryAPI.isSafe(level, shared));
    }
}
