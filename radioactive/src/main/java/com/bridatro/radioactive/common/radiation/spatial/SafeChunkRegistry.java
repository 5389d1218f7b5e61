package com.bridatro.radioactive.common.radiation.spatial;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.level.ChunkPos;

/**
 * Chunks made safe by radiation absorbers. Each absorber marks a square area (its chunk and a
 * range around it); a chunk stays safe while any marked area covers it, so switching one absorber
 * off does not clear chunks another still covers. Marking an area twice counts once.
 */
public final class SafeChunkRegistry {
    private record Area(long center, int range) {}

    private final Set<Area> areas = new HashSet<>();
    private final Long2IntOpenHashMap coverCount = new Long2IntOpenHashMap();

    public synchronized boolean isSafe(ChunkPos pos) {
        return coverCount.get(pos.m_45588_()) > 0;
    }

    public synchronized void set(ChunkPos center, int range, boolean safe) {
        Area area = new Area(center.m_45588_(), range);
        if (safe ? !areas.add(area) : !areas.remove(area)) return;
        for (int dx = -range; dx <= range; dx++) {
            for (int dz = -range; dz <= range; dz++) {
                long key = ChunkPos.m_45589_(center.f_45578_ + dx, center.f_45579_ + dz);
                int count = coverCount.get(key) + (safe ? 1 : -1);
                if (count > 0) coverCount.put(key, count); else coverCount.remove(key);
            }
        }
    }
}
