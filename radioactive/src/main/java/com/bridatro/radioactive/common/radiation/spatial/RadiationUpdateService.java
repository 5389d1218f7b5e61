package com.bridatro.radioactive.common.radiation.spatial;

import com.bridatro.radioactive.common.Radioactive;
import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;
import com.bridatro.radioactive.common.radiation.capabilities.RadiationCapabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Queues radiation source additions and removals as commands
 * and applies them in per-chunk batches at the end of each server tick.
 */
@Mod.EventBusSubscriber(modid = "radioactive", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class RadiationUpdateService {
    
    /** Queue of pending update commands */
    private static final Queue<UpdateCommand> UPDATE_QUEUE = new ConcurrentLinkedQueue<>();
    
    /** Number of updates currently queued */
    private static final AtomicInteger QUEUED_COUNT = new AtomicInteger();
    
    /** Maximum updates to process per tick */
    private static final int MAX_UPDATES_PER_TICK = 512;

    /**
     * Queue a radiation source addition.
     */
    public static void queueAdd(ServerLevel level, BlockPos pos, float radiation) {
        // The queue is concurrent, so commands may arrive from any thread; the counter is bumped
        // after the add and can briefly trail the queue.
        UPDATE_QUEUE.add(new UpdateCommand.Add(level, pos, radiation));
        QUEUED_COUNT.incrementAndGet();
    }
    
    /**
     * Queue a radiation source removal.
     */
    public static void queueRemove(ServerLevel level, BlockPos pos, float radiation) {
        UPDATE_QUEUE.add(new UpdateCommand.Remove(level, pos, radiation));
        QUEUED_COUNT.incrementAndGet();
    }
    
    /**
     * Process queued radiation updates during server tick.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Work runs once per tick, in the end phase only.
        if (event.phase != TickEvent.Phase.END) return;
        
        boolean debug = RadioactiveCommonConfigs.ENABLE_RADIATION_DEBUG_LOGS.get();
        int queueSize = QUEUED_COUNT.get();
        
        if (queueSize > 0 && debug) {
            Radioactive.LOGGER.debug(
                "Processing radiation update queue (size: {})", queueSize
            );
        }
        
        // Warn if queue is getting large (might indicate performance issues)
        if (queueSize > 1000) {
            // This warns on every tick while more than 1000 commands are queued.
            Radioactive.LOGGER.warn(
                "Radiation update queue is large ({}), may indicate performance issues", queueSize
            );
        }
        
        int processed = 0;
        
        // Group updates by chunk for batching
        Map<LevelChunk, List<RadiationSource>> additions = new HashMap<>();
        Map<LevelChunk, List<RadiationSource>> removals = new HashMap<>();
        
        // Process complete updates up to the limit
        UpdateCommand command;
        // At most 512 commands per tick; the rest wait. 1300 queued drain over three ticks as 512,
        // 512 and 276.
        while (processed < MAX_UPDATES_PER_TICK && (command = UPDATE_QUEUE.poll()) != null) {
            QUEUED_COUNT.decrementAndGet();
            
            if (command instanceof UpdateCommand.Add add) {
                // A command for an unloaded chunk is dropped, not requeued, and still counts
                // toward the per-tick limit.
                LevelChunk chunk = getLoadedChunk(add.level(), add.pos());
                if (chunk != null) {
                    additions.computeIfAbsent(chunk, k -> new ArrayList<>())
                        .add(RadiationSource.block(add.pos(), add.radiation()));
                } else if (debug) {
                    Radioactive.LOGGER.debug(
                        "Skipped radiation add for unloaded chunk at {}", add.pos()
                    );
                }
            } else if (command instanceof UpdateCommand.Remove remove) {
                LevelChunk chunk = getLoadedChunk(remove.level(), remove.pos());
                if (chunk != null) {
                    // Removal builds a fresh block source and matches by equality, so the
                    // radiation value must equal the one used for the add.
                    RadiationSource source = RadiationSource.block(remove.pos(), remove.radiation());
                    // An add of the same source earlier in this batch is cancelled instead, since
                    // batchUpdate applies removals before additions.
                    List<RadiationSource> pending = additions.get(chunk);
                    if (pending == null || !pending.remove(source)) {
                        removals.computeIfAbsent(chunk, k -> new ArrayList<>()).add(source);
                    }
                } else if (debug) {
                    Radioactive.LOGGER.debug(
                        "Skipped radiation remove for unloaded chunk at {}", remove.pos()
                    );
                }
            }
            processed++;
        }
        
        // Apply batched updates to each chunk
        Set<LevelChunk> affectedChunks = new HashSet<>();
        affectedChunks.addAll(additions.keySet());
        affectedChunks.addAll(removals.keySet());
        
        // Per chunk, batchUpdate applies all removals before all additions; a remove that followed
        // an add of the same source in this batch has already cancelled that add above.
        for (LevelChunk chunk : affectedChunks) {
            // Chunks without the capability are skipped and their batched commands are lost.
            chunk.getCapability(RadiationCapabilities.CHUNK_RADIATION).ifPresent(chunkRadiation -> {
                List<RadiationSource> toAdd = additions.get(chunk);
                List<RadiationSource> toRemove = removals.get(chunk);
                
                if ((toAdd != null && !toAdd.isEmpty()) || 
                    (toRemove != null && !toRemove.isEmpty())) {
                    
                    if (debug) {
                        Radioactive.LOGGER.debug(
                            "Batch updating chunk at {}: {} additions, {} removals",
                            chunk.m_7697_(),
                            toAdd == null ? 0 : toAdd.size(),
                            toRemove == null ? 0 : toRemove.size()
                        );
                    }
                    
                    // Batch update the capability's index
                    chunkRadiation.getIndex().batchUpdate(toAdd, toRemove);
                    // Mark chunk dirty so capabilities are written to disk.
                    chunk.m_8092_(true);
                }
            });
        }
        
        if (processed > 0 && debug) {
            Radioactive.LOGGER.debug(
                "Processed {} radiation updates this tick", processed
            );
        }
    }

    /**
     * Helper to get a loaded chunk or null if not loaded.
     */
    private static LevelChunk getLoadedChunk(ServerLevel level, BlockPos pos) {
        // Shifting by 4 turns block coordinates into chunk coordinates: x 35 gives chunk 2, x -1
        // gives chunk -1.
        return level.m_7726_().m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    /**
     * Command interface for update operations.
     */
    private sealed interface UpdateCommand permits UpdateCommand.Add, UpdateCommand.Remove {
        /**
         * Both commands carry the same fields; the record type alone decides add or remove.
         */
        record Add(ServerLevel level, BlockPos pos, float radiation) implements UpdateCommand {}
        record Remove(ServerLevel level, BlockPos pos, float radiation) implements UpdateCommand {}
    }
}
