/*
 * Loads radiation values for blocks, items, biomes, dimensions, mobs, structures and armor
 * reduction from JSON data files and answers lookups against them. A reload parses every file into
 * a private StagingData, then clears the shared static maps and refills them, clears the derived
 * caches, and sends part of the data to clients. Block, item and mob lookups first try a direct id
 * entry, then the highest value among the object's tags, and memoize the answer per object until
 * the next reload or client sync clears the cache. Clients receive only the block, item and armor
 * maps, on login and after each reload, and replace their own copies in updateClientData.
 */
package com.bridatro.radioactive.common.radiation;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.bridatro.radioactive.common.Radioactive;
import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;
import com.bridatro.radioactive.common.network.NetworkHandler;
import com.bridatro.radioactive.common.network.packets.S2CSyncRadiationPacket;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.tags.TagKey;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

public class RadiationRegistry extends SimpleJsonResourceReloadListener {

    /**
     * Pretty-printing Gson handed to the superclass for reading files; loadData also uses it to
     * turn each file into a plain string-to-float map.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Anonymous TypeToken subclass that keeps the generic Map<String, Float> type for Gson, which
     * a plain Map.class could not express.
     */
    private static final Type MAP_TYPE = new TypeToken<Map<String, Float>>() {
    }.getType();
    /**
     * Separate Gson instance whose only difference is the registered MobRadiationData
     * deserializer, used per mob entry in loadMobData.
     */
    private static final Gson GSON_MOB_DESERIALIZER = new GsonBuilder()
            .registerTypeAdapter(MobRadiationData.class, new MobRadiationData.Deserializer()).create();

    /**
     * Direct maps are keyed by registry id and tag maps by tag id.
     * Concurrent maps are needed because reloads and client syncs rewrite these while other
     * threads read them.
     */
    private static final Map<ResourceLocation, Float> radioactiveBlocks = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, Float> radioactiveItems = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, Float> radioactiveBiomes = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, Float> radioactiveDimensions = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, MobRadiationData> radioactiveMobData = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, Float> radioactiveStructures = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, Float> reductionArmor = new ConcurrentHashMap<>();

    /**
     * Memoized per-object results of the direct-then-tag lookups; they must be cleared whenever
     * the source maps change or they keep serving old values.
     */
    private static final Map<Block, Float> BLOCK_RADIATION_CACHE = new ConcurrentHashMap<>();
    private static final Map<Item, Float> ITEM_RADIATION_CACHE = new ConcurrentHashMap<>();
    private static final Map<EntityType<?>, MobRadiationData> MOB_RADIATION_DATA_CACHE = new ConcurrentHashMap<>();

    /**
     * Tag maps are keyed by the tag's f_203868_ value (the JSON key with its leading '#' removed)
     * and are consulted only when no direct entry exists.
     */
    private static final Map<ResourceLocation, Float> radioactiveBlockTags = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, Float> radioactiveItemTags = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, Float> radioactiveBiomeTags = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, MobRadiationData> radioactiveMobTagData = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, Float> reductionArmorTags = new ConcurrentHashMap<>();

    public RadiationRegistry() {
        // The second argument names the data directory scanned; each file's path inside it reaches
        // processResource, whose prefixes such as blocks/ pick the category.
        super(GSON, "radioactive");
    }

    // --- Public API ---

    public static float getBlockRadiation(final ResourceLocation id) {
        final Block block = ForgeRegistries.BLOCKS.getValue(id);
        if (block != null) {
            return getBlockRadiation(block);
        }
        return radioactiveBlocks.getOrDefault(id, 0.0f);
    }

    public static float getBlockRadiation(final Block block) {
        // The lambda runs once per block until the cache is cleared, so later calls cost a single
        // map read.
        return BLOCK_RADIATION_CACHE.computeIfAbsent(block, b -> {
            final ResourceLocation id = ForgeRegistries.BLOCKS.getKey(b);

            // 1. Check for a direct entry.
            if (id != null && radioactiveBlocks.containsKey(id)) {
                return radioactiveBlocks.get(id);
            }

            // 2. If no direct entry, check all tags and take the highest radiation value.
            return getMaxTagRadiation(b.m_204297_().m_203616_(), radioactiveBlockTags);
        });
    }

