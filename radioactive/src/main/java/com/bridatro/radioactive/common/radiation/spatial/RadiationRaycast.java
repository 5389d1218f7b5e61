package com.bridatro.radioactive.common.radiation.spatial;

import com.bridatro.radioactive.common.Radioactive;
import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;
import com.bridatro.radioactive.common.tags.ModTags;

import it.unimi.dsi.fastutil.ints.Int2ObjectMaps;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMaps;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A static utility for performing raycasting to determine the amount of radiation
 * that reaches a target from a source. This version is optimized for server-side use
 * and thread-safe to allow for asynchronous calculations.
 * Shielding tags and all three caches are static and shared by every dimension; they are reset
 * together on datapack reload and on server start and stop.
 */
@Mod.EventBusSubscriber(modid = "radioactive", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class RadiationRaycast {

    // A map from a shielding property tag to its shielding value.
    /**
     * Only written by initializeShieldingTags, which runs on a server data load, so until then
     * every block resolves to zero shielding.
     */
    private static final Map<TagKey<Block>, Float> SHIELDING_TAGS = new HashMap<>();
    // A cache to store the calculated shielding for a block to avoid expensive tag lookups.
    /**
     * One entry per block, holding the highest shielding among its tags; it is cleared whenever
     * SHIELDING_TAGS is rebuilt.
     */
    private static final Map<Block, Float> BLOCK_SHIELDING_CACHE = new ConcurrentHashMap<>();

    // Shared executor for background ray casting with cooperative lifecycle.
    private static final Object RAY_EXEC_LOCK = new Object();
    /**
     * The executor is created when the class loads and may later be replaced by
     * getRayExecutorIfRunning. It is volatile so that a replacement published by one thread is
     * seen by the others.
     */
    private static volatile ExecutorService RAY_EXEC = createRayExecutor();
    private static volatile boolean SERVER_STOPPING = false;

    // Creates a fixed-size daemon executor with one thread fewer than the available CPUs (at least two).
    private static ExecutorService createRayExecutor() {
        // Example: 8 CPUs give 7 threads, while 1 or 2 CPUs still give 2.
        int threads = Math.max(2, Runtime.getRuntime().availableProcessors() - 1);
        return Executors.newFixedThreadPool(threads, r -> {
            Thread t = new Thread(r, "Radioactive-RadiationRaycast");
            // Daemon threads do not keep the JVM alive if shutdown is skipped.
            t.setDaemon(true);
            return t;
        });
    }

    // Returns a live executor or null if server is stopping.
    private static ExecutorService getRayExecutorIfRunning() {
        if (SERVER_STOPPING) return null;
        ExecutorService exec = RAY_EXEC;
        if (exec == null || exec.isShutdown() || exec.isTerminated()) {
            synchronized (RAY_EXEC_LOCK) {
                // The flag and the executor are checked again under the lock, so threads that all
                // saw a dead executor create only one replacement.
                if (SERVER_STOPPING) return null;
                exec = RAY_EXEC;
                if (exec == null || exec.isShutdown() || exec.isTerminated()) {
                    RAY_EXEC = exec = createRayExecutor();
                }
            }
        }
        return exec;
    }

    /**
     * The cache for raycast results, keyed by dimension, target position hash and source hash.
     * Thread safety comes from ConcurrentHashMap and synchronized fastutil maps.
     */
    private static final Map<ResourceLocation, Map<Long, Map<Integer, CachedRaycastResult>>> RAYCAST_CACHE = new ConcurrentHashMap<>();

    // A set of chunks that have been modified since the last cache clear.
    /**
     * A mark is not removed when a ray is recomputed, so any ray crossing a marked chunk is
     * raycast again on every call until the next periodic clear.
     */
    private static final Map<ResourceLocation, Set<ChunkPos>> MODIFIED_CHUNKS = new ConcurrentHashMap<>();

    /**
     * Counted in END-phase server ticks; at 20 ticks per second this is about five minutes.
     */
    private static final int CLEANUP_INTERVAL = 6000;
    /**
     * Only onServerTick reads or writes this counter.
     */
    private static int cleanupCounter = 0;

    // Precomputed shielding map for hot-path lookups.
    private static volatile Map<Block, Float> PRECOMPUTED_SHIELDING = Collections.emptyMap();

    /**
     * Internal record to cache both the calculated exposure factor and the list of chunks
     * that the ray traversed. This allows for granular cache invalidation.
     */
    private record CachedRaycastResult(float exposureFactor, Set<ChunkPos> traversedChunks, long creationTick) {}

    // The cache expiry time in server ticks (20 ticks = 1 second).
    private static final int CACHE_EXPIRY_TICKS = 60;

    /**
     * This lets the async raycast read blocks from a snapshot instead of the live level.
     */
    private interface BlockStateAccessor {
        BlockState getBlockState(BlockPos pos);
    }

    /**
     * The map is cleared first, so after each call it holds exactly these six entries.
     */
    private static void initializeShieldingTags() {
        SHIELDING_TAGS.clear();
        // Maps a specific block-property tag to a shielding value.
        SHIELDING_TAGS.put(ModTags.LIGHT_SHIELDING, 0.1f);
        SHIELDING_TAGS.put(ModTags.MEDIUM_SHIELDING, 0.3f);
        SHIELDING_TAGS.put(ModTags.HEAVY_SHIELDING, 0.6f);
        // 0.95 is below the 0.99 cutoff in processBlock. Blocks in this tag reduce exposure
        // multiplicatively and do not end the ray by themselves.
        SHIELDING_TAGS.put(ModTags.TOTAL_SHIELDING, 0.95f);
        SHIELDING_TAGS.put(ModTags.STONE_ORE_REPLACEABLES, 0.25f);
        SHIELDING_TAGS.put(ModTags.METAL_STORAGE_BLOCKS, 0.5f);
    }

    //<editor-fold desc="Core Raycasting Logic">

    /**
     * Calculates the exposure factor from a RadiationSource to a specific point.
     */
    public static float calculateExposure(RadiationSource source, Player player, ServerLevel level) {
        return calculateExposure(source, player.m_20182_(), player.m_20183_(), level);
    }

    /**
     * Asynchronously calculates the exposure factor. Returns a future that will complete with the result.
     */
    public static CompletableFuture<Float> calculateExposureAsync(RadiationSource source, Vec3 targetPos, BlockPos targetBlockPos, ServerLevel level) {
        final Vec3 sourceCenter = getSourceCenter(source);

        // Early distance culling to skip expensive checks.
        if (targetPos.m_82557_(sourceCenter) > 40000.0) {
            return CompletableFuture.completedFuture(0.0f);
        }

        // Try cache first to avoid unnecessary async work.
        CachedRaycastResult cached = getCachedRaycast(level, targetBlockPos, source);
        if (cached != null) {
            ResourceLocation dim = level.m_46472_().m_135782_();
            Set<ChunkPos> modified = MODIFIED_CHUNKS.get(dim);
            // The same 60-tick expiry as the synchronous path.
            if ((modified == null || modified.isEmpty() || Collections.disjoint(modified, cached.traversedChunks()))
                    && level.m_46467_() - cached.creationTick() < CACHE_EXPIRY_TICKS) {
                return CompletableFuture.completedFuture(cached.exposureFactor());
            }
        }

        final Set<ChunkPos> chunks = estimateChunksAlongRay(targetPos, sourceCenter);
        // The snapshot is built on the calling thread and copies whole loaded chunks at full
        // height. With minY -64 and maxY 320 that is 16 * 16 * 384 = 98,304 states per chunk on
        // the ray.
        final BlockStateAccessor snapshot = buildSnapshot(level, chunks);

        // Get a live executor; if server is stopping, return 0 to avoid NPEs.
        ExecutorService exec = getRayExecutorIfRunning();
        if (exec == null) {
            return CompletableFuture.completedFuture(0.0f);
        }

        // The tick is captured here, before submitting, because the snapshot overload of
        // performRaycast stamps its result with 0.
        final long creationTick = level.m_46467_();
        try {
            // An exception inside the task completes the future with 0.0 rather than failing it,
            // and nothing is cached for that call.
            return CompletableFuture.supplyAsync(() -> {
                CachedRaycastResult computed = performRaycast(snapshot, targetPos, sourceCenter);
                CachedRaycastResult res = new CachedRaycastResult(
                        computed.exposureFactor(),
                        computed.traversedChunks(),
                        creationTick
                );
                // This write happens on a pool thread while the server thread may read or write
                // the same maps. That is why the inner maps are synchronized.
                cacheRaycastResult(level, targetBlockPos, source, res);
                return res.exposureFactor();
            }, exec).exceptionally(error -> 0.0f);
        } catch (RejectedExecutionException ex) {
            // Executor rejected due to shutdown; return neutral result.
            return CompletableFuture.completedFuture(0.0f);
        }
    }

    /**
     * Calculates the exposure factor from a RadiationSource to a specific point.
     *
     * @param source The radiation source.
     * @param targetPos The end position of the ray.
     * @param targetBlockPos The block position for caching.
     * @param level The server level.
     * @return A float from 0.0 (fully shielded) to 1.0 (unshielded).
     */
    public static float calculateExposure(RadiationSource source, Vec3 targetPos, BlockPos targetBlockPos, ServerLevel level) {
        final Vec3 sourceCenter = getSourceCenter(source);
        final ResourceLocation dimension = level.m_46472_().m_135782_();

        // Step 1: Attempt to retrieve a valid result from the cache.
        CachedRaycastResult cachedResult = getCachedRaycast(level, targetBlockPos, source);
        if (cachedResult != null) {
            // Step 2: Validate the cached result.
            boolean isCacheStillValid = true;

            // Check if any chunks along the original ray have been modified.
            Set<ChunkPos> modifiedInDim = MODIFIED_CHUNKS.get(dimension);
            if (modifiedInDim != null && !modifiedInDim.isEmpty()) {
                if (!Collections.disjoint(modifiedInDim, cachedResult.traversedChunks())) {
                    isCacheStillValid = false; // Cache is invalid due to chunk modification.
                }
            }

            // Check if the result has expired based on its age.
            if (isCacheStillValid) {
                // Example: a result stored at tick 1000 is served through tick 1059 and recomputed
                // at tick 1060.
                long age = level.m_46467_() - cachedResult.creationTick;
                if (age < CACHE_EXPIRY_TICKS) {
                    return cachedResult.exposureFactor();
                }
            }
        }

        // Step 3: If cache is missed or invalid, perform a new raycast.
        CachedRaycastResult newResult = performRaycast(level, targetPos, sourceCenter);

        // Step 4: Store the new, valid result in the cache.
        cacheRaycastResult(level, targetBlockPos, source, newResult);

        return newResult.exposureFactor();
    }

    /**
     * Centralized cache retrieval logic.
     */
    private static CachedRaycastResult getCachedRaycast(ServerLevel level, BlockPos targetBlockPos, RadiationSource source) {
        Map<Long, Map<Integer, CachedRaycastResult>> dimensionCache = RAYCAST_CACHE.get(level.m_46472_().m_135782_());
        if (dimensionCache == null) {
            return null;
        }

        Map<Integer, CachedRaycastResult> positionCache = dimensionCache.get(positionHash(targetBlockPos));
        if (positionCache == null) {
            return null;
        }

        // The key is source.hashCode() alone, so two sources with equal hash codes at the same
        // target position share one entry.
        return positionCache.get(source.hashCode());
    }

    /**
     * Centralized cache storing logic.
     */
    private static void cacheRaycastResult(ServerLevel level, BlockPos targetBlockPos, RadiationSource source, CachedRaycastResult result) {
        ResourceLocation dimension = level.m_46472_().m_135782_();
        Map<Long, Map<Integer, CachedRaycastResult>> dimCache = RAYCAST_CACHE.computeIfAbsent(dimension, k -> Long2ObjectMaps.synchronize(new Long2ObjectOpenHashMap<>()));
        Map<Integer, CachedRaycastResult> posCache = dimCache.computeIfAbsent(positionHash(targetBlockPos), k -> Int2ObjectMaps.synchronize(new Int2ObjectOpenHashMap<>()));
        // A newer result for the same dimension, position and source replaces the old one.
        posCache.put(source.hashCode(), result);
    }

    /**
     * The actual ray casting logic using a Bresenham-style 3D line traversal.
     *
     * @param level The server level to check blocks in.
     * @param start The starting position of the ray.
     * @param end The ending position of the ray.
     * @return A CachedRaycastResult containing the calculated exposure and traversed chunks.
     */
    private static CachedRaycastResult performRaycast(ServerLevel level, Vec3 start, Vec3 end) {
        // Exit early if the distance is too large to be realistic.
        if (start.m_82557_(end) > 40000.0) {
            // A culled ray returns 0 exposure with no traversed chunks. No chunk modification can
            // invalidate it, only expiry or a cache clear.
            return new CachedRaycastResult(0.0f, Collections.emptySet(), level.m_46467_());
        }

        // floor is used rather than a plain cast so that negative coordinates land in the
        // containing block: -0.5 becomes -1, where a cast would give 0.
        final int x0 = (int) Math.floor(start.f_82479_);
        final int y0 = (int) Math.floor(start.f_82480_);
        final int z0 = (int) Math.floor(start.f_82481_);
        final int x1 = (int) Math.floor(end.f_82479_);
        final int y1 = (int) Math.floor(end.f_82480_);
        final int z1 = (int) Math.floor(end.f_82481_);

        final int dx = Math.abs(x1 - x0);
        final int dy = Math.abs(y1 - y0);
        final int dz = Math.abs(z1 - z0);

        // When an axis delta is 0 its step is -1, but its error term never goes positive, so that
        // axis never moves.
        final int stepX = (x0 < x1) ? 1 : -1;
        final int stepY = (y0 < y1) ? 1 : -1;
        final int stepZ = (z0 < z1) ? 1 : -1;

        int currentX = x0, currentY = y0, currentZ = z0;

        BlockPos.MutableBlockPos currentPos = new BlockPos.MutableBlockPos(currentX, currentY, currentZ);
        Set<ChunkPos> traversedChunks = new HashSet<>();
        float cumulativeShielding = 0.0f;

        // Use Bresenham's algorithm for fast and accurate block traversal.
        // Main traversal loop based on the dominant axis
        // The loop follows whichever axis has the largest span; when start and end share a block
        // all spans are zero, this branch runs no steps, and only the end block is checked.
        if (dx >= dy && dx >= dz) { // X-axis dominant
            // Each minor axis steps once its error term goes positive. From (0,0,0) to (4,2,0) the
            // visited blocks are (0,0,0), (1,0,0), (2,1,0), (3,1,0), then (4,2,0) after the loop.
            int err1 = 2 * dy - dx;
            int err2 = 2 * dz - dx;
            // The loop visits dx blocks, and the block after the loop makes dx + 1. The start
            // block and the end block, which is the source's own block when called from
            // calculateExposure, both add shielding.
            for (int i = 0; i < dx; i++) {
                cumulativeShielding = processBlock(level, currentPos, traversedChunks, cumulativeShielding);
                // Stop at the first full block. The chunks recorded so far are enough for
                // invalidation, because while this block stands nothing past it changes the
                // result. The processBlock after the loop reads the same block again, and the
                // result stays 1.0.
                if (cumulativeShielding >= 1.0f) break;
                if (err1 > 0) { currentY += stepY; err1 -= 2 * dx; }
                if (err2 > 0) { currentZ += stepZ; err2 -= 2 * dx; }
                err1 += 2 * dy;
                err2 += 2 * dz;
                currentX += stepX;
                currentPos.m_122178_(currentX, currentY, currentZ);
            }
        } else if (dy >= dx && dy >= dz) { // Y-axis dominant
            int err1 = 2 * dx - dy;
            int err2 = 2 * dz - dy;
            for (int i = 0; i < dy; i++) {
                cumulativeShielding = processBlock(level, currentPos, traversedChunks, cumulativeShielding);
                if (cumulativeShielding >= 1.0f) break;
                if (err1 > 0) { currentX += stepX; err1 -= 2 * dy; }
                if (err2 > 0) { currentZ += stepZ; err2 -= 2 * dy; }
                err1 += 2 * dx;
                err2 += 2 * dz;
                currentY += stepY;
                currentPos.m_122178_(currentX, currentY, currentZ);
            }
        } else { // Z-axis dominant
            int err1 = 2 * dx - dz;
            int err2 = 2 * dy - dz;
            for (int i = 0; i < dz; i++) {
                cumulativeShielding = processBlock(level, currentPos, traversedChunks, cumulativeShielding);
                if (cumulativeShielding >= 1.0f) break;
                if (err1 > 0) { currentX += stepX; err1 -= 2 * dz; }
                if (err2 > 0) { currentY += stepY; err2 -= 2 * dz; }
                err1 += 2 * dx;
                err2 += 2 * dy;
                currentZ += stepZ;
                currentPos.m_122178_(currentX, currentY, currentZ);
            }
        }

        // Process the final block at the end of the ray
        // Without this call the end block's shielding and chunk would be missing.
        cumulativeShielding = processBlock(level, currentPos, traversedChunks, cumulativeShielding);

        // Final exposure is 1.0 minus the shielding.
        float finalExposure = 1.0f - Math.min(1.0f, cumulativeShielding);
        return new CachedRaycastResult(finalExposure, traversedChunks, level.m_46467_());
    }

    /**
     * Overload to allow raycasting against a provided snapshot accessor (for async use).
     */
    private static CachedRaycastResult performRaycast(BlockStateAccessor blocks, Vec3 start, Vec3 end) {
        if (start.m_82557_(end) > 40000.0) {
            // The tick here is 0. calculateExposureAsync restamps the result with the submitting
            // tick before caching it.
            return new CachedRaycastResult(0.0f, Collections.emptySet(), 0L);
        }

        final int x0 = (int) Math.floor(start.f_82479_);
        final int y0 = (int) Math.floor(start.f_82480_);
        final int z0 = (int) Math.floor(start.f_82481_);
        final int x1 = (int) Math.floor(end.f_82479_);
        final int y1 = (int) Math.floor(end.f_82480_);
        final int z1 = (int) Math.floor(end.f_82481_);

        final int dx = Math.abs(x1 - x0);
        final int dy = Math.abs(y1 - y0);
        final int dz = Math.abs(z1 - z0);

        final int stepX = (x0 < x1) ? 1 : -1;
        final int stepY = (y0 < y1) ? 1 : -1;
        final int stepZ = (z0 < z1) ? 1 : -1;

        int currentX = x0, currentY = y0, currentZ = z0;
        BlockPos.MutableBlockPos currentPos = new BlockPos.MutableBlockPos(currentX, currentY, currentZ);
        Set<ChunkPos> traversedChunks = new HashSet<>();
        float cumulativeShielding = 0.0f;

        if (dx >= dy && dx >= dz) {
            int err1 = 2 * dy - dx;
            int err2 = 2 * dz - dx;
            for (int i = 0; i < dx; i++) {
                cumulativeShielding = processBlock(blocks, currentPos, traversedChunks, cumulativeShielding);
                if (cumulativeShielding >= 1.0f) break;
                if (err1 > 0) { currentY += stepY; err1 -= 2 * dx; }
                if (err2 > 0) { currentZ += stepZ; err2 -= 2 * dx; }
                err1 += 2 * dy;
                err2 += 2 * dz;
                currentX += stepX;
                currentPos.m_122178_(currentX, currentY, currentZ);
            }
        } else if (dy >= dx && dy >= dz) {
            int err1 = 2 * dx - dy;
            int err2 = 2 * dz - dy;
            for (int i = 0; i < dy; i++) {
                cumulativeShielding = processBlock(blocks, currentPos, traversedChunks, cumulativeShielding);
                if (cumulativeShielding >= 1.0f) break;
                if (err1 > 0) { currentX += stepX; err1 -= 2 * dy; }
                if (err2 > 0) { currentZ += stepZ; err2 -= 2 * dy; }
                err1 += 2 * dx;
                err2 += 2 * dz;
                currentY += stepY;
                currentPos.m_122178_(currentX, currentY, currentZ);
            }
        } else {
            int err1 = 2 * dx - dz;
            int err2 = 2 * dy - dz;
            for (int i = 0; i < dz; i++) {
                cumulativeShielding = processBlock(blocks, currentPos, traversedChunks, cumulativeShielding);
                if (cumulativeShielding >= 1.0f) break;
                if (err1 > 0) { currentX += stepX; err1 -= 2 * dz; }
                if (err2 > 0) { currentY += stepY; err2 -= 2 * dz; }
                err1 += 2 * dx;
                err2 += 2 * dy;
                currentZ += stepZ;
                currentPos.m_122178_(currentX, currentY, currentZ);
            }
        }

        cumulativeShielding = processBlock(blocks, currentPos, traversedChunks, cumulativeShielding);

        float finalExposure = 1.0f - Math.min(1.0f, cumulativeShielding);
        return new CachedRaycastResult(finalExposure, traversedChunks, 0L);
    }

    /**
     * Helper method to process a single block in the raycast path.
     * It adds the block's chunk to the set of traversed chunks and updates the cumulative shielding.
     *
     * @param level The server level.
     * @param pos The current block position.
     * @param traversedChunks The set to add the current chunk to.
     * @param cumulativeShielding The current total shielding from previous blocks.
     * @return The new cumulative shielding value.
     */
    private static float processBlock(ServerLevel level, BlockPos pos, Set<ChunkPos> traversedChunks, float cumulativeShielding) {
        // The chunk is recorded before the loaded check, so a cached ray through an unloaded chunk
        // is still invalidated when that chunk is later modified.
        ChunkPos cp = new ChunkPos(pos);
        traversedChunks.add(cp); // Always add the chunk to the traversed set for accurate cache invalidation.

        // Check if the chunk is loaded before attempting to get the block state.
        if (level.m_7726_().m_7131_(cp.f_45578_, cp.f_45579_) == null) {
            return cumulativeShielding; // Treat unloaded chunks as air.
        }

        BlockState state = level.m_8055_(pos);
        if (!state.m_60795_()) {
            float blockShielding = getBlockShielding(state.m_60734_());

            // If the block provides total shielding, the ray is blocked.
            if (blockShielding >= 0.99f) {
                // Returning exactly 1.0 makes the caller's >= 1.0 check end the traversal.
                return 1.0f;
            }

            // Cumulative shielding formula (non-linear).
            // Each block absorbs its share of the radiation that is still unblocked,
            // so every additional block removes less in absolute terms than the previous one.
            cumulativeShielding += blockShielding * (1.0f - cumulativeShielding);
        }
        // Example: two 0.3 blocks give 0.3, then 0.3 + 0.3 * 0.7 = 0.51, so exposure is 0.49. The
        // total approaches 1.0 but never reaches it this way.
        return cumulativeShielding;
    }

    /**
     * Overload that sources block state from a snapshot accessor.
     */
    private static float processBlock(BlockStateAccessor blocks, BlockPos pos, Set<ChunkPos> traversedChunks, float cumulativeShielding) {
        // Always add the chunk for invalidation purposes
        traversedChunks.add(new ChunkPos(pos));
        BlockState state = blocks.getBlockState(pos);
        if (!state.m_60795_()) {
            // This reads the immutable map published by rebuildShieldingMap, not
            // BLOCK_SHIELDING_CACHE. A block missing from it, including every block before the
            // first rebuild, counts as 0.
            float blockShielding = getPrecomputedBlockShielding(state.m_60734_());
            if (blockShielding >= 0.99f) return 1.0f;
            cumulativeShielding += blockShielding * (1.0f - cumulativeShielding);
        }
        return cumulativeShielding;
    }

    /**
     * Gets the shielding value for a specific block, checking against the defined shielding tags.
     * A block in several tags takes the single highest value, not their sum; a block in none gets
     * 0.
     */
    private static float getBlockShielding(Block block) {
        // computeIfAbsent caches 0 for untagged blocks as well, so each block's tags are read
        // once. This cache has to be cleared whenever SHIELDING_TAGS or the block tags change.
        return BLOCK_SHIELDING_CACHE.computeIfAbsent(block, b -> {
            float highestValue = 0.0f;
            for (Map.Entry<TagKey<Block>, Float> entry : SHIELDING_TAGS.entrySet()) {
                if (ForgeRegistries.BLOCKS.tags().getTag(entry.getKey()).contains(b)) {
                    // The highest matching tag wins and values are not summed. A block tagged both
                    // light and heavy gets 0.6.
                    if (entry.getValue() > highestValue) {
                        highestValue = entry.getValue();
                    }
                }
            }
            return highestValue;
        });
    }

    private static float getPrecomputedBlockShielding(Block block) {
        Float v = PRECOMPUTED_SHIELDING.get(block);
        return v == null ? 0.0f : v;
    }

    private static void rebuildShieldingMap() {
        // The map is filled locally and published with one volatile write. Pool threads therefore
        // see either the old complete map or the new one.
        Map<Block, Float> map = new HashMap<>();
        for (Block b : ForgeRegistries.BLOCKS) {
            float highest = 0.0f;
            for (Map.Entry<TagKey<Block>, Float> e : SHIELDING_TAGS.entrySet()) {
                if (ForgeRegistries.BLOCKS.tags().getTag(e.getKey()).contains(b)) {
                    if (e.getValue() > highest) highest = e.getValue();
                }
            }
            // Untagged blocks are stored as 0 too.
            map.put(b, highest);
        }
        PRECOMPUTED_SHIELDING = Collections.unmodifiableMap(map);
    }

    /**
     * Estimates chunks along the ray using the same voxel traversal as performRaycast. This lets us validate cache before expensive work.
     */
    private static Set<ChunkPos> estimateChunksAlongRay(Vec3 start, Vec3 end) {
        // This must walk the same voxels, in the same order, as performRaycast. A block the async
        // ray reaches in a chunk left out of this set is read from the snapshot as air.
        final int x0 = (int) Math.floor(start.f_82479_);
        final int y0 = (int) Math.floor(start.f_82480_);
        final int z0 = (int) Math.floor(start.f_82481_);
        final int x1 = (int) Math.floor(end.f_82479_);
        final int y1 = (int) Math.floor(end.f_82480_);
        final int z1 = (int) Math.floor(end.f_82481_);

        final int dx = Math.abs(x1 - x0);
        final int dy = Math.abs(y1 - y0);
        final int dz = Math.abs(z1 - z0);

        final int stepX = (x0 < x1) ? 1 : -1;
        final int stepY = (y0 < y1) ? 1 : -1;
        final int stepZ = (z0 < z1) ? 1 : -1;

        int cx = x0, cy = y0, cz = z0;
        BlockPos.MutableBlockPos cur = new BlockPos.MutableBlockPos(cx, cy, cz);
        Set<ChunkPos> traversed = new HashSet<>();

        if (dx >= dy && dx >= dz) {
            int err1 = 2 * dy - dx;
            int err2 = 2 * dz - dx;
            for (int i = 0; i < dx; i++) {
                traversed.add(new ChunkPos(cur));
                if (err1 > 0) { cy += stepY; err1 -= 2 * dx; }
                if (err2 > 0) { cz += stepZ; err2 -= 2 * dx; }
                err1 += 2 * dy;
                err2 += 2 * dz;
                cx += stepX;
                cur.m_122178_(cx, cy, cz);
            }
        } else if (dy >= dx && dy >= dz) {
            int err1 = 2 * dx - dy;
            int err2 = 2 * dz - dy;
            for (int i = 0; i < dy; i++) {
                traversed.add(new ChunkPos(cur));
                if (err1 > 0) { cx += stepX; err1 -= 2 * dy; }
                if (err2 > 0) { cz += stepZ; err2 -= 2 * dy; }
                err1 += 2 * dx;
                err2 += 2 * dz;
                cy += stepY;
                cur.m_122178_(cx, cy, cz);
            }
        } else {
            int err1 = 2 * dx - dz;
            int err2 = 2 * dy - dz;
            for (int i = 0; i < dz; i++) {
                traversed.add(new ChunkPos(cur));
                if (err1 > 0) { cx += stepX; err1 -= 2 * dz; }
                if (err2 > 0) { cy += stepY; err2 -= 2 * dz; }
                err1 += 2 * dx;
                err2 += 2 * dy;
                cz += stepZ;
                cur.m_122178_(cx, cy, cz);
            }
        }

        traversed.add(new ChunkPos(x1 >> 4, z1 >> 4));
        return traversed;
    }

    /**
     * Builds an immutable snapshot of block states for the given chunk set on the server thread,
     * so async ray casts never touch the live level. Chunks that are not loaded are skipped and read as air.
     */
    private static BlockStateAccessor buildSnapshot(ServerLevel level, Set<ChunkPos> chunks) {
        final int minY = level.m_141937_();
        final int maxY = level.m_151558_();
        final int height = (maxY - minY);
        Long2ObjectOpenHashMap<BlockState[]> data = new Long2ObjectOpenHashMap<>();

        for (ChunkPos cp : chunks) {
            LevelChunk chunk = level.m_7726_().m_7131_(cp.f_45578_, cp.f_45579_);
            // Chunks that are not loaded get no array, so the accessor reads every position in
            // them as air.
            if (chunk == null) continue;
            BlockState[] states = new BlockState[16 * 16 * height];
            int idx = 0;
            for (int y = minY; y < maxY; y++) {
                for (int z = 0; z < 16; z++) {
                    for (int x = 0; x < 16; x++) {
                        BlockPos pos = new BlockPos(cp.m_45604_() + x, y, cp.m_45605_() + z);
                        states[idx++] = chunk.m_8055_(pos);
                    }
                }
            }
            // The key is the chunk's packed long, the same key the accessor computes on lookup.
            data.put(cp.m_45588_(), states);
        }

        // After this method returns, nothing writes to data, so pool threads only ever read it.
        return pos -> {
            ChunkPos chunkPos = new ChunkPos(pos);
            BlockState[] blockStates = data.get(chunkPos.m_45588_());
            if (blockStates == null) {
                return Blocks.f_50016_.m_49966_();
            }

            int x = pos.m_123341_() - chunkPos.m_45604_();
            int z = pos.m_123343_() - chunkPos.m_45605_();
            int y = pos.m_123342_() - minY;

            // Positions above or below the copied height read as air instead of indexing outside
            // the array.
            if (x < 0 || x >= 16 || z < 0 || z >= 16 || y < 0 || y >= height) {
                return Blocks.f_50016_.m_49966_();
            }

            // Indexing must match the fill loop: y-major, then z, then x
            int index = y * 16 * 16 + z * 16 + x;
            return blockStates[index];
        };
    }
    //</editor-fold>

    //<editor-fold desc="Cache Invalidation and Modification Tracking">

    /**
     * Marks a chunk as modified, which invalidates any cached raycasts that pass through it.
     */
    public static void markChunkModified(ServerLevel level, ChunkPos pos) {
        // Marks are not removed when a ray is recomputed. Every cached ray through this chunk
        // stays invalid and is recomputed on each call until the next periodic cleanup, tag reload
        // or level unload. Adding a chunk twice has no extra effect.
        MODIFIED_CHUNKS.computeIfAbsent(level.m_46472_().m_135782_(), k -> ConcurrentHashMap.newKeySet()).add(pos);
    }

    /**
     * Creates a hash for a block position to be used as a cache key.
     */
    private static long positionHash(BlockPos pos) {
        // x takes bits 38-63, y bits 26-37 and z bits 0-25, each masked to its width. For example,
        // x = -1 packs as 0x3FFFFFF in the top field. Coordinates beyond 26 bits, or y beyond 12
        // bits, wrap onto other positions.
        return (((long)pos.m_123341_() & 0x3FFFFFF) << 38) |
                (((long)pos.m_123342_() & 0xFFF) << 26) |
                ((long)pos.m_123343_() & 0x3FFFFFF);
    }

    /**
     * Gets the center of a radiation source's bounds.
     */
    private static Vec3 getSourceCenter(RadiationSource source) {
        // Midpoint of the bounds, e.g. mins (0, 0, 0) and maxes (1, 1, 1) give (0.5, 0.5, 0.5).
        return source.bounds().m_82399_();
    }
    //</editor-fold>

    /**
     * Event handler to invalidate raycast cache when a block is placed.
     */
    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // Client-side levels are ignored, because only server levels have caches.
        if (event.getLevel() instanceof ServerLevel level) {
            markChunkModified(level, new ChunkPos(event.getPos()));
        }
    }

    /**
     * Event handler to invalidate raycast cache when a block is broken.
     */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Canceled breaks do not change the world, so they do not mark the chunk.
        if (!event.isCanceled() && event.getLevel() instanceof ServerLevel level) {
            markChunkModified(level, new ChunkPos(event.getPos()));
        }
    }

    /**
     * Event handler to re-initialize shielding tags when data packs are reloaded.
     * This ensures that if the tags change, the shielding logic updates dynamically.
     */
    @SubscribeEvent
    public static void onTagsUpdated(TagsUpdatedEvent event) {
        // Only a server-side data load triggers the rebuild. Tag syncs received by a client are
        // ignored.
        if (event.getUpdateCause() == TagsUpdatedEvent.UpdateCause.SERVER_DATA_LOAD) {
            Radioactive.LOGGER.info("Datapacks reloaded. Re-initializing shielding tags and clearing caches to apply new shielding rules.");
            // Order matters here: rebuildShieldingMap reads SHIELDING_TAGS, and the caches are
            // cleared afterwards so nothing computed from the old tags survives.
            initializeShieldingTags();
            rebuildShieldingMap();
            // Clear all caches to force re-evaluation.
            BLOCK_SHIELDING_CACHE.clear();
            RAYCAST_CACHE.clear();
            MODIFIED_CHUNKS.clear();
        }
    }

    /**
     * Server tick handler for periodic cache cleanup.
     * This ensures that memory is freed up for unused or outdated cache entries.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Every 6000 end-phase ticks, all dimensions are dropped at once, along with their
        // modification marks.
        if (++cleanupCounter >= CLEANUP_INTERVAL) {
            cleanupCounter = 0;
            RAYCAST_CACHE.clear();
            MODIFIED_CHUNKS.clear();
            if (RadioactiveCommonConfigs.ENABLE_RADIATION_DEBUG_LOGS.get()) {
                Radioactive.LOGGER.debug("Cleared radiation caches during periodic cleanup.");
            }
        }
    }

    /**
     * Chunk load handler; currently does nothing.
     */
    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
    }

    /**
     * Event handler to drop the caches of a dimension when its level is unloaded.
     */
    @SubscribeEvent
    public static void onWorldUnload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) {
            // Only the unloaded dimension's entries are dropped; the shielding caches stay.
            ResourceLocation dimension = level.m_46472_().m_135782_();
            RAYCAST_CACHE.remove(dimension);
            MODIFIED_CHUNKS.remove(dimension);
        }
    }

    /**
     * Starts the ray executor and rebuilds the shielding maps when the server has started.
     */
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // The flag is reset so that the executor can be created again after an earlier stop in the
        // same JVM.
        SERVER_STOPPING = false;
        // Ensure executor is initialized on start if not already
        getRayExecutorIfRunning();
        // Rebuild caches and shielding map on fresh server to avoid cross-world stale state
        BLOCK_SHIELDING_CACHE.clear();
        RAYCAST_CACHE.clear();
        MODIFIED_CHUNKS.clear();
        initializeShieldingTags();
        rebuildShieldingMap();
    }

    /**
     * Shuts down the ray executor and clears the caches when the server is stopping.
     */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Mark server as stopping so submitters avoid scheduling new work
        SERVER_STOPPING = true;

        // Capture and detach current executor so any new calls won't see it
        ExecutorService exec = RAY_EXEC;
        // With SERVER_STOPPING already true, getRayExecutorIfRunning returns null instead of
        // recreating the executor.
        RAY_EXEC = null;

        if (exec != null) {
            try {
                exec.shutdown();
                // Running tasks get up to 3 seconds to finish before they are interrupted.
                if (!exec.awaitTermination(3, TimeUnit.SECONDS)) {
                    exec.shutdownNow();
                }
            } catch (InterruptedException ie) {
                exec.shutdownNow();
                // The interrupt flag is restored for the stopping thread.
                Thread.currentThread().interrupt();
            }
        }

        // Clear caches to free memory between worlds
        BLOCK_SHIELDING_CACHE.clear();
        RAYCAST_CACHE.clear();
        MODIFIED_CHUNKS.clear();
    }

}
