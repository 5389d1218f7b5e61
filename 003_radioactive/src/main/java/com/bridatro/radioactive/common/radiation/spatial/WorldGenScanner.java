package com.bridatro.radioactive.common.radiation.spatial;

import com.bridatro.radioactive.common.radiation.RadiationRegistry;
import com.bridatro.radioactive.common.radiation.capabilities.RadiationCapabilities;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraftforge.event.level.ChunkDataEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Scans loaded chunks for radioactive blocks and indexes them into the
 * per-chunk {@link RadiationIndex}, using the radiation values from
 * {@link com.bridatro.radioactive.common.radiation.RadiationRegistry}.
 */
@Mod.EventBusSubscriber(modid = "radioactive", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WorldGenScanner {

    /**
     * Stored in chunk data, so the scanned state survives reloads from disk.
     */
    private static final String SCANNED_NBT_KEY = "RadioactiveScanned";

    /** Transient, but we write a boolean so reloads don’t double-scan. */
    private static final Set<ChunkPos> SCANNED_CHUNKS =
            Collections.newSetFromMap(new ConcurrentHashMap<>());

    private WorldGenScanner() { /* no-op */ }

    // ------------------------------------------------------------------
    // Events
    // ------------------------------------------------------------------

    /** Called when a chunk is loaded from disk. */
    @SubscribeEvent
    public static void onChunkDataLoad(ChunkDataEvent.Load e) {
        // Only chunks whose saved data carries the flag are treated as already scanned.
        if (e.getData().m_128471_(SCANNED_NBT_KEY)) {
            SCANNED_CHUNKS.add(e.getChunk().m_7697_());
        }
    }

    /** Called when a chunk is saved to disk. */
    @SubscribeEvent
    public static void onChunkSave(ChunkDataEvent.Save e) {
        // The flag is written only for chunks still in the set when they are saved.
        if (SCANNED_CHUNKS.contains(e.getChunk().m_7697_())) {
            e.getData().m_128379_(SCANNED_NBT_KEY, true);
        }
    }

    /** Main scan hook. */
    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load e) {
        if (!(e.getLevel() instanceof ServerLevel sl) || e.isCanceled()) return;
        ChunkAccess chunk = e.getChunk();

        // Already handled?
        if (SCANNED_CHUNKS.contains(chunk.m_7697_())) return;

        // The scan comes before the chunk is added to the set.
        scanChunkForBlocks(sl, chunk);
        SCANNED_CHUNKS.add(chunk.m_7697_());

        // Ensure NBT tag is written next save
        if (chunk instanceof LevelChunk lc) {
            lc.m_8092_(true);
        }
    }

    @SubscribeEvent
    public static void onChunkUnload(ChunkEvent.Unload e) {
        // After unloading, a chunk counts as scanned only if its saved data carries the flag when
        // it is read back.
        SCANNED_CHUNKS.remove(e.getChunk().m_7697_());
    }

    // ------------------------------------------------------------------
    // Core scan
    // ------------------------------------------------------------------

    private static void scanChunkForBlocks(ServerLevel sl, ChunkAccess ch) {
        // Only full LevelChunks are scanned; other chunk types leave the index untouched.
        if (!(ch instanceof LevelChunk levelChunk)) return;

        levelChunk.getCapability(RadiationCapabilities.CHUNK_RADIATION)
                .ifPresent(cap -> {
                    RadiationIndex localIndex = cap.getIndex();
                    boolean sourcesFound = false;

                    // 1. Scan all block sections within the chunk.
                    for (int sectionIdx = sl.m_151560_(); sectionIdx < sl.m_151561_(); ++sectionIdx) {
                        LevelChunkSection section = levelChunk.m_183278_(sectionIdx - levelChunk.m_151560_());

                        // Null sections and sections for which m_188008_ holds are skipped without
                        // reading any block.
                        if (section == null || section.m_188008_()) continue;

                        // Section index times 16 gives its lowest block Y, e.g. index -4 gives
                        // -64.
                        int baseY = sectionIdx * 16;
                        int baseX = levelChunk.m_7697_().m_45604_();
                        int baseZ = levelChunk.m_7697_().m_45605_();

                        for (int lx = 0; lx < 16; ++lx) {
                            for (int ly = 0; ly < 16; ++ly) {
                                for (int lz = 0; lz < 16; ++lz) {
                                    BlockState state = section.m_62982_(lx, ly, lz);
                                    if (state.m_60795_()) continue;

                                    float rad = RadiationRegistry.getBlockRadiation(
                                            ForgeRegistries.BLOCKS.getKey(state.m_60734_()));
                                    // Only blocks with a registry value above zero are indexed,
                                    // each as its own source.
                                    if (rad > 0f) {
                                        BlockPos wp = new BlockPos(baseX + lx, baseY + ly, baseZ + lz);
                                        localIndex.add(RadiationSource.block(wp, rad));
                                        sourcesFound = true;
                                    }
                                }
                            }
                        }
                    }

                    // Mark the chunk dirty so the indexed sources get saved.
                    if (sourcesFound) {
                        // Chunks with no sources are not marked dirty here.
                        levelChunk.m_8092_(true);
                    }
                });
    }
}
