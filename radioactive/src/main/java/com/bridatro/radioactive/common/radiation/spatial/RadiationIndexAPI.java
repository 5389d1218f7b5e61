package com.bridatro.radioactive.common.radiation.spatial;

import com.bridatro.radioactive.common.Radioactive;
import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;

import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Façade to locate the {@link RadiationIndex} of a level
 * without touching internal maps directly.
 *
 * <p>Safe to call only on the logical server.</p>
 */
@Mod.EventBusSubscriber(modid="radioactive", bus=Mod.EventBusSubscriber.Bus.FORGE)
public final class RadiationIndexAPI {

    /**
     * Keyed by level instance. Each entry is whatever the level's saved data returns from
     * getIndex; this map only caches that reference.
     */
    private static final ConcurrentHashMap<ServerLevel, RadiationIndex> MAP = new ConcurrentHashMap<>();

    private RadiationIndexAPI() {}

    /**
     * Get the radiation index for a server level. Each level has its own index.
     * The index is backed by the level's GlobalRadiationWorldData.
     */
    public static RadiationIndex of(ServerLevel level) {
        // When nothing is cached, including after an unload, the index is fetched again from saved
        // data and cached.
        return MAP.computeIfAbsent(level, l -> {
            // Fetch the index from the level's saved data
            GlobalRadiationWorldData data = GlobalRadiationWorldData.get(l);
            return data.getIndex();
        });
    }

    @SubscribeEvent
    public static void onWorldLoad(LevelEvent.Load e) {
        if (e.getLevel() instanceof ServerLevel sl) {
            // Initialize the index from saved data
            GlobalRadiationWorldData data = GlobalRadiationWorldData.get(sl);
            // put replaces any entry made earlier by of() for the same level.
            MAP.put(sl, data.getIndex());
            
            if (RadioactiveCommonConfigs.ENABLE_RADIATION_DEBUG_LOGS.get()) {
                Radioactive.LOGGER.debug(
                    "Loaded radiation sources from saved data for {}", 
                    sl.m_46472_().m_135782_()
                );
            }
        }
    }

    @SubscribeEvent
    public static void onWorldUnload(LevelEvent.Unload e) {
        // Only server levels are cached, so other level unloads are ignored.
        if (e.getLevel() instanceof ServerLevel sl) {
            // Drop the cached index
            MAP.remove(sl);
        }
    }

    /** clear cache on demand */
    public static void remove(ServerLevel level) {
        MAP.remove(level);
    }
}