    /**
     * Sums the block's own value and the biome's value at the position, for example a block at 2.0
     * in a biome at 0.5 gives 2.5.
     */
    public static float getBlockRadiation(final Level level, final BlockPos pos) {
        final Block block = level.m_8055_(pos).m_60734_();
        float blockRadiation = getBlockRadiation(block);

        blockRadiation += getBiomeRadiation(level, pos);

        return blockRadiation;
    }

    /**
     * Same split as the block id overload: registered items use the cached lookup, unknown ids
     * read only the direct map.
     */
    public static float getItemRadiation(final ResourceLocation id) {
        final Item item = ForgeRegistries.ITEMS.getValue(id);
        if (item != null) {
            return getItemRadiation(item);
        }
        return radioactiveItems.getOrDefault(id, 0.0f);
    }

    public static float getItemRadiation(final Item item) {
        return ITEM_RADIATION_CACHE.computeIfAbsent(item, i -> {
            final ResourceLocation id = ForgeRegistries.ITEMS.getKey(i);

            // 1. Check for a direct entry.
            if (id != null && radioactiveItems.containsKey(id)) {
                return radioactiveItems.get(id);
            }

            // 2. If no direct entry, check all tags and take the highest radiation value.
            final float tagRadiation = getMaxTagRadiation(i.m_204114_().m_203616_(), radioactiveItemTags);
            // Only a positive tag value stops here; a tag result of 0 falls through to the
            // block-item fallback.
            if (tagRadiation > 0.0f) {
                return tagRadiation;
            }

            // 3. If no tags, fall back to the radiation of the block a block item places.
            if (i instanceof final BlockItem blockItem) {
                // A block item with no item entry inherits its block's value, for example an item
                // placing a block at 3.0 yields 3.0 and is then cached under the item.
                return getBlockRadiation(blockItem.m_40614_());
            }

            return 0.0f;
        });
    }

    public static float getItemRadiation(final ItemStack item) {
        return getItemRadiation(item.m_41720_());
    }

    /**
     * Multiplies the per-item value by stack.m_41613_(), so a value of 0.5 and a result of 4 from
     * that call gives 2.0.
     */
    public static float getItemStackRadiation(final ItemStack stack) {
        return getItemRadiation(stack) * stack.m_41613_();
    }

    public static float getBiomeRadiation(final ResourceLocation id) {
        // A direct biome entry is returned as is, even 0, before any tag lookup.
        final Float directValue = radioactiveBiomes.get(id);
        if (directValue != null) {
            return directValue;
        }
        // The tag map is keyed by tag id, so the biome's own tags are read from the server's
        // biome registry.
        final MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // With no running server the biome registry cannot be reached, so the result is 0; an id
        // missing from the registry also yields 0 through orElse.
        return server == null ? 0.0f : server.m_206579_().m_175515_(Registries.f_256952_)
                .m_203636_(ResourceKey.m_135785_(Registries.f_256952_, id))
                .map(biome -> getMaxTagRadiation(biome.m_203616_(), radioactiveBiomeTags)).orElse(0.0f);
    }

    public static float getBiomeRadiation(final Level level, final BlockPos pos) {
        final Holder<Biome> biome = level.m_204166_(pos);
        final Float directValue = radioactiveBiomes.get(biome.m_203543_().get().m_135782_());
        // An explicit direct entry, even 0, takes precedence over the biome's tags, which the tag
        // map is keyed by.
        return directValue != null ? directValue : getMaxTagRadiation(biome.m_203616_(), radioactiveBiomeTags);
    }

