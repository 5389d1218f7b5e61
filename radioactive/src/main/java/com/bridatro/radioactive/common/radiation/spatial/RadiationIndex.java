package com.bridatro.radioactive.common.radiation.spatial;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Very small, thread‑safe bucket grid keyed by chunk‑pos long.
 * Each bucket holds a plain ArrayList. Writes lock a ReentrantReadWriteLock
 * in write‑mode; read queries lock in read‑mode and iterate.
 */
public final class RadiationIndex {

    /**
     * Keys are packed chunk coordinates. Each list holds the sources whose bucket corner falls in
     * that chunk, and equal sources may appear more than once.
     */
    private final Long2ObjectMap<List<RadiationSource>> chunkBuckets = new Long2ObjectOpenHashMap<>();
    /**
     * The most chunks any added source reaches past its bucket's chunk, so a query also visits the
     * buckets of sources that reach into its range. It only grows.
     */
    private int maxReach = 0;
    private final ReadWriteLock                          lock           = new ReentrantReadWriteLock();
    private final SafeChunkRegistry                      safe           = new SafeChunkRegistry();

    /* ---------- mutation ---------- */

    public void add(RadiationSource src) {
        // The key is computed outside the lock because it reads only the source's own bounds.
        long chunkKey = getChunkKey(src);
        
        lock.writeLock().lock();
        try {
            List<RadiationSource> bucket = chunkBuckets.computeIfAbsent(chunkKey, k -> new ArrayList<>());
            bucket.add(src);
            maxReach = Math.max(maxReach, reach(src));
        } finally {
            lock.writeLock().unlock();
        }
    }

