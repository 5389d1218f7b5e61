package com.bridatro.radioactive.radiation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bridatro.radioactive.common.radiation.RadiationHelper;
import com.bridatro.radioactive.common.radiation.capabilities.RadiationCapabilities;
import com.bridatro.radioactive.common.radiation.spatial.Attenuation;
import com.bridatro.radioactive.common.radiation.spatial.GlobalRadiationWorldData;
import com.bridatro.radioactive.common.radiation.spatial.RadiationIndex;
import com.bridatro.radioactive.common.radiation.spatial.RadiationIndexAPI;
import com.bridatro.radioactive.common.radiation.spatial.RadiationRaycast;
import com.bridatro.radioactive.common.radiation.spatial.RadiationSource;
import com.bridatro.radioactive.common.registry.ModBlockEntities;
import com.bridatro.radioactive.common.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ChunkEvent;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Actions;
import standin.Host;

/**
 * R6/R7: sources in the chunk index and the dose they give through the shielding raycast. The
 * player stands at (x0 + 0.5, 0, z0 + 0.5); a source at (x0 + 3, 0, z0) is 2.5 blocks away
 * (inverse square: strength / 6.25) along a ray over x0..x0 + 3.
 */
class SpatialIndexTest {
    private static Host host;
    private static ServerPlayer player;
    private static ServerLevel level;
    private static int x0 = 5000;
    private static final int Z0 = -5000;

    @BeforeAll
    static void start() {
        host = TestWorld.start(SpatialIndexTest.class);
        player = host.player();
        level = host.level();
    }