    /**
     * Returns 0 for null; otherwise the result is either the stored override alone or base plus
     * biome modifier plus stored dynamic value.
     */
    public static float getMobRadiation(final LivingEntity entity) {
        if (entity == null) {
            return 0.0f;
        }

        // Check for the override value first
        if (entity.getPersistentData().m_128425_("radioactive:radiation_override", 3)) {
            return entity.getPersistentData().m_128457_("radioactive:radiation_override");
        }

        final MobRadiationData data = getMobRadiationData(entity.m_6095_());
        // Example: base 2.0, modifier 1.5 for the current biome and a stored dynamic value of 0.5
        // give 4.0.
        float totalRadiation = 0.0f;

        if (data != null) {
            totalRadiation += data.getBaseRadiation();

            // Add biome modifier
            final Optional<ResourceKey<Biome>> key = entity.m_9236_().m_204166_(entity.m_20183_()).m_203543_();
            if (key.isPresent()) {
                totalRadiation += data.getBiomeModifier(key.get().m_135782_());
            }
        }

        // Add the dynamic radiation from the entity's persistent data
        if (entity.getPersistentData().m_128425_("radioactive:radiation", 3)) {
            totalRadiation += entity.getPersistentData().m_128457_("radioactive:radiation");
        }

        return totalRadiation;
    }

    /**
     * May return null when neither a direct entry nor a matching tag exists.
     */
    private static MobRadiationData getMobRadiationData(final EntityType<?> type) {
        // ConcurrentHashMap.computeIfAbsent stores nothing when the function returns null, so
        // types with no data are recomputed on every call rather than cached.
        return MOB_RADIATION_DATA_CACHE.computeIfAbsent(type, t -> {
            final ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(t);

            // 1. Check for a direct entry.
            if (id != null && radioactiveMobData.containsKey(id)) {
                return radioactiveMobData.get(id);
            }

            // 2. If no direct entry, find the highest value from all matching tags.
            return t.getTags()
                    .map(tagKey -> radioactiveMobTagData.get(tagKey.f_203868_()))
                    .filter(Objects::nonNull)
                    .max(Comparator.comparing(MobRadiationData::getBaseRadiation))
                    .orElse(null);
        });
    }

    public static float getStructureRadiation(final ResourceLocation structureId) {
        return radioactiveStructures.getOrDefault(structureId, 0.0f);
    }

    public static float getDimensionRadiation(final ResourceLocation id) {
        return radioactiveDimensions.getOrDefault(id, 0.0f);
    }

    /**
     * Armor lookup is not cached; each call rereads the direct map and, when needed, the item's
     * tags.
     */
    public static float getArmorReduction(final ResourceLocation id) {
        // Check for a direct entry first.
        if (reductionArmor.containsKey(id)) {
            return reductionArmor.get(id);
        }

        // Then, check the item's tags.
        final Item item = ForgeRegistries.ITEMS.getValue(id);
        if (item != null) {
            return getMaxTagRadiation(item.m_204114_().m_203616_(), reductionArmorTags);
        }

        return 0.0f;
    }

    public static float getArmorReduction(final ItemStack item) {
        // Passes the item's registry key, so the stack's other data plays no part in the
        // reduction.
        return getArmorReduction(ForgeRegistries.ITEMS.getKey(item.m_41720_()));
    }

    /**
     * Returns the live backing map, not a copy; callers see reload changes and writes through it
     * change the registry.
     */
    public static Map<ResourceLocation, Float> getRadioactiveStructures() {
        return radioactiveStructures;
    }

    // --- Network Handler & Event Handling ---
    @SubscribeEvent
    public static void onResourceReload(AddReloadListenerEvent event) {
        // Registers a fresh listener on each reload event; all instances share the static maps.
        event.addListener(new RadiationRegistry());
    }

    @SubscribeEvent
    public static void onPlayerLogin(final PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players are sent data; biome, dimension, mob and structure maps are
        // never included in the packet.
        if (event.getEntity() instanceof final ServerPlayer player) {
            Radioactive.LOGGER.info("Sending radiation data to player: {}", player.m_7755_().getString());
            NetworkHandler.sendToPlayer(new S2CSyncRadiationPacket(
                    radioactiveBlocks,
                    radioactiveBlockTags,
                    radioactiveItems,
                    radioactiveItemTags,
                    reductionArmor,
                    reductionArmorTags), player);
        }
    }

