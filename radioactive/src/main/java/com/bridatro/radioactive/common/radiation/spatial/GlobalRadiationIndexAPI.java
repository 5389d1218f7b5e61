package com.bridatro.radioactive.common.radiation.spatial;

import com.bridatro.radioactive.common.Radioactive;
import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;

import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Caches a GlobalRadiationIndex per ServerLevel and makes it available at runtime.
 * Automatically loads data from the world on level load.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE, modid = "radioactive")
public final class GlobalRadiationIndexAPI {

    /**
     * Keyed by level instance; unload and remove drop the entry.
     */
    private static final ConcurrentHashMap<ServerLevel, GlobalRadiationIndex> MAP =
            new ConcurrentHashMap<>();

    private GlobalRadiationIndexAPI() {}

    public static GlobalRadiationIndex of(ServerLevel level) {
        // Fallback for a level queried before its load event; computeIfAbsent builds at most one
        // index per level.
        return MAP.computeIfAbsent(level, l -> {
            // When a level's index is first requested, load its data from persistence.
            GlobalRadiationWorldData data = GlobalRadiationWorldData.get(l);
            // The runtime index is a separate index filled from saved data; changes to it do not
            // alter the saved index.
            GlobalRadiationIndex globalIndex = new GlobalRadiationIndex(); // Create new runtime index
            // Populate the runtime index from persistent data's index
            data.getIndex().entries().forEach(globalIndex::add); // Use add() to bucket sources
            return globalIndex;
        });
    }

    @SubscribeEvent
    public static void onWorldLoad(LevelEvent.Load e) {
        if (e.getLevel() instanceof ServerLevel sl) {
            // Explicitly load data and populate index when a new server level loads.
            GlobalRadiationWorldData data = GlobalRadiationWorldData.get(sl);
            GlobalRadiationIndex globalIndex = new GlobalRadiationIndex();
            data.getIndex().entries().forEach(globalIndex::add); // Use add() to bucket sources
            // put replaces any index built earlier by of(), discarding changes made to it.
            MAP.put(sl, globalIndex); // Add to cache immediately

            if (RadioactiveCommonConfigs.ENABLE_RADIATION_DEBUG_LOGS.get())
                Radioactive.LOGGER.debug("Loaded radiation sources from saved data for {}", sl.m_46472_().m_135782_());
        }
    }

    @SubscribeEvent
    public static void onWorldUnload(LevelEvent.Unload e) {
        if (e.getLevel() instanceof ServerLevel sl) {
            MAP.remove(sl);
        }
    }

    /**
     * Goes through of(), so a level that is not cached yet is built from saved data first.
     */
    public static void decayDynamic(ServerLevel level, float factor) {
        of(level).decayDynamic(factor);
    }

    /**
     * Convenience method to find a dynamic radiation source in a chunk.
     * @param level The server level.
     * @param pos The chunk position to check.
     * @return An Optional containing a dynamic source if found.
     */
    public static Optional<RadiationSource> findDynamicSource(ServerLevel level, ChunkPos pos) {
        return of(level).findDynamicSource(pos);
    }

    /**
     * Same effect as unload; the next of() rebuilds the index from saved data.
     */
    public static void remove(ServerLevel level) { MAP.remove(level); }
}
