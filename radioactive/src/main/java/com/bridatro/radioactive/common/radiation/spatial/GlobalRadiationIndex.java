/*
 * Keeps radiation sources in buckets keyed by the chunk of each source's minimum bounds corner,
 * all behind one read-write lock, so queries can run together while add, remove, batch updates and
 * decay get exclusive access. A query scans the chunk columns that cover a box, widened toward
 * negative coordinates by the largest reach seen, and keeps the sources whose bounds intersect the
 * box. flux builds on query: it filters by distance, checks INV_SQ sources against the block now
 * in the world, drops or replaces mismatched entries, and sums each remaining contribution scaled
 * by an asynchronous exposure raycast.
 */
package com.bridatro.radioactive.common.radiation.spatial;

import com.bridatro.radioactive.common.Radioactive;
import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;
import com.bridatro.radioactive.common.radiation.RadiationRegistry;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A chunk-based spatial index for RadiationSources.
 * <p>
 * It is not persistent and is managed by GlobalRadiationIndexAPI.
 */
public class GlobalRadiationIndex {

    // map from long-packed chunk coords to a list of sources in that chunk
    private final Long2ObjectMap<List<RadiationSource>> chunkBuckets = new Long2ObjectOpenHashMap<>();
    /**
     * The most chunks any added source reaches past its bucket's chunk, so a query also visits the
     * buckets of sources that reach into its range. It only grows.
     */
    private int maxReach = 0;
    /**
     * A thread holding the read lock cannot upgrade to the write lock, so flux finishes query,
     * which releases the read lock, before batchUpdate takes the write lock.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private final SafeChunkRegistry safe = new SafeChunkRegistry();

    /** Add a single source (write-locked) */
    public void add(RadiationSource src) {
        long chunkKey = getChunkKey(src);
        lock.writeLock().lock();
        try {
            chunkBuckets
                    .computeIfAbsent(chunkKey, k -> new ArrayList<>())
                    .add(src);
            // Widens every later query; for example, a source with reach 2 makes each query start
            // two chunk columns further toward negative x and z.
            maxReach = Math.max(maxReach, RadiationIndex.reach(src));
        } finally {
            lock.writeLock().unlock();
        }
    }

