package com.bridatro.radioactive.common.radiation.sources;

import com.bridatro.radioactive.common.Radioactive;
import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;
import com.bridatro.radioactive.common.radiation.RadiationRegistry;
import com.bridatro.radioactive.common.radiation.capabilities.RadiationCapabilities;
import com.bridatro.radioactive.common.radiation.spatial.ChunkRadiation;
import com.bridatro.radioactive.common.radiation.spatial.RadiationSource;
import com.bridatro.radioactive.common.radiation.spatial.RadiationUpdateService;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.IItemHandler;

/**
 * Tracks containers that contribute radiation (barrels, chests, etc.).
 *
 * <p>This system combines event-driven updates with low-budget incremental scanning:
 * <ul>
 *   <li><b>Chunk load:</b> queue a one-time initial scan of containers in the loaded chunk.
 *       <p><b>Startup scan:</b> On server start, containers in already loaded chunks around spawn
 *       are queued for an initial scan.
 *   <li><b>Event-driven updates:</b> rescans for the relevant coordinate on common interactions
 *       (right click, container close, place/break).
 *   <li><b>Round-robin rescan:</b> small budget per tick to periodically correct missed updates
 *       (pipes/hoppers/automation).
 * </ul>
 *
 * <p>Index updates go through {@link RadiationUpdateService}.
 */