    @BeforeEach
    void isolate() {
        // out of reach of the sources an earlier test left (4 chunks are scanned around the player)
        x0 += 256;
        player.m_6034_(x0 + 0.5, 0, Z0 + 0.5);
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) player.m_150109_().m_6836_(i, ItemStack.f_41583_);
        RadiationHelper.setRadiation(player, 0);
        host.tick(20);
    }

    @AfterEach
    void leave() {
        player.getAbilities().instabuild = false;
        player.m_6034_(0.5, 0, 0.5);
    }

    private static BlockPos at(int dx) {
        return new BlockPos(x0 + dx, 0, Z0);
    }

    private static float rate(int ticks) {
        host.tick(ticks);
        return RadiationHelper.getRadiationRate(player);
    }

    private static RadiationIndex chunkIndex() {
        return chunkIndex(at(3));
    }

    private static RadiationIndex chunkIndex(BlockPos pos) {
        return level.m_46745_(pos).getCapability(RadiationCapabilities.CHUNK_RADIATION).orElse(null).getIndex();
    }

    private static void placeTestBlock(BlockPos pos) {
        player.m_150109_().m_6836_(player.m_150109_().selected, new ItemStack(ModBlocks.RADIOACTIVE_TEST_BLOCK.get()));
        Actions.useItemOn(player, InteractionHand.MAIN_HAND, pos, Direction.UP);
    }

    @Test
    void placedBlockIsIndexedShieldedSavedAndRemovedOnBreak() {
        placeTestBlock(at(3));
        assertEquals(10f / 6.25f, rate(20), 1e-4);

        // stone (stone_ore_replaceables, 0.25) on the ray; the sync ray cache lasts 60 ticks
        level.m_7731_(at(1), Blocks.f_50069_.m_49966_(), 3);
        assertEquals(10f / 6.25f * 0.75f, rate(100), 1e-4);

        // saved with the chunk and loaded back once, not scanned again
        level.unloadChunk(x0 >> 4, Z0 >> 4);
        assertEquals(1, chunkIndex().size());
        assertEquals(10f / 6.25f * 0.75f, rate(20), 1e-4);

        player.getAbilities().instabuild = true;
        Actions.breakBlock(player, at(3));
        assertEquals(0f, rate(20), 1e-6);
        assertEquals(0, chunkIndex().size());

        // placed and broken again within one tick: nothing stays
        placeTestBlock(at(3));
        Actions.breakBlock(player, at(3));
        host.tick(1);
        assertEquals(0, chunkIndex().size());
    }

    @Test
    void explosionRemovesSourcesAndGhostsAreValidatedAway() {
        placeTestBlock(at(3));
        rate(1);
        // an explosion that keeps blocks (a creeper with mob griefing off) keeps their radiation
        Actions.explode(level, Vec3.m_82512_(at(3)), 1.0f, Explosion.BlockInteraction.KEEP);
        assertEquals(10f / 6.25f, rate(20), 1e-4);
        Actions.explode(level, Vec3.m_82512_(at(3)), 1.0f, Explosion.BlockInteraction.DESTROY);
        assertEquals(0f, rate(20), 1e-6);

        // a source whose block went away without any event is dropped by the validator
        placeTestBlock(at(3));
        rate(1);
        level.m_7731_(at(3), Blocks.f_50016_.m_49966_(), 3);
        assertEquals(1, chunkIndex().size());
        rate(120);
        assertEquals(0, chunkIndex().size());
    }

    @Test
    void shieldingTakesTheHighestTagOfEachBlockAlongTheRay() {
        placeTestBlock(at(3));
        // heavy shielding is not stood in; iron block (metal storage 0.5) and dirt (light 0.1)
        level.m_7731_(at(1), Blocks.f_50075_.m_49966_(), 3);
        level.m_7731_(at(2), Blocks.DIRT.m_49966_(), 3);
        // c = 0.5 + 0.1 * 0.5 = 0.55
        assertEquals(10f / 6.25f * 0.45f, rate(100), 1e-4);
        // bedrock (total shielding, 0.95) never stops a ray fully
        level.m_7731_(at(1), Blocks.BEDROCK.m_49966_(), 3);
        level.m_7731_(at(2), Blocks.f_50016_.m_49966_(), 3);
        assertEquals(10f / 6.25f * 0.05f, rate(100), 1e-4);
    }

    @Test
    void asyncRayReadsItsEndBlockInTheNextChunk() throws Exception {
        // at(8) starts the next chunk: the ray from at(7) ends there, in stone (0.25)
        level.m_7731_(at(8), Blocks.f_50069_.m_49966_(), 3);
        RadiationSource source = RadiationSource.block(at(8), 10f);
        assertEquals(0.75f, RadiationRaycast.calculateExposureAsync(source, Vec3.m_82512_(at(7)), at(7), level).get(), 1e-6);
    }

    @Test
    void levelIndexFindsSourcesInEveryChunkTheyReach() {
        RadiationIndex index = RadiationIndexAPI.of(level);
        // z0 - 8 is a chunk edge: one source just below it, and one two chunks wide
        RadiationSource edge = new RadiationSource(2f, Attenuation.INV_SQ, new AABB(x0, 0, Z0 - 8.5, x0 + 1, 1, Z0 - 7.5));
        RadiationSource wide = new RadiationSource(2f, Attenuation.CONSTANT, new AABB(x0, 0, Z0, x0 + 32, 256, Z0 + 1));
        index.add(edge);
        index.add(wide);
        try {
            List<RadiationSource> found = new ArrayList<>();
            index.query(new AABB(x0, 0, Z0 - 20, x0 + 1, 1, Z0 - 8.2), found);
            assertEquals(List.of(edge), found);
            found.clear();
            index.query(new AABB(x0 + 25, 0, Z0, x0 + 30, 1, Z0 + 1), found);
            assertEquals(List.of(wide), found);
        } finally {
            index.remove(edge);
            index.remove(wide);
        }
    }

    @Test
    void oldLawNamesAreRewrittenAndTheLevelIndexIsSavedPerLevel() throws IOException {
        placeTestBlock(at(3));
        rate(1);
        ChunkPos cp = new ChunkPos(at(3));
        level.unloadChunk(cp.f_45578_, cp.f_45579_);
        Path file = host.gameDir().resolve("world/chunks/" + cp.f_45578_ + "." + cp.f_45579_ + ".nbt");
        CompoundTag saved = NbtIo.read(file);
        CompoundTag source = (CompoundTag) saved.m_128469_("ForgeCaps").m_128469_("radioactive:chunk_radiation").m_128437_("Sources", 10).get(0);
        source.m_128359_("law", "FAST_INV_SQ");
        NbtIo.write(saved, file);

        assertTrue(level.m_46745_(at(3)).m_6344_());
        assertEquals(10f / 6.25f, rate(20), 1e-4);
        level.save();
        source = (CompoundTag) NbtIo.read(file).m_128469_("ForgeCaps").m_128469_("radioactive:chunk_radiation").m_128437_("Sources", 10).get(0);
        assertEquals("INV_SQ", source.m_128461_("law"));

        RadiationSource kept = RadiationSource.block(at(10), 2f);
        RadiationIndexAPI.of(level).add(kept);
        try {
            level.save();
            CompoundTag data = NbtIo.read(host.gameDir().resolve("world/data/" + GlobalRadiationWorldData.DATA_NAME + ".dat"));
            assertEquals(List.of(kept), GlobalRadiationWorldData.load(data.m_128469_("data")).getIndex().entries());
            assertEquals(0, RadiationIndexAPI.of(host.server().m_129880_(Level.f_46429_)).size());
        } finally {
            RadiationIndexAPI.of(level).remove(kept);
        }
    }

    @Test
    void radioactiveBlocksOfAChunkAreIndexedWhenItFirstLoads() throws IOException {
        // a chunk as generation leaves it: a test block, no sources, not scanned yet
        level.m_7731_(at(3), ModBlocks.RADIOACTIVE_TEST_BLOCK.get().m_49966_(), 3);
        ChunkPos from = new ChunkPos(at(3));
        ChunkPos fresh = new ChunkPos(from.f_45578_, from.f_45579_ + 8);
        level.unloadChunk(from.f_45578_, from.f_45579_);
        Path chunks = host.gameDir().resolve("world/chunks");
        CompoundTag generated = NbtIo.read(chunks.resolve(from.f_45578_ + "." + from.f_45579_ + ".nbt"));
        generated.m_128473_("RadioactiveScanned");
        generated.m_128473_("ForgeCaps");
        NbtIo.write(generated, chunks.resolve(fresh.f_45578_ + "." + fresh.f_45579_ + ".nbt"));

        // the game may post a load while the chunk is still a proto chunk, before it is full
        ChunkAccess proto = new ChunkAccess() {
            @Override public ChunkPos m_7697_() { return fresh; }
            @Override public BlockState m_8055_(BlockPos pos) { return Blocks.f_50016_.m_49966_(); }
            @Override public void m_8092_(boolean unsaved) {}
            @Override public boolean m_6344_() { return false; }
        };
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(proto, level, false));
        level.m_6325_(fresh.f_45578_, fresh.f_45579_);
        BlockPos moved = at(3).m_7918_(0, 0, 128);
        assertEquals(List.of(RadiationSource.block(moved, 10f)), chunkIndex(moved).entries());
    }

    @Test
    void aChunkScannedInTheOverworldIsScannedAgainInTheNether() throws IOException {
        // the player's overworld chunk is scanned; the nether chunk at its position first loads
        // as generation leaves it, with a test block
        level.m_7731_(at(3), ModBlocks.RADIOACTIVE_TEST_BLOCK.get().m_49966_(), 3);
        ChunkPos cp = new ChunkPos(at(3));
        level.unloadChunk(cp.f_45578_, cp.f_45579_);
        String file = cp.f_45578_ + "." + cp.f_45579_ + ".nbt";
        CompoundTag generated = NbtIo.read(host.gameDir().resolve("world/chunks/" + file));
        generated.m_128473_("RadioactiveScanned");
        generated.m_128473_("ForgeCaps");
        NbtIo.write(generated, host.gameDir().resolve("world/DIM-1/chunks/" + file));

        ServerLevel nether = host.server().m_129880_(Level.f_46429_);
        RadiationIndex index = nether.m_6325_(cp.f_45578_, cp.f_45579_).getCapability(RadiationCapabilities.CHUNK_RADIATION).orElse(null).getIndex();
        assertEquals(List.of(RadiationSource.block(at(3), 10f)), index.entries());
    }

    /** A plain storage block entity, as a chest is. */
    static class Crate extends BlockEntity implements Container {
        final ItemStack[] items = {ItemStack.f_41583_, ItemStack.f_41583_};

        Crate(BlockPos pos) {
            super(ModBlockEntities.DECONTAMINATOR.get(), pos, Blocks.f_50330_.m_49966_());
        }

        @Override public int m_6643_() { return items.length; }
        @Override public ItemStack m_8020_(int slot) { return items[slot]; }
        @Override public void m_6836_(int slot, ItemStack stack) { items[slot] = stack; }
    }

    @Test
    void containerContentsBecomeASourceAndFollowChanges() {
        Crate crate = new Crate(at(3));
        level.m_7731_(at(3), Blocks.f_50330_.m_49966_(), 3);
        level.m_151523_(crate);
        crate.items[0] = new ItemStack(Items.f_151041_, 2);
        // opening the container queues its scan: 2 rods of 4.0
        Actions.useBlock(player, at(3));
        assertEquals(8f / 6.25f, rate(40), 1e-4);
        // saved with its chunk and scanned again when it loads: still one source
        level.unloadChunk(x0 >> 4, Z0 >> 4);
        level.m_151523_(crate);
        assertEquals(8f / 6.25f, rate(40), 1e-4);

        crate.items[0] = new ItemStack(Items.f_151041_, 1);
        Actions.useBlock(player, at(3));
        assertEquals(4f / 6.25f, rate(40), 1e-4);

        crate.items[0] = ItemStack.f_41583_;
        Actions.useBlock(player, at(3));
        assertEquals(0f, rate(40), 1e-6);
    }
}