    /** Remove a single source (write-locked) */
    public void remove(RadiationSource src) {
        long chunkKey = getChunkKey(src);
        lock.writeLock().lock();
        try {
            List<RadiationSource> bucket = chunkBuckets.get(chunkKey);
            if (bucket != null) {
                // Removes the first element equal to src; nothing happens when it is absent. An
                // emptied bucket is dropped from the map.
                bucket.remove(src);
                if (bucket.isEmpty()) {
                    chunkBuckets.remove(chunkKey);
                }
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Applies removals before additions under a single write lock, so an old source in toRemove
     * and its replacement in toAdd swap with no reader seeing a state in between. Either list may
     * be null. Emptied buckets stay in the map here.
     */
    public void batchUpdate(List<RadiationSource> toAdd, List<RadiationSource> toRemove) {
        lock.writeLock().lock();
        try {
            if (toRemove != null) {
                for (RadiationSource src : toRemove) {
                    long chunkKey = getChunkKey(src);
                    List<RadiationSource> bucket = chunkBuckets.get(chunkKey);
                    if (bucket != null) bucket.remove(src);
                }
            }
            if (toAdd != null) {
                for (RadiationSource src : toAdd) {
                    long chunkKey = getChunkKey(src);
                    chunkBuckets.computeIfAbsent(chunkKey, k -> new ArrayList<>()).add(src);
                    maxReach = Math.max(maxReach, RadiationIndex.reach(src));
                }
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    public void query(AABB searchArea, List<RadiationSource> resultContainer) {
        // Shifting the floored coordinate right by 4 is floor division by 16, so negative
        // coordinates map correctly: x = -3.5 floors to -4 and gives chunk -1, while x = 20 gives
        // chunk 1.
        int minChunkX = (int) Math.floor(searchArea.f_82288_) >> 4;
        int maxChunkX = (int) Math.floor(searchArea.f_82291_) >> 4;
        int minChunkZ = (int) Math.floor(searchArea.f_82290_) >> 4;
        int maxChunkZ = (int) Math.floor(searchArea.f_82293_) >> 4;

        lock.readLock().lock();
        try {
            // Only the lower bound is widened because buckets are keyed by a source's minimum
            // corner. A source starting west or north of the box can sit up to maxReach chunks
            // back. With chunks -1..1 and maxReach 2, x runs from -3 to 1.
            for (int x = minChunkX - maxReach; x <= maxChunkX; x++) {
                for (int z = minChunkZ - maxReach; z <= maxChunkZ; z++) {
                    long key = ChunkPos.m_45589_(x, z);
                    List<RadiationSource> bucket = chunkBuckets.get(key);

                    if (bucket != null) {
                        for (RadiationSource src : bucket) {
                            // The chunk scan only narrows the candidates and ignores height; this
                            // intersection test decides what is returned.
                            if (src.bounds().m_82381_(searchArea)) {
                                resultContainer.add(src);
                            }
                        }
                    }
                }
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    private long getChunkKey(RadiationSource src) {
        int x = (int) Math.floor(src.bounds().f_82288_);
        int z = (int) Math.floor(src.bounds().f_82290_);
        return ChunkPos.m_45589_(x >> 4, z >> 4);
    }

    public Iterable<RadiationSource> entries() {
        lock.readLock().lock();
        try {
            // Copies every source into a new list while the read lock is held, so callers can
            // iterate it after the lock is released without seeing later bucket changes.
            return chunkBuckets.values().stream()
                    .flatMap(List::stream)
                    .collect(Collectors.toList());
        } finally {
            lock.readLock().unlock();
        }
    }

    public float flux(
            Vec3        pos,
            float       radius,
            Player      player,
            ServerLevel level) {

        // A cube of side 2*radius centred on pos; checkDistance then applies a closer test with a
        // tolerance.
        AABB window = new AABB(pos.f_82479_ - radius, pos.f_82480_ - radius, pos.f_82481_ - radius,
                pos.f_82479_ + radius, pos.f_82480_ + radius, pos.f_82481_ + radius);

        float sum = 0f;

        List<CompletableFuture<Float>> pending = new ArrayList<>();
        List<RadiationSource> ghostEntries = new ArrayList<>();
        List<RadiationSource> correctionRemovals = new ArrayList<>();
        List<RadiationSource> correctionAdditions = new ArrayList<>();

        List<RadiationSource> nearbySources = new ArrayList<>();
        query(window, nearbySources);

        for (RadiationSource source : nearbySources) {
            if (!checkDistance(source, pos, radius)) continue;

            boolean isGhost = false;

            // Drop or correct block sources whose stored strength no longer matches the block
            if (source.law() == Attenuation.INV_SQ) {
                AABB bounds = source.bounds();
                // The minimum corner of an INV_SQ source's bounds is taken as its block position.
                BlockPos blockPos = new BlockPos((int) bounds.f_82288_, (int) bounds.f_82289_, (int) bounds.f_82290_);

                // When m_46749_ is false for that position, the block check is skipped and the
                // source is used as stored.
                if (level.m_46749_(blockPos)) {
                    ResourceLocation id = ForgeRegistries.BLOCKS.getKey(level.m_8055_(blockPos).m_60734_());
                    float currentRad = RadiationRegistry.getBlockRadiation(id);

                    // Zero or negative registry radiation for the block now there means the source
                    // is stale. It is dropped and contributes nothing in this call.
                    if (currentRad <= 0f) {
                        ghostEntries.add(source);
                        isGhost = true;
                    } else {
                        float storedStrength = source.strength();
                        boolean hasCorruptValue = Float.isNaN(storedStrength) || Float.isInfinite(storedStrength) || storedStrength < 0.0f;
                        // If the stored strength is NaN, infinite or negative, or differs from the
                        // registry value by more than 0.0001, a replacement with the current
                        // value, the same law and the same bounds is queued.
                        boolean hasStaleValue = Math.abs(storedStrength - currentRad) > 0.0001f;

                        if (hasCorruptValue || hasStaleValue) {
                            RadiationSource corrected = new RadiationSource(
                                    Math.max(0f, currentRad), source.law(), source.bounds());
                            correctionRemovals.add(source);
                            correctionAdditions.add(corrected);
                        }
                    }
                }
            }

            if (isGhost) continue;

            float baseContribution = source.contribution(pos);

            // The distance-based part is computed now on this thread. The raycast's exposure
            // factor scales it once the raycast completes.
            CompletableFuture<Float> task = RadiationRaycast
                    .calculateExposureAsync(source, pos, BlockPos.m_274446_(pos), level)
                    .thenApply(exposure -> baseContribution * exposure);

            pending.add(task);
        }

        // Apply removals and corrections after iteration
        if (!ghostEntries.isEmpty()) {
            if (RadioactiveCommonConfigs.ENABLE_RADIATION_DEBUG_LOGS.get()) {
                Radioactive.LOGGER.debug("Removing {} ghost radiation sources during flux calculation.", ghostEntries.size());
            }
            // Deferred until after the loop, so the query result is not modified while it is
            // iterated.
            batchUpdate(null, ghostEntries);
        }

        if (!correctionRemovals.isEmpty()) {
            if (RadioactiveCommonConfigs.ENABLE_RADIATION_DEBUG_LOGS.get()) {
                Radioactive.LOGGER.debug("Correcting {} radiation sources with stale/invalid values.", correctionRemovals.size());
            }
            // Old entries are removed first, then the corrected ones are added, in the same locked
            // step.
            batchUpdate(correctionAdditions, correctionRemovals);
        }

        if (!pending.isEmpty()) {
            // Blocks the calling thread until every raycast finishes. A failed future makes join
            // throw, so flux throws rather than returning a partial sum.
            CompletableFuture.allOf(pending.toArray(new CompletableFuture[0])).join();
            for (CompletableFuture<Float> f : pending) sum += f.join();
        }

        return sum;
    }

    private boolean checkDistance(RadiationSource source, Vec3 pos, float radius) {
        // The per-axis gap from pos to the nearest face of the bounds, or zero when pos lies
        // within that axis range. Example: bounds x 10..11 and pos x 14 give dx = max(0, max(-4,
        // 3)) = 3.
        double dx = Math.max(0, Math.max(source.bounds().f_82288_ - pos.f_82479_, pos.f_82479_ - source.bounds().f_82291_));
        double dy = Math.max(0, Math.max(source.bounds().f_82289_ - pos.f_82480_, pos.f_82480_ - source.bounds().f_82292_));
        double dz = Math.max(0, Math.max(source.bounds().f_82290_ - pos.f_82481_, pos.f_82481_ - source.bounds().f_82293_));
        double allowance = 5.0;
        // With radius 8, the 5-block allowance gives 13 squared, which is 169. A source passes
        // when its summed squared gaps do not exceed that.
        double maxDistSq = (radius + allowance) * (radius + allowance);
        return dx*dx + dy*dy + dz*dz <= maxDistSq;
    }

    public SafeChunkRegistry safe() { return safe; }

    /**
     * Applies a decay factor to the strength of all dynamic (CONSTANT law) radiation sources.
     * Sources with other laws are not affected.
     * @param factor The multiplicative decay factor.
     */
    public void decayDynamic(float factor) {
        lock.writeLock().lock();
        try {
            for (List<RadiationSource> bucket : chunkBuckets.values()) {
                if (bucket == null) continue;

                for (int i = 0; i < bucket.size(); i++) {
                    RadiationSource src = bucket.get(i);

                    if (src.law() == Attenuation.CONSTANT) {
                        // Zero or negative strengths stay unchanged. A positive strength is
                        // multiplied by factor, so 10 with factor 0.9 becomes 9, at the same list
                        // position. maxReach is not recomputed.
                        if (src.strength() > 0) {
                            RadiationSource decayed = new RadiationSource(
                                    src.strength() * factor,
                                    src.law(),
                                    src.bounds()
                            );
                            // Replace the entry in place
                            bucket.set(i, decayed);
                        }
                    }
                }
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    public int size() {
        lock.readLock().lock();
        try {
            int size = 0;
            for (List<RadiationSource> bucket : chunkBuckets.values()) {
                // Counts sources, not buckets; empty buckets left by batchUpdate add zero.
                size += bucket.size();
            }
            return size;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Finds the first dynamic radiation source within a given chunk.
     *
     * @param pos The chunk position to check.
     * @return An Optional containing the first found dynamic source, or empty otherwise.
     */
    public Optional<RadiationSource> findDynamicSource(ChunkPos pos) {
        // Looks only in the bucket keyed by this chunk, which holds sources whose minimum corner
        // lies in it, not sources reaching in from neighbours. Returns the first CONSTANT source
        // in list order.
        long key = pos.m_45588_();
        lock.readLock().lock();
        try {
            List<RadiationSource> bucket = chunkBuckets.get(key);
            if (bucket != null) {
                for (RadiationSource src : bucket) {
                    if (src.law() == Attenuation.CONSTANT) {
                        // Return the first CONSTANT law source found.
                        return Optional.of(src);
                    }
                }
            }
            return Optional.empty();
        } finally {
            lock.readLock().unlock();
        }
    }
}