    public void remove(RadiationSource src) {
        long chunkKey = getChunkKey(src);
        
        lock.writeLock().lock();
        try {
            List<RadiationSource> bucket = chunkBuckets.get(chunkKey);
            if (bucket != null) {
                // List.remove drops only the first equal element, so a source added twice needs
                // two removals. Equality is record equality over strength, law and bounds.
                bucket.remove(src);
                if (bucket.isEmpty()) {
                    // Dropping empty buckets keeps the map from keeping keys for chunks that once
                    // held sources.
                    chunkBuckets.remove(chunkKey);
                }
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Batch update the index with additions and removals in a single locked operation.
     * 
     * @param toAdd List of sources to add (can be null)
     * @param toRemove List of sources to remove (can be null)
     */
    public void batchUpdate(List<RadiationSource> toAdd, List<RadiationSource> toRemove) {
        lock.writeLock().lock();
        try {
            // Handle removals first
            if (toRemove != null) {
                // Removals run before additions, so a source listed in both ends up present.
                // Unlike remove(), empty buckets stay in the map here; size and query count them
                // as zero.
                for (RadiationSource src : toRemove) {
                    long chunkKey = getChunkKey(src);
                    List<RadiationSource> bucket = chunkBuckets.get(chunkKey);
                    if (bucket != null) {
                        bucket.remove(src);
                    }
                }
            }
            // Then handle additions
            if (toAdd != null) {
                for (RadiationSource src : toAdd) {
                    long chunkKey = getChunkKey(src);
                    chunkBuckets.computeIfAbsent(chunkKey, k -> new ArrayList<>()).add(src);
                    maxReach = Math.max(maxReach, reach(src));
                }
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /* ---------- query ---------- */

    public void query(AABB searchArea, List<RadiationSource> resultContainer) {
        // Calculate chunk range to query
        int minChunkX = (int) Math.floor(searchArea.f_82288_) >> 4;
        // Flooring before the shift keeps negative coordinates in the right chunk: -0.5 floors to
        // -1, and -1 >> 4 is chunk -1.
        int maxChunkX = (int) Math.floor(searchArea.f_82291_) >> 4;
        int minChunkZ = (int) Math.floor(searchArea.f_82290_) >> 4;
        int maxChunkZ = (int) Math.floor(searchArea.f_82293_) >> 4;
        
        // Readers share the lock, so queries can run together but wait for any add, remove or
        // batch update.
        lock.readLock().lock();
        try {
            // Iterate through each chunk in the search area
            for (int x = minChunkX - maxReach; x <= maxChunkX; x++) {
                for (int z = minChunkZ - maxReach; z <= maxChunkZ; z++) {
                    long key = ChunkPos.m_45589_(x, z);
                    List<RadiationSource> bucket = chunkBuckets.get(key);
                    if (bucket == null) continue;
                    
                    // Check each source in the bucket for intersection with search area
                    for (int i = 0, n = bucket.size(); i < n; i++) {
                        RadiationSource src = bucket.get(i);
                        if (src.bounds().m_82381_(searchArea)) {
                            // Results are appended and the container is never cleared here, so a
                            // reused list keeps earlier entries.
                            resultContainer.add(src);
                        }
                    }
                }
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    private long getChunkKey(RadiationSource src) {
        // Bucket by the chunk containing the min corner of the bounds
        int x = (int) Math.floor(src.bounds().f_82288_);
        int z = (int) Math.floor(src.bounds().f_82290_);
        return ChunkPos.m_45589_(x >> 4, z >> 4);
    }

    static int reach(RadiationSource src) {
        // A source's last block is at ceil(max) - 1, since bounds end where the next block starts.
        return Math.max(((int) Math.ceil(src.bounds().f_82291_) - 1 >> 4) - ((int) Math.floor(src.bounds().f_82288_) >> 4),
                ((int) Math.ceil(src.bounds().f_82293_) - 1 >> 4) - ((int) Math.floor(src.bounds().f_82290_) >> 4));
    }

    public void removeChunk(long chunkPosLong) {
        lock.writeLock().lock();
        try {
            // Drops every source bucketed in that chunk at once; the argument must use the same
            // packed form as getChunkKey.
            chunkBuckets.remove(chunkPosLong);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /* ---------- bounded sum ---------- */

    /**
     * Calculate total radiation flux at a position within a bounded radius.
     * 
     * @param pos The position to calculate radiation at
     * @param radius The maximum radius to consider sources within
     * @param player Optional player for accurate exposure calculation (null for block-position exposure)
     * @param level Server level for raycast exposure calculation
     * @return Total radiation flux
     */
    public float flux(Vec3 pos, float radius, @Nullable Player player, ServerLevel level) {
        // Create bounding box around position for spatial query
        AABB searchBox = new AABB(
            pos.f_82479_ - radius, pos.f_82480_ - radius, pos.f_82481_ - radius,
            pos.f_82479_ + radius, pos.f_82480_ + radius, pos.f_82481_ + radius
        );
        
        List<RadiationSource> nearbySources = new ArrayList<>();
        // The box query is coarse; checkDistance then trims the result to the sphere plus margin.
        query(searchBox, nearbySources);
        
        float sum = 0f;
        for (RadiationSource source : nearbySources) {
            // Check if source is actually within radius (sphere check vs box)
            if (!checkDistance(source, pos, radius)) continue;
            
            // Get base contribution
            float baseContribution = source.contribution(pos);
            // Sources below 0.001 are skipped before any exposure raycast is spent on them.
            if (baseContribution < 0.001f) continue; // Skip negligible contributions
            
            // Apply exposure factor
            float exposureFactor;
            // With a player, exposure is judged from the player; otherwise from the block
            // containing pos.
            if (player != null) {
                // Use player-based exposure
                exposureFactor = RadiationRaycast.calculateExposure(source, player, level);
            } else {
                // Use position-based exposure
                BlockPos targetBlockPos = BlockPos.m_274446_(pos);
                exposureFactor = RadiationRaycast.calculateExposure(source, pos, targetBlockPos, level);
            }
            
            sum += baseContribution * exposureFactor;
        }
        
        // Zero when no source passes the checks.
        return sum;
    }

    /**
     * Check if a radiation source is within the specified radius of a position.
     * Uses a more precise sphere check rather than box check.
     */
    private boolean checkDistance(RadiationSource source, Vec3 pos, float radius) {
        // Calculate distance to the closest point of the source's bounds
        double dx = Math.max(0, Math.max(source.bounds().f_82288_ - pos.f_82479_, pos.f_82479_ - source.bounds().f_82291_));
        double dy = Math.max(0, Math.max(source.bounds().f_82289_ - pos.f_82480_, pos.f_82480_ - source.bounds().f_82292_));
        double dz = Math.max(0, Math.max(source.bounds().f_82290_ - pos.f_82481_, pos.f_82481_ - source.bounds().f_82293_));
        
        // Allow a margin beyond the radius
        double margin = 5.0;
        // Each axis gap is zero when pos lies within the box on that axis: box x 0..1 and pos x 3
        // give dx 2. With radius 10 the test accepts a squared distance up to 225.
        double maxDistSq = (radius + margin) * (radius + margin);
        
        return (dx * dx + dy * dy + dz * dz) <= maxDistSq;
    }

    public SafeChunkRegistry safe() { return safe; }

    /**
     * Get the total number of radiation sources in the index.
     * This is expensive as it needs to iterate through all buckets.
     */
    public int size() {
        lock.readLock().lock();
        try {
            int size = 0;
            // Walks every bucket on each call.
            for (List<RadiationSource> bucket : chunkBuckets.values()) {
                size += bucket.size();
            }
            return size;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Get an iterable view of all radiation sources in the index.
     * This creates a snapshot copy to avoid concurrent modification issues.
     */
    public Iterable<RadiationSource> entries() {
        // The list is built under the read lock, so later changes to the index do not show in it.
        lock.readLock().lock();
        try {
            // Create a snapshot to avoid concurrent modification
            return chunkBuckets.values().stream()
                .flatMap(List::stream)
                .collect(Collectors.toList());
        } finally {
            lock.readLock().unlock();
        }
    }
}