@Mod.EventBusSubscriber(modid = "radioactive", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ContainerRadiationTracker {
    
    // dimension -> chunk -> set of container positions
    // Using ConcurrentHashMap for thread safety
    private static final Map<ResourceKey<Level>, Map<ChunkPos, Set<BlockPos>>> trackedContainers 
            = new ConcurrentHashMap<>();
    
    // Last-known contribution per container so we can remove old values cheaply.
    // This mirrors the blocks that actually contribute radiation (only positions with > 0).
    private static final Map<ResourceKey<Level>, Map<BlockPos, Float>> radiationCache 
            = new ConcurrentHashMap<>();
    
    // Round-robin scan queue (single thread, no sync needed)
    private static final Deque<DimPos> scanQueue = new ArrayDeque<>();

    /**
     * Initial-scan queue for newly discovered containers (startup, chunk load, placement).
     *
     * <p>These come in bursts; they are processed before the round-robin rescans.
     */
    private static final Queue<DimPos> initialScanQueue = new ConcurrentLinkedQueue<>();

    /**
     * High priority scan queue (still budget-limited), enqueued by event hooks and periodic nearby scans.
     * We deduplicate to avoid repeated work if the same block is hit by many events.
     */
    private static final Queue<DimPos> priorityScanQueue = new ConcurrentLinkedQueue<>();
    /**
     * This set must stay in step with priorityScanQueue: a position sits in both from enqueue
     * until it is polled, and both are cleared together when the feature is switched off.
     */
    private static final Set<DimPos> priorityScanDedup = ConcurrentHashMap.newKeySet();
    
    /**
     * Record equality on dimension and position makes this usable as a dedup and map key.
     */
    private record DimPos(ResourceKey<Level> dimension, BlockPos pos) {}

    // Track the last container each player interacted with so we can scan right after it closes.
    // This catches multi-slot changes (e.g. shift-click) where only the container closes.
    private record PlayerLastInteraction(DimPos pos, int tick) {}
    /**
     * There is one entry per player UUID, and a newer interaction overwrites the older one.
     */
    private static final Map<UUID, PlayerLastInteraction> lastInteractedContainer = new ConcurrentHashMap<>();
    
    // Track the last state so we can detect and clean up when container radiation is disabled
    private static volatile boolean lastContainerRadiationEnabled = true;
    
    /**
     * When a player interacts with a container, enqueue a scan for that position.
     * This keeps radiation feedback "snappy" when opening units.
     */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!RadioactiveCommonConfigs.ENABLE_CONTAINER_RADIATION.get()) return;
        if (event.getLevel().f_46443_) return;
        
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        
        BlockPos pos = event.getPos();
        BlockEntity be = level.m_7702_(pos);

        if (!isContainer(be)) return;

        ResourceKey<Level> dimKey = level.m_46472_();
        enqueuePriorityScan(dimKey, pos);

        // Remember the last container the player interacted with to catch multi-slot close operations.
        lastInteractedContainer.put(
                event.getEntity().m_20148_(),
                new PlayerLastInteraction(new DimPos(dimKey, pos), level.m_7654_().m_129921_())
        );
    }

    /**
     * When a player closes a container menu, rescan the previously interacted container.
     * This is the key path for shift-click transfers where multiple hotbar slots change.
     */
    @SubscribeEvent
    public static void onContainerClosed(PlayerContainerEvent.Close event) {
        if (!RadioactiveCommonConfigs.ENABLE_CONTAINER_RADIATION.get()) return;
        if (event.getEntity().m_9236_().f_46443_) return;
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (sp.m_20194_() == null) return;

        // The entry is removed before the age check, so every close consumes it and no stale entry
        // is kept.
        PlayerLastInteraction last = lastInteractedContainer.remove(sp.m_20148_());
        if (last == null) return;

        // Only use the "last interacted" container if it was recent (prevents indefinite memory).
        int age = sp.m_20194_().m_129921_() - last.tick();
        // A negative age is rejected as well as a stale one. For example, an interaction stored at
        // 1000 and closed at 1250 gives an age of 250, so no scan is queued.
        if (age < 0 || age > 200) return; // >10s (20 ticks/sec)

        enqueuePriorityScan(last.pos().dimension(), last.pos().pos());
    }
    
    /**
     * When a block is placed, check if it's a container and queue scan.
     */
    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!RadioactiveCommonConfigs.ENABLE_CONTAINER_RADIATION.get()) return;
        
        Level lvl = (Level) event.getLevel();
        if (lvl.f_46443_ || event.isCanceled()) return;
        if (!(lvl instanceof ServerLevel level)) return;
        
        BlockPos pos = event.getPos();
        BlockEntity be = level.m_7702_(pos);
        
        if (!isContainer(be)) return;
        
        ResourceKey<Level> dimKey = level.m_46472_();
        ChunkPos chunkPos = new ChunkPos(pos);
        
        // Add to tracking
        trackedContainers.computeIfAbsent(dimKey, k -> new ConcurrentHashMap<>())
                .computeIfAbsent(chunkPos, k -> ConcurrentHashMap.newKeySet())
                .add(pos);
        
        // Queue initial scan and also a priority full scan for immediate feedback
        initialScanQueue.add(new DimPos(dimKey, pos));
        // The initial and priority queues may both scan this position. The second scan changes
        // nothing, because scanAndUpdate returns when the value is unchanged.
        enqueuePriorityScan(dimKey, pos);
    }
    
    /**
     * When a block is broken, clean up tracking and cached radiation.
     */
    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!RadioactiveCommonConfigs.ENABLE_CONTAINER_RADIATION.get()) return;
        
        Level lvl = (Level) event.getLevel();
        if (lvl.f_46443_ || event.isCanceled()) return;
        if (!(lvl instanceof ServerLevel level)) return;
        
        ResourceKey<Level> dimKey = level.m_46472_();
        BlockPos pos = event.getPos();

        // Remove immediately from the index by passing the oldRadiation we previously computed.
        // This keeps "remove this block from index" O(1) and avoids rescanning the container on the hot path.
        float oldRadiation = radiationCache
                .getOrDefault(dimKey, Collections.emptyMap())
                .getOrDefault(pos, 0f);
        // Only positive values were ever added to the index, so a zero or missing cache entry
        // means there is nothing to remove.
        if (oldRadiation > 0f) {
            RadiationUpdateService.queueRemove(level, pos, oldRadiation);
        }
        
        // Remove from tracking / cache without touching the index again.
        removeTrackedContainer(dimKey, pos);
    }
    
    /**
     * When a chunk loads, scan all containers in that chunk.
     */
    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!RadioactiveCommonConfigs.ENABLE_CONTAINER_RADIATION.get()) return;
        
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getChunk() instanceof LevelChunk chunk)) return;
        
        ResourceKey<Level> dimKey = level.m_46472_();
        ChunkPos chunkPos = chunk.m_7697_();
        
        if (RadioactiveCommonConfigs.ENABLE_RADIATION_DEBUG_LOGS.get()) {
            Radioactive.LOGGER.debug("Chunk loaded at {} in dimension {}", chunkPos, dimKey.m_135782_());
        }
        
        // Scan for containers in the loaded chunk
        int count = 0;
        // Positions are kept in a set, so reloading a chunk does not duplicate tracking, though
        // the initial queue may receive the same position again.
        for (BlockEntity be : chunk.m_62954_().values()) {
            if (isContainer(be)) {
                BlockPos bePos = be.m_58899_();
                
                // Add to tracking
                trackedContainers.computeIfAbsent(dimKey, k -> new ConcurrentHashMap<>())
                        .computeIfAbsent(chunkPos, k -> ConcurrentHashMap.newKeySet())
                        .add(bePos);
                
                // Queue for initial scan
                initialScanQueue.add(new DimPos(dimKey, bePos));
                count++;
            }
        }
        
        if (count > 0 && RadioactiveCommonConfigs.ENABLE_RADIATION_DEBUG_LOGS.get()) {
            Radioactive.LOGGER.debug("Found {} containers in chunk {}", count, chunkPos);
        }
    }
    
    /**
     * When a chunk unloads, clean up tracking for that chunk.
     */
    @SubscribeEvent
    public static void onChunkUnload(ChunkEvent.Unload event) {
        if (!RadioactiveCommonConfigs.ENABLE_CONTAINER_RADIATION.get()) return;
        
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        
        ResourceKey<Level> dimKey = level.m_46472_();
        ChunkPos chunkPos = event.getChunk().m_7697_();
        
        // Remove from cache as well (the radiation will be removed from chunk capability)
        List<RadiationSource> removals = new ArrayList<>();

        // Returning null from computeIfPresent deletes the mapping, so empty chunk and dimension
        // maps are not left behind.
        trackedContainers.computeIfPresent(dimKey, (dKey, chunkMap) -> {
            // The whole chunk entry goes at once. Its containers are tracked and queued again by
            // onChunkLoad when the chunk next loads.
            Set<BlockPos> positions = chunkMap.remove(chunkPos);
            if (positions != null) {
                radiationCache.computeIfPresent(dimKey, (dKey2, posMap) -> {
                    for (BlockPos pos : positions) {
                        Float radiation = posMap.remove(pos);
                        if (radiation != null) {
                            removals.add(RadiationSource.block(pos, radiation));
                        }
                    }
                    return posMap.isEmpty() ? null : posMap;
                });
            }
            return chunkMap.isEmpty() ? null : chunkMap;
        });

        // Batch-remove cached sources from the chunk's radiation index and mark the chunk unsaved once.
        if (!removals.isEmpty() && event.getChunk() instanceof LevelChunk chunk) {
            // The removals go straight to the chunk capability in one batch instead of through
            // RadiationUpdateService, and the chunk is flagged once.
            chunk.getCapability(RadiationCapabilities.CHUNK_RADIATION)
                    .ifPresent((ChunkRadiation cap) -> {
                        cap.getIndex().batchUpdate(null, removals);
                        chunk.m_8092_(true);
                    });
        }
    }
    
    /**
     * Server tick - process limited number of container scans per tick.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        boolean enabled = RadioactiveCommonConfigs.ENABLE_CONTAINER_RADIATION.get();

        // If the feature was JUST DISABLED, remove all radiation from index and cache
        if (!enabled) {
            // Cleanup runs once, on the enabled-to-disabled transition. The flag starts true, so a
            // server that starts disabled runs it once against empty maps.
            if (lastContainerRadiationEnabled) {
                // State changed: container radiation was enabled, now disabling - clean up everything
                radiationCache.forEach((dimKey, posMap) -> {
                    // A dimension whose level is null is skipped here, but its cache entries are
                    // still cleared below.
                    ServerLevel level = event.getServer().m_129880_(dimKey);
                    if (level == null) return;
                    
                    posMap.forEach((pos, rad) -> {
                        if (rad != null && rad > 0f) {
                            RadiationUpdateService.queueRemove(level, pos, rad);
                        }
                    });
                });
                
                // Clearing must come after the loop above, because the queued removals take their
                // amounts from radiationCache.
                trackedContainers.clear();
                radiationCache.clear();
                scanQueue.clear();
                initialScanQueue.clear();
                priorityScanQueue.clear();
                priorityScanDedup.clear();
                lastInteractedContainer.clear();
            }
            
            // This is written on every disabled tick, so re-enabling the feature later allows the
            // cleanup to run again.
            lastContainerRadiationEnabled = false;
            return;
        }

        // Feature is enabled
        lastContainerRadiationEnabled = true;

        // One budget is shared by all three queues in order: priority, then initial, then
        // round-robin. With a budget of 10 and 12 pending priority scans, the other two queues get
        // nothing this tick.
        int budget = RadioactiveCommonConfigs.CONTAINER_SCAN_BUDGET_PER_TICK.get();
        int processed = 0;

        // Keep the tracker "warm" around players so containers near them contribute even before
        // an explicit open/place/break occurs.
        maybeEnqueueNearbyContainers(event);

        // Process any pending priority scans first (from interactions/place/break/nearby players)
        while (processed < budget && !priorityScanQueue.isEmpty()) {
            processPriorityQueueItem(event);
            processed++;
        }

        // Then process any initial-scan queued items
        while (processed < budget && !initialScanQueue.isEmpty()) {
            processInitialScanQueueItem(event);
            processed++;
        }

        // Then process round-robin rescans at a reduced rate (coarse catch-up for automation).
        if (processed < budget) {
            // Refill happens only when the queue has drained and the tick is a multiple of the
            // interval. The interval must be positive, because % by zero throws.
            if (scanQueue.isEmpty() && (event.getServer().m_129921_() % RadioactiveCommonConfigs.CONTAINER_RESCAN_INTERVAL_TICKS.get() == 0)) {
                // This takes a snapshot of the positions tracked now. Positions tracked later wait
                // for the next refill.
                populateScanQueue();
            }

            while (processed < budget && !scanQueue.isEmpty()) {
                processQueueItem(event);
                processed++;
            }
        }
    }
    
    /**
     * On server start, scan for existing containers loaded in chunks.
     */
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        if (!RadioactiveCommonConfigs.ENABLE_CONTAINER_RADIATION.get()) return;
        
        int scanRadius = RadioactiveCommonConfigs.CONTAINER_STARTUP_SCAN_RADIUS_CHUNKS.get();
        // The scan covers (2r+1)^2 chunk coordinates per dimension, for example 49 when the radius
        // is 3.
        if (scanRadius <= 0) return;
        
        Radioactive.LOGGER.info("Scanning existing chunks for containers on server start (radius: {} chunks)...", scanRadius);
        
        int totalChunksScanned = 0;
        int totalContainersFound = 0;
        int dimensionsScanned = 0;
        
        // Scan all loaded dimensions
        for (ServerLevel level : event.getServer().m_129785_()) {
            ResourceKey<Level> dimKey = level.m_46472_();
            
            // Get spawn position chunk as center
            BlockPos spawnPos = level.m_220360_();
            ChunkPos spawnChunk = new ChunkPos(spawnPos);
            
            dimensionsScanned++;
            
            // Scan chunks in radius around spawn
            for (int cx = -scanRadius; cx <= scanRadius; cx++) {
                for (int cz = -scanRadius; cz <= scanRadius; cz++) {
                    // A null chunk is skipped and is not counted in totalChunksScanned.
                    LevelChunk chunk = level.m_7726_().m_7131_(spawnChunk.f_45578_ + cx, spawnChunk.f_45579_ + cz);
                    
                    if (chunk == null) continue;
                    
                    totalChunksScanned++;
                    ChunkPos chunkPos = chunk.m_7697_();
                    
                    // Scan for containers in the loaded chunk
                    for (BlockEntity be : chunk.m_62954_().values()) {
                        if (isContainer(be)) {
                            BlockPos bePos = be.m_58899_();
                            
                            // Add to tracking
                            trackedContainers.computeIfAbsent(dimKey, k -> new ConcurrentHashMap<>())
                                    .computeIfAbsent(chunkPos, k -> ConcurrentHashMap.newKeySet())
                                    .add(bePos);
                            
                            // Queue for initial scan
                            initialScanQueue.add(new DimPos(dimKey, bePos));
                            totalContainersFound++;

                            if (RadioactiveCommonConfigs.ENABLE_RADIATION_DEBUG_LOGS.get()) {
                                Radioactive.LOGGER.debug("Found container at {}", bePos);
                            }
                        }
                    }
                }
            }
        }
        
        Radioactive.LOGGER.info("Scanned {} chunks, found {} containers across {} dimensions", 
                totalChunksScanned, totalContainersFound, dimensionsScanned);
    }
    
    /**
     * Populate the scan queue from all tracked containers.
     */
    private static void populateScanQueue() {
        for (var dimEntry : trackedContainers.entrySet()) {
            for (var chunkEntry : dimEntry.getValue().entrySet()) {
                for (var pos : chunkEntry.getValue()) {
                    scanQueue.add(new DimPos(dimEntry.getKey(), pos));
                }
            }
        }
    }

    private static void enqueuePriorityScan(ResourceKey<Level> dimKey, BlockPos pos) {
        DimPos dp = new DimPos(dimKey, pos);
        // add returns false when the position is already pending, so a container hit by many
        // events is queued at most once until it is processed.
        if (priorityScanDedup.add(dp)) {
            priorityScanQueue.add(dp);
        }
    }

    private static void maybeEnqueueNearbyContainers(TickEvent.ServerTickEvent event) {
        int interval = RadioactiveCommonConfigs.CONTAINER_NEARBY_SCAN_INTERVAL_TICKS.get();
        int radiusChunks = RadioactiveCommonConfigs.CONTAINER_NEARBY_SCAN_RADIUS_CHUNKS.get();
        if (interval <= 0 || radiusChunks <= 0) return;

        int tick = event.getServer().m_129921_();
        if (tick % interval != 0) return;

        // Bound work per invocation so we don't accidentally enqueue an enormous number of positions.
        // We still rely on the per-tick budget loops to process as much as allowed.
        int maxEnqueue = Math.max(128,
                RadioactiveCommonConfigs.CONTAINER_SCAN_BUDGET_PER_TICK.get() * 8);
        int enqueued = 0;

        var players = event.getServer().m_6846_().m_11314_();
        for (ServerPlayer player : players) {
            // Players later in the list may get nothing once earlier players have used the cap.
            if (enqueued >= maxEnqueue) break;
            if (player.m_5833_() || !player.m_6084_()) continue;

            ResourceKey<Level> dimKey = player.m_9236_().m_46472_();
            Map<ChunkPos, Set<BlockPos>> chunkMap = trackedContainers.get(dimKey);
            if (chunkMap == null || chunkMap.isEmpty()) continue;

            ChunkPos center = player.m_146902_();
            // A radius r means (2r+1)^2 chunk lookups per player, for example 25 when r = 2.
            for (int dx = -radiusChunks; dx <= radiusChunks; dx++) {
                for (int dz = -radiusChunks; dz <= radiusChunks; dz++) {
                    if (enqueued >= maxEnqueue) break;

                    ChunkPos cp = new ChunkPos(center.f_45578_ + dx, center.f_45579_ + dz);
                    Set<BlockPos> positions = chunkMap.get(cp);
                    if (positions == null || positions.isEmpty()) continue;

                    for (BlockPos pos : positions) {
                        if (enqueued >= maxEnqueue) break;
                        enqueuePriorityScan(dimKey, pos);
                        enqueued++;
                    }
                }
            }
        }
    }
    
    /**
     * Process one item from the initial scan queue.
     */
    private static void processInitialScanQueueItem(TickEvent.ServerTickEvent event) {
        DimPos dimPos = initialScanQueue.poll();
        if (dimPos == null) return;
        
        ResourceKey<Level> dimKey = dimPos.dimension();
        BlockPos pos = dimPos.pos();
        
        ServerLevel level = event.getServer().m_129880_(dimKey);

        // Items skipped here are dropped, not requeued. They are picked up again through chunk
        // load or a later rescan.
        if (level == null) return;
        
        // Skip if chunk is not loaded (scan will be deferred to chunk load event)
        if (!level.m_46749_(pos)) return;
        
        scanAndUpdate(level, dimKey, pos, "Initial scan");
    }
    
    /**
     * Process one item from the queue.
     */
    private static void processQueueItem(TickEvent.ServerTickEvent event) {
        DimPos dimPos = scanQueue.poll();
        if (dimPos == null) return;
        
        ResourceKey<Level> dimKey = dimPos.dimension();
        BlockPos pos = dimPos.pos();
        
        ServerLevel level = event.getServer().m_129880_(dimKey);

        if (level == null) return;
        
        // Skip if chunk is not loaded
        if (!level.m_46749_(pos)) return;
        
        scanAndUpdate(level, dimKey, pos, "Rescan");
    }

    /**
     * Process one item from the high-priority event queue.
     */
    private static void processPriorityQueueItem(TickEvent.ServerTickEvent event) {
        DimPos dimPos = priorityScanQueue.poll();
        if (dimPos == null) return;

        // Allow this position to be enqueued again after we process it once.
        priorityScanDedup.remove(dimPos);

        ResourceKey<Level> dimKey = dimPos.dimension();
        BlockPos pos = dimPos.pos();

        ServerLevel level = event.getServer().m_129880_(dimKey);

        if (level == null) return;
        if (!level.m_46749_(pos)) return;

        scanAndUpdate(level, dimKey, pos, "Priority scan");
    }

    /**
     * Scan a container at the given position and update both the chunk index and the cache.
     *
     * @param level    the server level
     * @param dimKey   the dimension key
     * @param pos      the position to scan
     * @param reason   reason for the scan (for logging)
     */
    private static void scanAndUpdate(ServerLevel level, ResourceKey<Level> dimKey, BlockPos pos, String reason) {
        // Positions never cached read as 0, which means "nothing in the index".
        float oldRadiation = radiationCache
                .getOrDefault(dimKey, Collections.emptyMap())
                .getOrDefault(pos, 0f);

        boolean debug = RadioactiveCommonConfigs.ENABLE_RADIATION_DEBUG_LOGS.get();
        BlockEntity be = level.m_7702_(pos);

        // Check if it's still a valid container
        if (!isContainer(be)) {
            // Block is no longer a container - remove it from index and cache
            if (oldRadiation > 0f) {
                RadiationUpdateService.queueRemove(level, pos, oldRadiation);
                if (debug) {
                    Radioactive.LOGGER.debug("{}: container at {} removed, queuing removal of {} radiation", reason, pos, oldRadiation);
                }
            } else if (debug) {
                Radioactive.LOGGER.debug("{}: container at {} no longer exists or is not a container", reason, pos);
            }
            removeTrackedContainer(dimKey, pos);
            return;
        }

        // Calculate current radiation
        float newRadiation = calculateContainerRadiation(be);
        if (debug) {
            Radioactive.LOGGER.debug("{}: container at {} now has {} radiation (was {})", reason, pos, newRadiation, oldRadiation);
        }

        // Skip if same
        if (Float.compare(newRadiation, oldRadiation) == 0) return;

        // Update the chunk index by removing old radiation value and adding new one
        if (oldRadiation > 0f) {
            // The old value is always withdrawn before the new one is added. Going from 3.0 to 5.0
            // queues a removal of 3.0 and an addition of 5.0, a net change of +2.0.
            RadiationUpdateService.queueRemove(level, pos, oldRadiation);
        }
        if (newRadiation > 0f) {
            RadiationUpdateService.queueAdd(level, pos, newRadiation);
        }

        // The cache keeps only positive values, matching what was added to the index. A result of
        // 0 drops the entry, and an emptied dimension map is removed.
        if (newRadiation > 0f) {
            radiationCache.computeIfAbsent(dimKey, k -> new ConcurrentHashMap<>()).put(pos, newRadiation);
        } else {
            radiationCache.computeIfPresent(dimKey, (key, map) -> {
                map.remove(pos);
                return map.isEmpty() ? null : map;
            });
        }
    }
    
    /**
     * Remove a container from tracking and cache (called on break or when it is no longer a container).
     *
     * @param dim the dimension
     * @param pos the position to remove
     */
    private static void removeTrackedContainer(ResourceKey<Level> dim, BlockPos pos) {
        // This touches only the cache and the tracked set, never the index. Callers must queue the
        // index removal with the cached value first, as onBlockBreak and scanAndUpdate do.
        radiationCache.computeIfPresent(dim, (key, map) -> {
            map.remove(pos);
            return map.isEmpty() ? null : map;
        });
        
        ChunkPos chunkPos = new ChunkPos(pos);
        trackedContainers.computeIfPresent(dim, (dimKey, chunkMap) -> {
            chunkMap.computeIfPresent(chunkPos, (cp, posSet) -> {
                posSet.remove(pos);
                return posSet.isEmpty() ? null : posSet;
            });
            return chunkMap.isEmpty() ? null : chunkMap;
        });
    }
    
    /**
     * Check if a block entity is a container that can have radiation.
     *
     * @param be the block entity to check
     * @return true if it's a container
     */
    private static boolean isContainer(BlockEntity be) {
        if (be == null) return false;
        
        // Check for item handler capability
        if (be.getCapability(ForgeCapabilities.ITEM_HANDLER).isPresent()) {
            return true;
        }
        
        // Check for Container interface
        return be instanceof Container;
    }
    
    /**
     * Calculate total radiation from a container's contents.
     *
     * @param be the block entity
     * @return total radiation from all items in the container
     */
    private static float calculateContainerRadiation(BlockEntity be) {
        float rad = 0f;
        boolean debug = RadioactiveCommonConfigs.ENABLE_RADIATION_DEBUG_LOGS.get();
        
        if (debug) {
            Radioactive.LOGGER.debug("Calculating radiation for container at {}", be.m_58899_());
        }

        // Try capability first (works for all container types including modded)
        IItemHandler handler = be.getCapability(ForgeCapabilities.ITEM_HANDLER).orElse(null);
        // When an item handler exists, only its slots are counted and the Container path is never
        // reached, so no slot is summed twice.
        if (handler != null) {
            if (debug) {
                Radioactive.LOGGER.debug("Container has ITEM_HANDLER with {} slots", handler.getSlots());
            }
            // Non-empty stacks are summed. For example, stacks worth 1.5 and 2.0 give 3.5.
            for (int i = 0; i < handler.getSlots(); i++) {
                ItemStack stack = handler.getStackInSlot(i);
                if (!stack.m_41619_()) {
                    rad += RadiationRegistry.getItemStackRadiation(stack);
                }
            }
            // This early return skips the total-radiation debug log below, which is written only
            // for the Container path.
            return rad;
        }

        // Fallback to Container interface
        if (be instanceof Container cont) {
            if (debug) {
                Radioactive.LOGGER.debug("Container implements Container interface with {} slots", cont.m_6643_());
            }
            for (int i = 0; i < cont.m_6643_(); i++) {
                ItemStack stack = cont.m_8020_(i);
                if (!stack.m_41619_()) {
                    rad += RadiationRegistry.getItemStackRadiation(stack);
                }
            }
        }

        if (debug) {
            Radioactive.LOGGER.debug("Container at {} total radiation: {}", be.m_58899_(), rad);
        }

        return rad;
    }
}
