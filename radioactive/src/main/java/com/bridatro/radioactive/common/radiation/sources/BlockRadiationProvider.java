/*
 * Adds up block and container radiation around a player. It walks the square of chunks within the
 * configured chunk radius and sums the flux that each loaded chunk's radiation capability index
 * reports at the player's position. Each fresh total is stored in a shared static map keyed by
 * player UUID, along with the player's tick count, and is reused for a few ticks. Zero is returned
 * when both radiation toggles are off, or when no cached value applies and the player's chunk is
 * registered as safe.
 */
package com.bridatro.radioactive.common.radiation.sources;

import com.bridatro.radioactive.common.Radioactive;
import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;
import com.bridatro.radioactive.common.radiation.capabilities.RadiationCapabilities;
import com.bridatro.radioactive.common.radiation.sources.interfaces.IRadiationSourceProvider;
import com.bridatro.radioactive.common.radiation.spatial.SafeChunkRegistryAPI;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Calculates block/container radiation from nearby chunks using each chunk's spatial radiation index.
 * Results are cached per player for a short number of ticks.
 */
public class BlockRadiationProvider implements IRadiationSourceProvider {

    /**
     * A computed total, paired with the player's own tick counter at the moment it was computed.
     */
    private record CachedFluxResult(float value, int tickCached) {
    }

    /**
     * Shared by every instance and thread; each fresh scan replaces the player's previous entry.
     */
    private static final Map<UUID, CachedFluxResult> FLUX_CACHE = new ConcurrentHashMap<>();
    private static final int CACHE_DURATION_TICKS = 5;

    @Override
    public float getRadiation(Player player) {
        if (!RadioactiveCommonConfigs.ENABLE_BLOCK_RADIATION.get()
                && !RadioactiveCommonConfigs.ENABLE_CONTAINER_RADIATION.get())
            return 0.0F;

        CachedFluxResult cached = FLUX_CACHE.get(player.m_20148_());
        // The cached value is used only while its age is in the range 0 to 4 ticks. For example, a
        // value cached at tick 100 is returned at ticks 100 to 104 and rescanned at 105. A
        // negative age, where the counter is below the stored tick, also forces a rescan.
        if (cached != null && player.f_19797_ - cached.tickCached < CACHE_DURATION_TICKS
                && player.f_19797_ - cached.tickCached >= 0) {
            return cached.value;
        }

        final boolean debug = RadioactiveCommonConfigs.ENABLE_RADIATION_DEBUG_LOGS.get();

        if (SafeChunkRegistryAPI.isSafe(player.m_9236_(),
                player.m_146902_())) {
            if (debug)
                Radioactive.LOGGER.debug("Player {} is in a SAFE chunk (Radiation Absorber active). Skipping block/container radiation scan.", player.m_7755_().getString());
            return 0.0F;
        }

        // The cast requires this to run on the server level.
        final ServerLevel level = (ServerLevel) player.m_9236_();
        final float blockRadius = RadioactiveCommonConfigs.ENVIRONMENTAL_SCAN_RADIUS.get().floatValue();
        final int chunkRadius = RadioactiveCommonConfigs.PLAYER_SCAN_RADIUS_CHUNKS.get();

        if (debug) {
            Radioactive.LOGGER.debug("Scanning radiation for player {} at position {}", player.m_7755_().getString(),
                    player.m_20182_());
        }

        // The lambda below cannot assign a local variable, so the running sum is held in an
        // AtomicReference.
        AtomicReference<Float> localBlockRad = new AtomicReference<>(0.0F);
        ChunkPos playerChunkPos = player.m_146902_();

        if (debug)
            Radioactive.LOGGER.debug("Scanning {} chunks around player (radius: {} chunks, block radius: {} blocks)",
                    ((chunkRadius * 2 + 1) * (chunkRadius * 2 + 1)), chunkRadius, blockRadius);

        // A chunk radius of 2 visits a 5 by 5 square, which is 25 chunks centred on the player's
        // chunk.
        for (int cz = -chunkRadius; cz <= chunkRadius; cz++) {
            for (int cx = -chunkRadius; cx <= chunkRadius; cx++) {
                ChunkPos pos = new ChunkPos(playerChunkPos.f_45578_ + cx, playerChunkPos.f_45579_ + cz);
                LevelChunk chunk = level.m_7726_().m_7131_(pos.f_45578_, pos.f_45579_);
                // Chunks that come back null are skipped and add nothing.
                if (chunk != null) {
                    chunk.getCapability(RadiationCapabilities.CHUNK_RADIATION).ifPresent(cap -> {
                        // The flux is measured from the player's exact position with the block
                        // radius, so sources in neighbouring chunks also count.
                        float chunkRad = cap.getIndex().flux(player.m_20182_(), blockRadius, player, level);
                        if (debug && chunkRad > 0)
                            Radioactive.LOGGER.debug("Chunk {} contributed {} radiation (R-Tree has {} sources)", pos, chunkRad,
                                    cap.getIndex().size());
                        localBlockRad.updateAndGet(v -> v + chunkRad);
                    });
                } else {
                    if (debug)
                        Radioactive.LOGGER.debug("Chunk at {} is not loaded, skipping", pos);
                }
            }
        }

        float total = localBlockRad.get();
        // Zero totals are cached as well, which stops empty areas from being rescanned every tick.
        FLUX_CACHE.put(player.m_20148_(), new CachedFluxResult(total, player.f_19797_));

        if (debug) {
            if (total > 0)
                Radioactive.LOGGER.debug("Total block/container radiation for player {}: {}",
                        player.m_7755_().getString(), total);
            else
                Radioactive.LOGGER.debug("No block/container radiation detected for player {}", player.m_7755_().getString());
        }
        return total;
    }
}