    // --- Data Loading Logic ---
    private static <T> float getMaxTagRadiation(final Stream<TagKey<T>> tagsStream,
            final Map<ResourceLocation, Float> tagRadiationMap) {
        // A one-element array lets the lambda update the running maximum, which a captured local
        // cannot do.
        final float[] max = { 0.0f };

        // Starting at 0 means an empty stream or only negative or missing values returns 0; tags
        // at 2.0 and 5.0 return 5.0.
        tagsStream.forEach(tag -> {
            final float val = tagRadiationMap.getOrDefault(tag.f_203868_(), 0.0f);
            if (val > max[0]) {
                max[0] = val;
            }
        });

        return max[0];
    }

    // Called on the CLIENT to update its registry based on data from the server
    public static void updateClientData(
            final Map<ResourceLocation, Float> blocks,
            final Map<ResourceLocation, Float> blockTags,
            final Map<ResourceLocation, Float> items,
            final Map<ResourceLocation, Float> itemTags,
            final Map<ResourceLocation, Float> armor,
            final Map<ResourceLocation, Float> armorTags) {
        Radioactive.LOGGER.info("Receiving radiation data from server.");
        // Each map is cleared before being refilled, so entries the server no longer sends are
        // dropped instead of lingering.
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
        // The block and item caches derive from the maps just replaced, so they are cleared to
        // force recomputation with the server's values.
        BLOCK_RADIATION_CACHE.clear();
        ITEM_RADIATION_CACHE.clear();
    }

