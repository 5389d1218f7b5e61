package com.bridatro.radioactive.common.radiation.spatial;

import com.bridatro.radioactive.common.Radioactive;
import com.bridatro.radioactive.common.tags.ModTags;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Shielding tags and all three caches are static and shared by every dimension; they are reset
 * together on datapack reload and on server start and stop.
 */
@Mod.EventBusSubscriber(modid = "radioactive", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class RadiationRaycast {

    /**
     * Internal record to cache both the calculated exposure factor and the list of chunks
     * that the ray traversed. This allows for granular cache invalidation.
     */
    private record CachedRaycastResult(float exposureFactor, Set<ChunkPos> traversedChunks) {}

    /**
     * Only written by initializeShieldingTags, which runs on a server data load, so until then
     * every block resolves to zero shielding.
     */
    private static final Map<TagKey<Block>, Float> SHIELDING_TAGS = new HashMap<>();
    /**
     * One entry per block, holding the highest shielding among its tags; it is cleared whenever
     * SHIELDING_TAGS is rebuilt.
     */
    private static final Map<Block, Float> BLOCK_SHIELDING_CACHE = new ConcurrentHashMap<>();
    /**
     * Keyed by dimension, then by the packed player block position, then by the source's hashCode.
     */
    private static final Map<ResourceLocation, Map<Long, Map<Integer, CachedRaycastResult>>> RAYCAST_CACHE = new ConcurrentHashMap<>();
    /**
     * A mark is not removed when a ray is recomputed, so any ray crossing a marked chunk is
     * raycast again on every call until the next periodic clear.
     */
    private static final Map<ResourceLocation, Set<ChunkPos>> MODIFIED_CHUNKS = new ConcurrentHashMap<>();
    private static int cleanupCounter = 0;
    /**
     * Counted in END-phase server ticks; at 20 ticks per second this is about five minutes.
     */
    private static final int CLEANUP_INTERVAL = 6000;

    private static void initializeShieldingTags() {
        SHIELDING_TAGS.clear();
        SHIELDING_TAGS.put(ModTags.LIGHT_SHIELDING, 0.1f);
        SHIELDING_TAGS.put(ModTags.MEDIUM_SHIELDING, 0.3f);
        SHIELDING_TAGS.put(ModTags.HEAVY_SHIELDING, 0.6f);
        SHIELDING_TAGS.put(ModTags.TOTAL_SHIELDING, 0.95f);
        SHIELDING_TAGS.put(ModTags.STONE_ORE_REPLACEABLES, 0.25f);
        SHIELDING_TAGS.put(ModTags.METAL_STORAGE_BLOCKS, 0.5f);
    }

    public static float calculateExposure(RadiationSource source, Player player, ServerLevel level) {
        Vec3 playerPos = player.m_20182_();
        Vec3 sourceCenter = getSourceCenter(source);
        BlockPos playerBlockPos = player.m_20183_();
        ResourceLocation dimension = level.m_46472_().m_135782_();

        // 1. Check if we have a cached result.
        CachedRaycastResult cachedResult = getCachedRaycast(level, playerBlockPos, source);
        // The lookup is keyed by the player's block position, so moving within one block reuses
        // the result while the ray starts at the exact position.
        if (cachedResult != null) {
            // 2. If cached, check if any chunk on the ray's path has been modified.
            boolean isCacheStillValid = true;
            Set<ChunkPos> modifiedInDim = MODIFIED_CHUNKS.get(dimension);
            if (modifiedInDim != null && !modifiedInDim.isEmpty()) {
                for (ChunkPos traversedChunk : cachedResult.traversedChunks()) {
                    if (modifiedInDim.contains(traversedChunk)) {
                        isCacheStillValid = false;
                        break;
                    }
                }
            }
            if (isCacheStillValid) {
                return cachedResult.exposureFactor();
            }
        }

        // 3. If not cached or cache is invalid, perform the raycast.
        CachedRaycastResult newResult = performRaycast(level, playerPos, sourceCenter);
        // Overwrites any stale entry for the same position and source.
        cacheRaycastResult(level, playerBlockPos, source, newResult);
        return newResult.exposureFactor();
    }

    private static CachedRaycastResult getCachedRaycast(ServerLevel level, BlockPos playerPos, RadiationSource source) {
        Map<Long, Map<Integer, CachedRaycastResult>> dimensionCache = RAYCAST_CACHE.get(level.m_46472_().m_135782_());
        if (dimensionCache == null) return null;

        Map<Integer, CachedRaycastResult> positionCache = dimensionCache.get(positionHash(playerPos));
        if (positionCache == null) return null;

        return positionCache.get(source.hashCode());
    }

    private static void cacheRaycastResult(ServerLevel level, BlockPos playerPos, RadiationSource source, CachedRaycastResult result) {
        ResourceLocation dimension = level.m_46472_().m_135782_();
        Map<Long, Map<Integer, CachedRaycastResult>> dimCache = RAYCAST_CACHE.computeIfAbsent(dimension, k -> new ConcurrentHashMap<>());
        Map<Integer, CachedRaycastResult> posCache = dimCache.computeIfAbsent(positionHash(playerPos), k -> new ConcurrentHashMap<>());
        posCache.put(source.hashCode(), result);
    }

    private static CachedRaycastResult performRaycast(ServerLevel level, Vec3 start, Vec3 end) {
        // Beyond 200 blocks (squared distance above 40000) exposure is zero; the empty chunk set
        // means block edits never invalidate this entry, and only a cache clear does.
        if (start.m_82557_(end) > 200 * 200) {
            return new CachedRaycastResult(0.0f, Collections.emptySet());
        }

        // Use Bresenham's algorithm for fast and accurate block traversal.
        int x0 = (int) Math.floor(start.f_82479_);
        int y0 = (int) Math.floor(start.f_82480_);
        int z0 = (int) Math.floor(start.f_82481_);
        int x1 = (int) Math.floor(end.f_82479_);
        int y1 = (int) Math.floor(end.f_82480_);
        int z1 = (int) Math.floor(end.f_82481_);

        int dx = Math.abs(x1 - x0);
        int dy = Math.abs(y1 - y0);
        int dz = Math.abs(z1 - z0);

        int stepX = x0 < x1 ? 1 : -1;
        int stepY = y0 < y1 ? 1 : -1;
        int stepZ = z0 < z1 ? 1 : -1;

        BlockPos.MutableBlockPos currentPos = new BlockPos.MutableBlockPos(x0, y0, z0);
        Set<ChunkPos> traversedChunks = new HashSet<>();
        float cumulativeShielding = 0.0f;

        // The loop follows whichever axis has the largest span; when start and end share a block
        // all spans are zero, this branch runs no steps, and only the end block is checked.
        if (dx >= dy && dx >= dz) {
            int err1 = 2 * dy - dx;
            int err2 = 2 * dz - dx;
            // Covers the start block and every block before the end one; the end block is handled
            // after the loops.
            for (int i = 0; i < dx; i++) {
                cumulativeShielding = processBlock(level, currentPos, traversedChunks, cumulativeShielding);
                if (err1 > 0) { y0 += stepY; err1 -= 2 * dx; }
                if (err2 > 0) { z0 += stepZ; err2 -= 2 * dx; }
                err1 += 2 * dy; err2 += 2 * dz; x0 += stepX;
                currentPos.m_122178_(x0, y0, z0);
            }
        } else if (dy >= dx && dy >= dz) {
            int err1 = 2 * dx - dy;
            int err2 = 2 * dz - dy;
            for (int i = 0; i < dy; i++) {
                cumulativeShielding = processBlock(level, currentPos, traversedChunks, cumulativeShielding);
                if (err1 > 0) { x0 += stepX; err1 -= 2 * dy; }
                if (err2 > 0) { z0 += stepZ; err2 -= 2 * dy; }
                err1 += 2 * dx; err2 += 2 * dz; y0 += stepY;
                currentPos.m_122178_(x0, y0, z0);
            }
        } else {
            int err1 = 2 * dx - dz;
            int err2 = 2 * dy - dz;
            for (int i = 0; i < dz; i++) {
                cumulativeShielding = processBlock(level, currentPos, traversedChunks, cumulativeShielding);
                if (err1 > 0) { x0 += stepX; err1 -= 2 * dz; }
                if (err2 > 0) { y0 += stepY; err2 -= 2 * dz; }
                err1 += 2 * dx; err2 += 2 * dy; z0 += stepZ;
                currentPos.m_122178_(x0, y0, z0);
            }
        }
        // Without this call the end block's shielding and chunk would be missing.
        cumulativeShielding = processBlock(level, currentPos, traversedChunks, cumulativeShielding); // Check end block

        float finalExposure = 1.0f - Math.min(1.0f, cumulativeShielding);
        return new CachedRaycastResult(finalExposure, traversedChunks);
    }

    private static float processBlock(ServerLevel level, BlockPos pos, Set<ChunkPos> traversedChunks, float cumulativeShielding) {
        // Chunks are recorded for every visited block, including those that add no shielding, so
        // edits anywhere on the path invalidate the result.
        traversedChunks.add(new ChunkPos(pos));
        BlockState state = level.m_8055_(pos);
        if (!state.m_60795_()) {
            float blockShielding = getBlockShielding(state.m_60734_());
            // Each block stops its share of what is left, e.g. 0.5 then 0.5 gives 0.5 + 0.5 * 0.5
            // = 0.75, so exposure is 0.25.
            return cumulativeShielding + blockShielding * (1.0f - cumulativeShielding);
        }
        return cumulativeShielding;
    }

    /**
     * A block in several tags takes the single highest value, not their sum; a block in none gets
     * 0.
     */
    private static float getBlockShielding(Block block) {
        return BLOCK_SHIELDING_CACHE.computeIfAbsent(block, b -> {
            float highestValue = 0.0f;
            for (Map.Entry<TagKey<Block>, Float> entry : SHIELDING_TAGS.entrySet()) {
                if (ForgeRegistries.BLOCKS.tags().getTag(entry.getKey()).contains(b)) {
                    if (entry.getValue() > highestValue) {
                        highestValue = entry.getValue();
                    }
                }
            }
            return highestValue;
        });
    }

    public static void markChunkModified(ServerLevel level, ChunkPos pos) {
        MODIFIED_CHUNKS.computeIfAbsent(level.m_46472_().m_135782_(), k -> ConcurrentHashMap.newKeySet()).add(pos);
    }

    private static long positionHash(BlockPos pos) {
        // Packs 26 bits of the first coordinate at bit 38, 12 bits of the second at bit 26 and 26
        // bits of the third at bit 0, e.g. (1, 2, 3) gives (1 << 38) | (2 << 26) | 3.
        return (((long) pos.m_123341_() & 0x3FFFFFFL) << 38) | (((long) pos.m_123342_() & 0xFFFL) << 26) | ((long) pos.m_123343_() & 0x3FFFFFFL);
    }

    private static Vec3 getSourceCenter(RadiationSource source) {
        double[] mins = source.bounds().mins();
        double[] maxes = source.bounds().maxes();
        // Midpoint of the bounds, e.g. mins (0, 0, 0) and maxes (1, 1, 1) give (0.5, 0.5, 0.5).
        return new Vec3((mins[0] + maxes[0]) / 2, (mins[1] + maxes[1]) / 2, (mins[2] + maxes[2]) / 2);
    }

    @SubscribeEvent public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) { if (event.getLevel() instanceof ServerLevel level) markChunkModified(level, new ChunkPos(event.getPos())); }
    @SubscribeEvent public static void onBlockBreak(BlockEvent.BreakEvent event) { if (!event.isCanceled() && event.getLevel() instanceof ServerLevel level) markChunkModified(level, new ChunkPos(event.getPos())); }
    /**
     * Shielding tags are rebuilt before the block cache is cleared, so values computed afterwards
     * use the new tags.
     */
    @SubscribeEvent public static void onTagsUpdated(TagsUpdatedEvent event) { if (event.getUpdateCause() == TagsUpdatedEvent.UpdateCause.SERVER_DATA_LOAD) { Radioactive.LOGGER.info("Datapacks reloaded. Re-initializing shielding tags and clearing caches to apply new shielding rules."); initializeShieldingTags(); BLOCK_SHIELDING_CACHE.clear(); RAYCAST_CACHE.clear(); MODIFIED_CHUNKS.clear(); } }
    /**
     * Resets the counter before clearing, so the next cleanup is one full interval later.
     */
    @SubscribeEvent public static void onServerTick(TickEvent.ServerTickEvent event) { if (event.phase != TickEvent.Phase.END) return; cleanupCounter++; if (cleanupCounter >= CLEANUP_INTERVAL) { cleanupCounter = 0; RAYCAST_CACHE.clear(); MODIFIED_CHUNKS.clear(); Radioactive.LOGGER.debug("Cleared radiation caches during periodic cleanup."); } }
    @SubscribeEvent public static void onChunkLoad(net.minecraftforge.event.level.ChunkEvent.Load event) { }
    /**
     * Only the unloaded dimension's entries are dropped; the shielding caches stay.
     */
    @SubscribeEvent public static void onWorldUnload(net.minecraftforge.event.level.LevelEvent.Unload event) { if (event.getLevel() instanceof ServerLevel level) { ResourceLocation dimension = level.m_46472_().m_135782_(); RAYCAST_CACHE.remove(dimension); MODIFIED_CHUNKS.remove(dimension); } }
    @SubscribeEvent public static void onServerStarted(net.minecraftforge.event.server.ServerStartedEvent event) { BLOCK_SHIELDING_CACHE.clear(); RAYCAST_CACHE.clear(); MODIFIED_CHUNKS.clear(); }

    @SubscribeEvent
    public static void onServerStopping(net.minecraftforge.event.server.ServerStoppingEvent event) { onServerStarted(null); }
}
