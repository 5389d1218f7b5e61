package com.bridatro.radioactive.common.radiation.spatial;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/**
 * Safe chunks of a level, kept in the SafeChunkRegistry of its RadiationIndexAPI index (one per
 * level). Not saved: absorbers mark their range again when they load. Server levels only.
 */
public final class SafeChunkRegistryAPI {

    private SafeChunkRegistryAPI() {}

    public static boolean isSafe(Level level, ChunkPos pos) {
        return level instanceof ServerLevel sl && RadiationIndexAPI.of(sl).safe().isSafe(pos);
    }

    /**
     * Marks or unmarks the (2 * range + 1)^2 chunks around center.
     */
    public static void modifyRange(Level level, ChunkPos center, int range, boolean safe) {
        if (level instanceof ServerLevel sl) {
            RadiationIndexAPI.of(sl).safe().set(center, range, safe);
        }
    }
}