    /**
     * Each file's failure is logged and skipped, and the other files still load.
     */
    protected void apply(final Map<ResourceLocation, JsonElement> resourceMap, final ResourceManager resourceManager,
            final ProfilerFiller profiler) {
        final StagingData stagingData = new StagingData();

        Radioactive.LOGGER.info("Radiation registry reloading on worker thread...");

        // Map iteration order decides which duplicate is logged as old or new; float categories
        // keep the higher value either way, but mob entries keep whichever file comes last.
        resourceMap.forEach((location, jsonElement) -> {
            try {
                processResource(location, jsonElement, stagingData);
            } catch (final Exception e) {
                Radioactive.LOGGER.error("Error processing resource {}: {}", location, e.getMessage());
            }
        });

        // Clearing happens only after all files are parsed, keeping the window with empty maps as
        // short as the refill.
        clearAllData();

        radioactiveBlocks.putAll(stagingData.blocks);
        radioactiveBlockTags.putAll(stagingData.blockTags);
        radioactiveItems.putAll(stagingData.items);
        radioactiveItemTags.putAll(stagingData.itemTags);
        radioactiveBiomes.putAll(stagingData.biomes);
        radioactiveBiomeTags.putAll(stagingData.biomeTags);
        radioactiveDimensions.putAll(stagingData.dimensions);
        radioactiveMobData.putAll(stagingData.mobData);
        radioactiveMobTagData.putAll(stagingData.mobTagData);
        radioactiveStructures.putAll(stagingData.structures);
        reductionArmor.putAll(stagingData.armor);
        reductionArmorTags.putAll(stagingData.armorTags);
        // A reader between the clear and the refill may have cached a value from the empty maps.
        BLOCK_RADIATION_CACHE.clear();
        ITEM_RADIATION_CACHE.clear();
        MOB_RADIATION_DATA_CACHE.clear();

        logLoadedData();

        // No server means nothing to broadcast; otherwise the send is queued with server.execute
        // onto the server's own thread rather than sent from here.
        final MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            server.execute(() -> {
                Radioactive.LOGGER.info("Sending updated radiation data to all clients from main server thread.");
                NetworkHandler.sendToAll(new S2CSyncRadiationPacket(
                        radioactiveBlocks, radioactiveBlockTags, radioactiveItems, radioactiveItemTags, reductionArmor,
                        reductionArmorTags));
            });
        }
    }

    /**
     * Caches are cleared together with their source maps so no cached value outlives the data it
     * came from.
     */
    private void clearAllData() {
        radioactiveBlocks.clear();
        BLOCK_RADIATION_CACHE.clear();
        radioactiveItems.clear();
        ITEM_RADIATION_CACHE.clear();
        radioactiveBiomes.clear();
        radioactiveDimensions.clear();
        radioactiveMobData.clear();
        MOB_RADIATION_DATA_CACHE.clear();
        radioactiveStructures.clear();
        reductionArmor.clear();
        radioactiveBlockTags.clear();
        radioactiveItemTags.clear();
        radioactiveBiomeTags.clear();
        radioactiveMobTagData.clear();
        reductionArmorTags.clear();
    }

    private void processResource(final ResourceLocation location, final JsonElement jsonElement,
            final StagingData staging) {
        // The path is relative to the directory given to the constructor; a file under a prefix
        // not listed below is ignored without a log.
        final String path = location.m_135815_();

        if (RadioactiveCommonConfigs.ENABLE_RADIATION_DEBUG_LOGS.get()) {
            Radioactive.LOGGER.debug("Processing resource: {}", location);
        }

        if (path.startsWith("blocks/")) {
            loadData(jsonElement, staging.blocks, staging.blockTags, "block");
        } else if (path.startsWith("items/")) {
            loadData(jsonElement, staging.items, staging.itemTags, "item");
        } else if (path.startsWith("biomes/")) {
            loadData(jsonElement, staging.biomes, staging.biomeTags, "biome");
        } else if (path.startsWith("dimensions/")) {
            // Dimensions and structures use the overload without a tag map, so '#' keys get no tag
            // handling for them.
            loadData(jsonElement, staging.dimensions, "dimension");
        } else if (path.startsWith("mobs/")) {
            loadMobData(jsonElement, staging.mobData, staging.mobTagData);
        } else if (path.startsWith("structures/")) {
            loadData(jsonElement, staging.structures, "structure");
        } else if (path.startsWith("armor/")) {
            loadData(jsonElement, staging.armor, staging.armorTags, "armor");
        }
    }

    private void logLoadedData() {
        Radioactive.LOGGER.info("--- Radiation Registry Loading Complete ---");
        logMapData("item", radioactiveItems, radioactiveItemTags);
        logMapData("block", radioactiveBlocks, radioactiveBlockTags);
        logMapData("biome", radioactiveBiomes, radioactiveBiomeTags);
        logMapData("mob", radioactiveMobData, radioactiveMobTagData, true);
        logMapData("structure", radioactiveStructures, null);
        logMapData("armor reduction", reductionArmor, reductionArmorTags);
        Radioactive.LOGGER.info("-------------------------------------------");
    }

    private void logMapData(final String name, final Map<ResourceLocation, ?> directMap,
            final Map<ResourceLocation, ?> tagMap) {
        logMapData(name, directMap, tagMap, false);
    }

    private void logMapData(final String name, final Map<ResourceLocation, ?> directMap,
            final Map<ResourceLocation, ?> tagMap, final boolean isMobData) {
        // Categories with no direct and no tag entries are not logged at all.
        if (!directMap.isEmpty() || (tagMap != null && !tagMap.isEmpty())) {
            final int directSize = directMap.size();
            final int tagSize = tagMap != null ? tagMap.size() : 0;
            Radioactive.LOGGER.info("Loaded {} radioactive {} entries ({} direct, {} tags)",
                    directSize + tagSize, name, directSize, tagSize);
        }
    }

    private void loadData(final JsonElement json, final Map<ResourceLocation, Float> directMap,
            final Map<ResourceLocation, Float> tagMap, final String dataType) {
        try {
            // Gson returns null for a JSON null, which is treated as an empty file.
            final Map<String, Float> data = GSON.fromJson(json, MAP_TYPE);
            if (data == null)
                return;

            data.forEach((key, value) -> {
                // A key such as "#ns:path" is a tag and is stored under "ns:path"; categories
                // passed a null tag map log and skip such keys.
                if (key.startsWith("#")) {
                    if (tagMap != null) {
                        final ResourceLocation id = new ResourceLocation(key.substring(1));
                        // Duplicates across files resolve to the maximum: 3.0 then 5.0 keeps 5.0
                        // with a warning, while equal values are kept silently.
                        tagMap.merge(id, value, (oldValue, newValue) -> {
                            if (oldValue.equals(newValue)) {
                                return oldValue;
                            }
                            Radioactive.LOGGER.warn(
                                    "Duplicate radiation tag definition for '{}' in category '{}'. Old: {}, New: {}. Using higher value.",
                                    id, dataType, oldValue, newValue);
                            return Math.max(oldValue, newValue);
                        });
                    } else {
                        Radioactive.LOGGER.warn(
                                "Found a tag entry '{}' for data type '{}' which does not support tags. Entry skipped.",
                                key, dataType);
                    }
                } else {
                    final ResourceLocation id = new ResourceLocation(key);
                    directMap.merge(id, value, (oldValue, newValue) -> {
                        if (oldValue.equals(newValue)) {
                            return oldValue;
                        }
                        Radioactive.LOGGER.warn(
                                "Duplicate radiation definition for '{}' in category '{}'. Old: {}, New: {}. Using higher value.",
                                id, dataType, oldValue, newValue);
                        return Math.max(oldValue, newValue);
                    });
                }
            });
        } catch (final com.google.gson.JsonSyntaxException e) {
            Radioactive.LOGGER.error("Error parsing JSON for {} data: {}", dataType, e.getMessage());
        }
    }

    private void loadData(final JsonElement json, final Map<ResourceLocation, Float> directMap,
            final String dataType) {
        try {
            final Map<String, Float> data = GSON.fromJson(json, MAP_TYPE);
            if (data == null)
                return;

            data.forEach((key, value) -> {
                // Every key is treated as a direct id; tags are not handled here
                final ResourceLocation id = new ResourceLocation(key);
                // Same max-wins merge as the tag-aware overload: 3.0 then 5.0 keeps 5.0 with a
                // warning.
                directMap.merge(id, value, (oldValue, newValue) -> {
                    if (oldValue.equals(newValue)) {
                        return oldValue;
                    }
                    Radioactive.LOGGER.warn(
                            "Duplicate radiation definition for '{}' in category '{}'. Old: {}, New: {}. Using higher value.",
                            id, dataType, oldValue, newValue);
                    return Math.max(oldValue, newValue);
                });
            });
        } catch (final com.google.gson.JsonSyntaxException e) {
            Radioactive.LOGGER.error("Error parsing JSON for {} data: {}", dataType, e.getMessage());
        }
    }

    private void loadMobData(final JsonElement json, final Map<ResourceLocation, MobRadiationData> directMap,
            final Map<ResourceLocation, MobRadiationData> tagMap) {
        try {
            // A file whose top level is not an object throws IllegalStateException from
            // getAsJsonObject, caught below.
            final com.google.gson.JsonObject data = json.getAsJsonObject();
            if (data == null)
                return;

            data.entrySet().forEach(entry -> {
                final String key = entry.getKey();
                final JsonElement valueJson = entry.getValue();

                // A non-object value skips only that key, and the rest of the file still loads.
                if (!valueJson.isJsonObject()) {
                    Radioactive.LOGGER.warn("Skipping non-object mob radiation entry for key: {}", key);
                    return;
                }

                // A JsonParseException from the deserializer is not one of the caught types, so it
                // propagates to apply and ends processing of the rest of that file.
                final MobRadiationData mobData = GSON_MOB_DESERIALIZER.fromJson(valueJson, MobRadiationData.class);

                if (key.startsWith("#")) {
                    final ResourceLocation id = new ResourceLocation(key.substring(1));
                    // Unlike float categories, mob duplicates are not compared; the entry
                    // processed last replaces the earlier one.
                    if (tagMap.containsKey(id)) {
                        Radioactive.LOGGER.warn(
                                "Duplicate radiation tag definition for mob tag '{}'. Overwriting with data from new file.",
                                id);
                    }
                    tagMap.put(id, mobData);
                } else {
                    final ResourceLocation id = new ResourceLocation(key);
                    if (directMap.containsKey(id)) {
                        Radioactive.LOGGER.warn(
                                "Duplicate radiation definition for mob '{}'. Overwriting with data from new file.",
                                id);
                    }
                    directMap.put(id, mobData);
                }
            });
        } catch (final com.google.gson.JsonSyntaxException | IllegalStateException e) {
            Radioactive.LOGGER.error("Error parsing JSON for mob data: {}", e.getMessage());
        }
    }

    /**
     * Immutable per-mob settings: a base value plus per-biome additions keyed by biome id.
     */
    public static class MobRadiationData {
        private final float baseRadiation;
        private final Map<ResourceLocation, Float> biomeModifiers;

        public MobRadiationData(final float baseRadiation, final Map<ResourceLocation, Float> biomeModifiers) {
            this.baseRadiation = baseRadiation;
            // The modifiers are copied and wrapped unmodifiable, so later changes to the caller's
            // map do not reach this object; null becomes an empty map.
            this.biomeModifiers = biomeModifiers != null
                    ? Collections.unmodifiableMap(new HashMap<>(biomeModifiers))
                    : Collections.emptyMap();
        }

        public float getBaseRadiation() {
            return baseRadiation;
        }

        /**
         * Biomes without an entry add 0.
         */
        public float getBiomeModifier(final ResourceLocation biomeId) {
            return biomeModifiers.getOrDefault(biomeId, 0.0f);
        }

        public static class Deserializer implements JsonDeserializer<MobRadiationData> {
            @Override
            public MobRadiationData deserialize(final JsonElement json, final Type typeOfT,
                    final JsonDeserializationContext context) throws JsonParseException {
                if (!json.isJsonObject()) {
                    throw new JsonParseException("Expected a JSON object for MobRadiationData");
                }

                final com.google.gson.JsonObject obj = json.getAsJsonObject();

                final float base = obj.has("base") ? obj.get("base").getAsFloat() : 0f;

                final Map<ResourceLocation, Float> biomeModifiers = new HashMap<>();
                if (obj.has("biomes")) {
                    final JsonElement biomesElement = obj.get("biomes");

                    if (!biomesElement.isJsonObject()) {
                        throw new JsonParseException("'biomes' field must be an object.");
                    }

                    final com.google.gson.JsonObject biomesObj = biomesElement.getAsJsonObject();

                    for (final Map.Entry<String, JsonElement> entry : biomesObj.entrySet()) {
                        // Any failure on one biome entry, a bad id or a non-numeric value, rejects
                        // the whole mob entry with the offending key in the message.
                        try {
                            biomeModifiers.put(
                                    new ResourceLocation(entry.getKey()),
                                    entry.getValue().getAsFloat());
                        } catch (final Exception e) {
                            throw new JsonParseException("Invalid biome entry: " + entry.getKey(), e);
                        }
                    }
                }

                return new MobRadiationData(base, biomeModifiers);
            }
        }
    }

    /**
     * Per-reload scratch maps filled by processResource; one instance exists per apply call, so
     * parsing never writes to the shared maps.
     */
    private static class StagingData {
        final Map<ResourceLocation, Float> blocks = new HashMap<>();
        final Map<ResourceLocation, Float> blockTags = new HashMap<>();
        final Map<ResourceLocation, Float> items = new HashMap<>();
        final Map<ResourceLocation, Float> itemTags = new HashMap<>();
        final Map<ResourceLocation, Float> biomes = new HashMap<>();
        final Map<ResourceLocation, Float> biomeTags = new HashMap<>();
        final Map<ResourceLocation, Float> dimensions = new HashMap<>();
        final Map<ResourceLocation, MobRadiationData> mobData = new HashMap<>();
        final Map<ResourceLocation, MobRadiationData> mobTagData = new HashMap<>();
        final Map<ResourceLocation, Float> structures = new HashMap<>();
        final Map<ResourceLocation, Float> armor = new HashMap<>();
        final Map<ResourceLocation, Float> armorTags = new HashMap<>();
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> resourceMap, ResourceManager resourceManager, ProfilerFiller profiler) {
        // Forwards the framework's reload callback unchanged to apply.
        apply(resourceMap, resourceManager, profiler);
    }
}
