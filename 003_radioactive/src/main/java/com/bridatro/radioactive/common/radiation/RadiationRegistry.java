package com.bridatro.radioactive.common.radiation;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.bridatro.radioactive.common.Radioactive;
import com.bridatro.radioactive.common.network.NetworkHandler;
import com.bridatro.radioactive.common.network.packets.S2CSyncRadiationPacket;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.tags.TagKey;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * JSON-driven radiation and armor-reduction values kept in static maps shared by every caller. A
 * server reload rebuilds them, and the client replaces its copies from sync packets.
 */
public class RadiationRegistry extends SimpleJsonResourceReloadListener {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type MAP_TYPE = new TypeToken<Map<String, Float>>() {}.getType();

    /**
     * Direct maps are keyed by registry id and tag maps by tag id.
     */
    private static final Map<ResourceLocation, Float> radioactiveBlocks = new HashMap<>();
    private static final Map<ResourceLocation, Float> radioactiveItems = new HashMap<>();
    private static final Map<ResourceLocation, Float> radioactiveBiomes = new HashMap<>();
    private static final Map<ResourceLocation, Float> radioactiveDimensions = new HashMap<>();
    private static final Map<ResourceLocation, Float> radioactiveMobs = new HashMap<>();
    private static final Map<ResourceLocation, Float> radioactiveStructures = new HashMap<>();
    private static final Map<ResourceLocation, Float> reductionArmor = new HashMap<>();

    private static final Map<ResourceLocation, Float> radioactiveBlockTags = new HashMap<>();
    private static final Map<ResourceLocation, Float> radioactiveItemTags = new HashMap<>();
    private static final Map<ResourceLocation, Float> radioactiveBiomeTags = new HashMap<>();
    private static final Map<ResourceLocation, Float> radioactiveMobTags = new HashMap<>();
    private static final Map<ResourceLocation, Float> reductionArmorTags = new HashMap<>();

    private static final Map<String, Map<ResourceLocation, Float>> allDataMaps = new HashMap<>();

    static {
        allDataMaps.put("blocks", radioactiveBlocks);
        allDataMaps.put("blockTags", radioactiveBlockTags);
        allDataMaps.put("items", radioactiveItems);
        allDataMaps.put("itemTags", radioactiveItemTags);
    }

    public RadiationRegistry() {
        super(GSON, "radioactive");
    }

    // --- Helper Methods ---

    public static float getBlockRadiation(ResourceLocation blockId) {
        // A direct entry wins even when a tag would give more. Otherwise the highest value among
        // the block's tags is used.
        if (radioactiveBlocks.containsKey(blockId)) {
            return radioactiveBlocks.get(blockId);
        }
        Block block = ForgeRegistries.BLOCKS.getValue(blockId);
        if (block != null) {
            return getMaxTagRadiation(block.m_204297_().m_203616_(), radioactiveBlockTags);
        }
        return 0.0f;
    }

    public static float getBlockRadiation(Level level, BlockPos pos) {
        Block block = level.m_8055_(pos).m_60734_();
        ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(block);
        // Block and biome radiation are summed, not maxed.
        float radiation = getBlockRadiation(blockId);
        ResourceLocation biomeId = level.m_204166_(pos).m_203543_().get().m_135782_();
        radiation += getBiomeRadiation(biomeId);
        return radiation;
    }

    public static float getItemRadiation(ResourceLocation itemId) {
        if (itemId == null) {
            Radioactive.LOGGER.warn("Attempted to get radiation for null item ID");
            return 0.0f;
        }
        // Items take the larger of the direct and tag values, so direct 2 with tag 5 gives 5.
        // Blocks and armor instead let any direct entry win.
        float directRadiation = radioactiveItems.getOrDefault(itemId, 0.0f);
        Item item = ForgeRegistries.ITEMS.getValue(itemId);
        float tagRadiation = 0.0f;
        if (item != null) {
            tagRadiation = getMaxTagRadiation(item.m_204114_().m_203616_(), radioactiveItemTags);
        }
        float totalRadiation = Math.max(directRadiation, tagRadiation);
        // The fallback to the placed block's value runs only when both item values are 0, so a
        // direct item entry of 0 does not block it.
        if (totalRadiation == 0.0f && item instanceof BlockItem blockItem) {
            ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(blockItem.m_40614_());
            totalRadiation = getBlockRadiation(blockId);
        }
        return totalRadiation;
    }

