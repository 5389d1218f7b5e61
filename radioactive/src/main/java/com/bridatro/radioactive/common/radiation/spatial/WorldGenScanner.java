package com.bridatro.radioactive.common.radiation.spatial;

import com.bridatro.radioactive.common.radiation.RadiationRegistry;
import com.bridatro.radioactive.common.radiation.capabilities.RadiationCapabilities;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import it.unimi.dsi.fastutil.longs.LongSets;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraftforge.event.level.ChunkDataEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Scans loaded chunks for radioactive blocks and indexes them into the
 * per-chunk {@link RadiationIndex}, using the radiation values from
 * {@link com.bridatro.radioactive.common.radiation.RadiationRegistry}.
 */
@Mod.EventBusSubscriber(modid = "radioactive", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class WorldGenScanner {

	/** Stored in chunk data, so the scanned state survives reloads from disk. */
	private static final String SCANNED_NBT_KEY   = "RadioactiveScanned";
	/**
	 * Each level has its own set of packed chunk positions; the NBT flag carries scanned state
	 * across restarts.
	 */
	private static final Map<LevelAccessor, LongSet> SCANNED_CHUNKS = Collections.synchronizedMap(new WeakHashMap<>());

	private static LongSet scanned(LevelAccessor level) {
		return SCANNED_CHUNKS.computeIfAbsent(level, l -> LongSets.synchronize(new LongOpenHashSet()));
	}

	/* ---------- chunk persistence handling ---------- */

	/** Called when a chunk is loaded from disk. */
	@SubscribeEvent
	public static void onChunkDataLoad(ChunkDataEvent.Load e) {
		// Chunks saved with the flag enter the set here, so their later load event does not scan
		// them again.
		if (e.getData().m_128471_(SCANNED_NBT_KEY))
			scanned(e.getLevel()).add(e.getChunk().m_7697_().m_45588_());
	}

	/** Called when a chunk is saved to disk. */
	@SubscribeEvent
	public static void onChunkDataSave(ChunkDataEvent.Save e) {
		// The flag is written only for chunks in the set, so an unscanned chunk saves without it.
		if (scanned(e.getLevel()).contains(e.getChunk().m_7697_().m_45588_()))
			e.getData().m_128379_(SCANNED_NBT_KEY, true);
	}

	/* ---------- first‑time scan ---------- */

	/** Main scan hook. */
	@SubscribeEvent
	public static void onChunkLoad(ChunkEvent.Load e) {
		if (!(e.getLevel() instanceof ServerLevel sl) || e.isCanceled()) return;
		ChunkAccess chunk = e.getChunk();
		long key = chunk.m_7697_().m_45588_();
		// Only a full chunk holding the capability can be scanned, so only then is the key recorded;
		// add returns true only the first time.
		if (chunk instanceof LevelChunk levelChunk && levelChunk.getCapability(RadiationCapabilities.CHUNK_RADIATION).isPresent()
				&& scanned(sl).add(key)) {          // true → first time
			scanChunkForBlocks(sl, chunk);
		}
	}

	private static void scanChunkForBlocks(ServerLevel sl, ChunkAccess chunkAccess) {
		// Only full LevelChunks are scanned; other chunk types leave the index untouched.
		if (!(chunkAccess instanceof LevelChunk levelChunk)) return;
		
		// Get the capability for this chunk
		levelChunk.getCapability(RadiationCapabilities.CHUNK_RADIATION).ifPresent(chunkRadiation -> {
			RadiationIndex localIndex = chunkRadiation.getIndex();
			boolean sourcesFound = false;
			
			for (int sectionIdx = sl.m_151560_(); sectionIdx < sl.m_151561_(); sectionIdx++) {
				LevelChunkSection section = levelChunk.m_183278_(sectionIdx - levelChunk.m_151560_());
				// Null sections and sections for which m_188008_ holds are skipped without
				// reading any block.
				if (section == null || section.m_188008_()) continue;
				
				// baseY treats the loop value as a section coordinate: -4 gives block Y -64, 3
				// gives 48.
				int baseY = sectionIdx * 16;
				int baseX = levelChunk.m_7697_().m_45604_();
				int baseZ = levelChunk.m_7697_().m_45605_();
				
				for (int lx = 0; lx < 16; lx++) {
					for (int ly = 0; ly < 16; ly++) {
						for (int lz = 0; lz < 16; lz++) {
							// Each section costs 4096 state reads. Each radiating block becomes
							// its own source and takes the write lock once.
							BlockState state = section.m_62982_(lx, ly, lz);
							if (state.m_60795_()) continue;
							float rad = RadiationRegistry.getBlockRadiation(state.m_60734_());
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
			
			// Mark the chunk as modified so capabilities are saved
			// Chunks with no sources are not marked dirty here.
			if (sourcesFound) {
				levelChunk.m_8092_(true);
			}
		});
	}

	private WorldGenScanner() {}
}
