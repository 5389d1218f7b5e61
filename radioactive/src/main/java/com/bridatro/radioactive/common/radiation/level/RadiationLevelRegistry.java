/*
 * Loads radiation level definitions from the radioactive/levels folder of data packs on every
 * resource reload and answers lookups by id or by radiation amount. A fresh listener is added
 * through AddReloadListenerEvent. Its apply refills the shared static map, then rebuilds a list
 * sorted by ascending threshold. getRadiationLevel(int) walks that sorted list, so it reflects a
 * reload only once apply has finished.
 */
package com.bridatro.radioactive.common.radiation.level;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.bridatro.radioactive.common.Radioactive;
import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "radioactive", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class RadiationLevelRegistry extends SimpleJsonResourceReloadListener {
    /**
     * Registers the custom RadiationDamage deserializer so that nested field is parsed by its own
     * rules, while the other fields use Gson defaults.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(RadiationDamage.class, new RadiationDamage.Deserializer())
            .create();
            
    private static final Map<ResourceLocation, RadiationLevel> radiationLevels = new ConcurrentHashMap<>();
    /**
     * Replaced by a new list on each reload rather than edited in place.
     */
    private static List<RadiationLevel> sortedRadiationLevels = new ArrayList<>();


    public RadiationLevelRegistry() {
        super(GSON, "radioactive/levels");
    }
    
    @SubscribeEvent
    public static void onResourceReload(AddReloadListenerEvent event) {
        // Each reload gets a new instance; all state is static, so every instance shares it.
        event.addListener(new RadiationLevelRegistry());
    }
    
    /**
     * Returns the level with the highest threshold not above the given radiation. With thresholds
     * 10, 50 and 100, a value of 60 gives the 50 level, 100 gives the 100 level, and 5 gives null.
     * The loop stops at the first threshold above the value, which relies on the list being
     * sorted.
     */
    @Nullable
    public static RadiationLevel getRadiationLevel(int radiation) {
        RadiationLevel applicableLevel = null;
        for (RadiationLevel level : sortedRadiationLevels) {
            if (radiation < level.getRadiationThreshold()) {
                break;
            }
            applicableLevel = level;
        }
        return applicableLevel;
    }

    @Nullable
    public static RadiationLevel getRadiationLevel(ResourceLocation id) {
        return radiationLevels.get(id);
    }

    /**
     * Returns the live map, not a copy, so callers see it cleared and refilled by later reloads.
     */
    public static Map<ResourceLocation, RadiationLevel> getLevels() {
        return radiationLevels;
    }
    
    public static List<RadiationLevel> getSortedLevels() {
        return sortedRadiationLevels;
    }

    protected void apply(Map<ResourceLocation, JsonElement> resourceMap, ResourceManager resourceManager, ProfilerFiller profiler) {
        // Clearing first drops levels whose files were removed since the last reload.
        radiationLevels.clear();
        boolean debug = RadioactiveCommonConfigs.ENABLE_RADIATION_DEBUG_LOGS.get();
        if (debug) {
            Radioactive.LOGGER.debug("Reloading radiation levels from 'radioactive/levels'...");
        }
        resourceMap.forEach((location, jsonElement) -> {
            // A file that fails to parse is logged and skipped without stopping the rest.
            try {
                RadiationLevel radiationLevel = GSON.fromJson(jsonElement, RadiationLevel.class);
                radiationLevel.setId(location);
                radiationLevels.put(location, radiationLevel);
                if (debug) Radioactive.LOGGER.debug("Loaded radiation level: {}", location);
            } catch (Exception e) {
                Radioactive.LOGGER.error("Error loading radiation level from {}: {}", location, e.getMessage());
            }
        });
        // Re-sort the levels every time they are reloaded.
        sortedRadiationLevels = radiationLevels.values().stream()
                .sorted(Comparator.comparingInt(RadiationLevel::getRadiationThreshold))
                .collect(Collectors.toList());
        // An empty result is only warned about; lookups by radiation then return null.
        int levelCount = radiationLevels.size();
        if (levelCount == 0) {
            Radioactive.LOGGER.warn(
                "No radiation levels were loaded from data packs. " +
                "Radiation level effects (damage/effects/attributes/commands) will not apply until you add JSON files under 'data/<namespace>/radioactive/levels/*.json'."
            );
        } else {
            Radioactive.LOGGER.info("Successfully loaded {} radiation levels.", levelCount);
        }
    }

    /**
     * The reload hook inherited from SimpleJsonResourceReloadListener just forwards to apply.
     */
    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> resourceMap, ResourceManager manager, ProfilerFiller filler) {
        apply(resourceMap, manager, filler);
    }
}