    public static float getItemRadiation(ItemStack stack) {
        return getItemRadiation(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
    }

    public static float getBiomeRadiation(ResourceLocation biomeId) {
        if (radioactiveBiomes.containsKey(biomeId)) {
            return radioactiveBiomes.get(biomeId);
        }
        return radioactiveBiomeTags.getOrDefault(biomeId, 0.0f);
    }

    public static float getBiomeRadiation(Level level, BlockPos pos) {
        ResourceLocation biomeId = level.m_204166_(pos).m_203543_().get().m_135782_();
        return getBiomeRadiation(biomeId);
    }

    public static float getMobRadiation(ResourceLocation mobId) {
        if (radioactiveMobs.containsKey(mobId)) {
            return radioactiveMobs.get(mobId);
        }
        return 0.0f;
    }

    public static float getStructureRadiation(ResourceLocation structureId) {
        return radioactiveStructures.getOrDefault(structureId, 0.0f);
    }

    public static float getDimensionRadiation(ResourceLocation dimensionId) {
        return radioactiveDimensions.getOrDefault(dimensionId, 0.0f);
    }

    /**
     * Uses the same lookup as blocks: a direct entry first, then the highest tag value. Here the
     * values are reductions, not radiation.
     */
    public static float getArmorReduction(ResourceLocation itemId) {
        if (reductionArmor.containsKey(itemId)) {
            return reductionArmor.get(itemId);
        }
        Item item = ForgeRegistries.ITEMS.getValue(itemId);
        if (item != null) {
            return getMaxTagRadiation(item.m_204114_().m_203616_(), reductionArmorTags);
        }
        return 0.0f;
    }

    public static float getArmorReduction(ItemStack stack) {
        return getArmorReduction(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
    }

    /**
     * Returns the live map, so callers see later reloads and any change they make alters the
     * registry.
     */
    public static Map<ResourceLocation, Float> getRadioactiveStructures() {
        return radioactiveStructures;
    }

    // --- Data Loading and Syncing ---

    @SubscribeEvent
    public static void onResourceReload(AddReloadListenerEvent event) {
        event.addListener(new RadiationRegistry());
    }

    /**
     * Clearing first means entries removed from data packs do not survive a reload. Each file's
     * failure is logged and skipped, and the other files still load.
     */
    protected void apply(Map<ResourceLocation, JsonElement> resourceMap, ResourceManager resourceManager, ProfilerFiller profiler) {
        this.clearAllData();
        Radioactive.LOGGER.info("Radiation registry reloading...");
        resourceMap.forEach((resourceLocation, jsonElement) -> {
            try {
                processResource(resourceLocation, jsonElement);
            } catch (Exception e) {
                Radioactive.LOGGER.error("Error processing resource {}: {}", resourceLocation, e.getMessage());
            }
        });
        logLoadedData();

        // Sends only while a server is running. Otherwise the data reaches players when they log
        // in.
        if (ServerLifecycleHooks.getCurrentServer() != null) {
            Radioactive.LOGGER.info("Sending updated radiation data to all clients.");
            // Only block, item and armor maps are synced. Biome, dimension, mob and structure
            // values stay server-side.
            NetworkHandler.sendToAll(new S2CSyncRadiationPacket(
                    radioactiveBlocks, radioactiveBlockTags,
                    radioactiveItems, radioactiveItemTags,
                    reductionArmor, reductionArmorTags
            ));
        }
    }

    private void clearAllData() {
        radioactiveBlocks.clear();
        radioactiveItems.clear();
        radioactiveBiomes.clear();
        radioactiveDimensions.clear();
        radioactiveMobs.clear();
        radioactiveStructures.clear();
        reductionArmor.clear();
        radioactiveBlockTags.clear();
        radioactiveItemTags.clear();
        radioactiveBiomeTags.clear();
        radioactiveMobTags.clear();
        reductionArmorTags.clear();
    }

    private void processResource(ResourceLocation resourceLocation, JsonElement element) {
        String path = resourceLocation.m_135815_();
        Radioactive.LOGGER.debug("Processing resource: {}", resourceLocation);

        // Paths are matched by substring in this order, and the first match wins. Any path
        // containing an earlier name never reaches the "armor" branch. If an id appears in several
        // files, whichever file is processed last sets its value.
        if (path.contains("radioactive_blocks")) {
            loadData(element, radioactiveBlocks, radioactiveBlockTags, "block");
        } else if (path.contains("radioactive_items")) {
            loadData(element, radioactiveItems, radioactiveItemTags, "item");
        } else if (path.contains("radioactive_biomes")) {
            loadData(element, radioactiveBiomes, radioactiveBiomeTags, "biome");
        } else if (path.contains("radioactive_dimensions")) {
            loadData(element, radioactiveDimensions, "dimension");
        } else if (path.contains("radioactive_mobs")) {
            loadData(element, radioactiveMobs, radioactiveMobTags, "mob");
        } else if (path.contains("radioactive_structures")) {
            // Structures pass no tag map, so '#' entries are warned about and dropped.
            loadData(element, radioactiveStructures, null, "structure");
        } else if (path.contains("armor")) {
            loadData(element, reductionArmor, reductionArmorTags, "armor");
        } else {
            Radioactive.LOGGER.debug("Skipping unknown radioactive data file: {}", resourceLocation);
        }
    }

    private void logLoadedData() {
        Radioactive.LOGGER.info("--- Radiation Registry Loading Complete ---");
        logMapData("item", radioactiveItems, radioactiveItemTags);
        logMapData("block", radioactiveBlocks, radioactiveBlockTags);
        logMapData("biome", radioactiveBiomes, radioactiveBiomeTags);
        logMapData("mob", radioactiveMobs, radioactiveMobTags);
        logMapData("structure", radioactiveStructures, null);
        logMapData("armor reduction", reductionArmor, reductionArmorTags);
        Radioactive.LOGGER.info("-------------------------------------------");
    }

    private void logMapData(String name, Map<ResourceLocation, Float> directMap, Map<ResourceLocation, Float> tagMap) {
        if (!directMap.isEmpty() || (tagMap != null && !tagMap.isEmpty())) {
            int directCount = directMap.size();
            int tagCount = (tagMap != null) ? tagMap.size() : 0;
            Radioactive.LOGGER.info("Loaded {} radioactive {} entries ({} direct, {} tags)", directCount + tagCount, name, directCount, tagCount);
        }
    }

    private void loadData(JsonElement element, Map<ResourceLocation, Float> directMap, Map<ResourceLocation, Float> tagMap, String dataType) {
        try {
            // Each file must be a flat JSON object of id to number, and a JSON null file is
            // skipped. Syntax errors are logged here. Other exceptions, such as a malformed id,
            // reach the catch in apply, and entries stored before the failure remain.
            Map<String, Float> data = GSON.fromJson(element, MAP_TYPE);
            if (data == null) return;
            data.forEach((key, value) -> {
                // A leading '#' marks a tag id and is stripped before parsing.
                if (key.startsWith("#")) {
                    if (tagMap != null) {
                        ResourceLocation tagId = new ResourceLocation(key.substring(1));
                        tagMap.put(tagId, value);
                    } else {
                        Radioactive.LOGGER.warn("Found a tag entry '{}' for data type '{}' which does not support tags. Entry skipped.", key, dataType);
                    }
                } else {
                    ResourceLocation directId = new ResourceLocation(key);
                    directMap.put(directId, value);
                }
            });
        } catch (JsonSyntaxException e) {
            Radioactive.LOGGER.error("Error parsing JSON for {} data: {}", dataType, e.getMessage());
        }
    }

    private void loadData(JsonElement element, Map<ResourceLocation, Float> directMap, String dataType) {
        try {
            Map<String, Float> data = GSON.fromJson(element, MAP_TYPE);
            if (data == null) return;
            data.forEach((key, value) -> {
                // Every key is treated as a direct id; tags are not handled here
                ResourceLocation directId = new ResourceLocation(key);
                directMap.put(directId, value);
            });
        } catch (JsonSyntaxException e) {
            Radioactive.LOGGER.error("Error parsing JSON for {} data: {}", dataType, e.getMessage());
        }
    }

    /**
     * Returns the highest value among the given tags. It returns 0 when no tag has an entry or the
     * stream is empty.
     */
    private static <T> float getMaxTagRadiation(Stream<TagKey<T>> tagsStream, Map<ResourceLocation, Float> tagRadiationMap) {
        return (float) tagsStream
                .map(TagKey::f_203868_)
                .mapToDouble(tagId -> tagRadiationMap.getOrDefault(tagId, 0.0f))
                .max()
                .orElse(0.0);
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players are sent the data.
        if (event.getEntity() instanceof ServerPlayer player) {
            Radioactive.LOGGER.info("Sending radiation data to player: {}", player.m_7755_().getString());
            NetworkHandler.sendToPlayer(new S2CSyncRadiationPacket(
                    radioactiveBlocks, radioactiveBlockTags,
                    radioactiveItems, radioactiveItemTags,
                    reductionArmor, reductionArmorTags
            ), player);
        }
    }

    // Called on the CLIENT to update its registry based on data from the server
    public static void updateClientData(
            Map<ResourceLocation, Float> blocks, Map<ResourceLocation, Float> blockTags,
            Map<ResourceLocation, Float> items, Map<ResourceLocation, Float> itemTags,
            Map<ResourceLocation, Float> armor, Map<ResourceLocation, Float> armorTags)
    {
        Radioactive.LOGGER.info("Receiving radiation data from server.");
        // Each synced map is replaced rather than merged, so the client holds exactly the server's
        // entries. Maps that are not synced are left untouched.
        radioactiveBlocks.clear();
        radioactiveBlocks.putAll(blocks);
        radioactiveBlockTags.clear();
        radioactiveBlockTags.putAll(blockTags);
        radioactiveItems.clear();
        radioactiveItems.putAll(items);
        radioactiveItemTags.clear();
        radioactiveItemTags.putAll(itemTags);
        reductionArmor.clear();
        reductionArmor.putAll(armor);
        reductionArmorTags.clear();
        reductionArmorTags.putAll(armorTags);
    }

    /**
     * The framework's reload callback is forwarded to apply.
     */
    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> resourceMap, ResourceManager resourceManager, ProfilerFiller profiler) {
        apply(resourceMap, resourceManager, profiler);
    }
}
