package com.bridatro.radioactive.common.radiation.sources;

import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;
import com.bridatro.radioactive.common.radiation.RadiationRegistry;
import com.bridatro.radioactive.common.radiation.sources.interfaces.IAsyncRadiationSourceProvider;
import com.bridatro.radioactive.common.radiation.spatial.Attenuation;
import com.bridatro.radioactive.common.radiation.spatial.RadiationRaycast;
import com.bridatro.radioactive.common.radiation.spatial.RadiationSource;
import com.bridatro.radioactive.common.radiation.spatial.SafeChunkRegistryAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.item.ItemExpireEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Keeps per-dimension sets of radioactive mobs and item entities, updated by join, leave, pickup,
 * expire and equipment events, so per-player radiation only walks these sets instead of querying
 * the world. The sets are concurrent key sets, so the async path can iterate them while handlers
 * add or remove entries, without a ConcurrentModificationException.
 */
@Mod.EventBusSubscriber(modid = "radioactive", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class EntityRadiationProvider implements IAsyncRadiationSourceProvider {

    // Per-player cache for total mob radiation (recomputed less often if config says so)
    private static final Map<UUID, Float> playerMobRadiationCache = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> playerMobRadiationCacheTick = new ConcurrentHashMap<>();

    // Per-dimension sets of radioactive LivingEntities
    private static final Map<ResourceKey<Level>, Set<LivingEntity>> radioactiveMobsByDimension = new ConcurrentHashMap<>();

    // Per-dimension sets of radioactive ItemEntities
    private static final Map<ResourceKey<Level>, Set<ItemEntity>> radioactiveItemsByDimension = new ConcurrentHashMap<>();

    // Per-dimension timestamps for when the radioactive mobs set was last confirmed empty
    private static final Map<ResourceKey<Level>, Long> radioactiveMobsScanEmpty = new ConcurrentHashMap<>();

    // Per-dimension timestamps for when the radioactive items set was last confirmed empty
    private static final Map<ResourceKey<Level>, Long> radioactiveItemsScanEmpty = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase does work; without this check the body would run twice per tick.
        if (event.phase != TickEvent.Phase.END) return;

        // Early exit if rescan fallback is disabled
        if (!RadioactiveCommonConfigs.ENABLE_ENTITY_RESCAN_FALLBACK.get()) return;

        // Periodic full rescan as fallback (every 200 ticks/10 seconds)
        // This catches any entities we might have missed due to edge cases
        if (event.getServer().m_129921_() % 200 != 0) return;

        // Check if entity types are even enabled before scanning
        boolean mobsEnabled = RadioactiveCommonConfigs.ENABLE_MOB_RADIATION.get();
        boolean itemsEnabled = RadioactiveCommonConfigs.ENABLE_ITEM_ENTITY_RADIATION.get();

        // Skip if neither type is enabled
        if (!mobsEnabled && !itemsEnabled) return;

        // Same value as the modulo check above, so rescans only ever happen on multiples of 200.
        long now = event.getServer().m_129921_();
        for (ServerLevel level : ServerLifecycleHooks.getCurrentServer().m_129785_()) {
            ResourceKey<Level> dimension = level.m_46472_();

            // Get the dimension's world border for the AABB
            WorldBorder border = level.m_6857_();
            int minY = level.m_6042_().f_156647_();
            int maxY = minY + level.m_6042_().f_156648_();

            AABB worldBounds = new AABB(
                    border.m_61955_(), minY, border.m_61956_(),
                    border.m_61957_(), maxY, border.m_61958_()
            );

            // Rescan mobs (only if enabled)
            if (mobsEnabled) {
                Set<LivingEntity> mobs = radioactiveMobsByDimension.computeIfAbsent(dimension, k -> ConcurrentHashMap.newKeySet());
                // Only an empty set is rescanned; a non-empty set is left to the events. The
                // default of -10001 makes an unscanned dimension pass at once: now > -10001 +
                // 10000 = -1 for any now from 0 up. After an empty scan stamped at 2000, the next
                // scan is at 12200, the first multiple of 200 strictly above 12000.
                if (mobs.isEmpty() && now > radioactiveMobsScanEmpty.getOrDefault(dimension, -10001L) + 10000L) {
                    // Players are excluded here, as in the join and equipment handlers, so no set
                    // ever holds a player.
                    level.m_142425_(EntityTypeTest.m_156916_(LivingEntity.class), worldBounds, e -> !(e instanceof Player))
                            .forEach(e -> {
                                if (RadiationRegistry.getMobRadiation(e) > 0.0f) {
                                    mobs.add(e);
                                }
                            });
                    // If set still empty after scan, mark empty and skip next 10000 ticks
                    if (mobs.isEmpty()) {
                        radioactiveMobsScanEmpty.put(dimension, now);
                    } else {
                        // Dropping the stamp means that if the set empties again later, it is
                        // rescanned at the next 200-tick boundary rather than waiting out an old
                        // backoff.
                        radioactiveMobsScanEmpty.remove(dimension);
                    }
                }
            }

            // Rescan items (only if enabled)
            if (itemsEnabled) {
                Set<ItemEntity> items = radioactiveItemsByDimension.computeIfAbsent(dimension, k -> ConcurrentHashMap.newKeySet());
                // Same empty-only rescan and 10000-tick backoff as for mobs, with the same -10001
                // default.
                if (items.isEmpty() && now > radioactiveItemsScanEmpty.getOrDefault(dimension, -10001L) + 10000L) {
                    level.m_142425_(EntityTypeTest.m_156916_(ItemEntity.class), worldBounds, e -> true)
                            .forEach(entity -> {
                                ItemStack stack = entity.m_32055_();
                                if (RadiationRegistry.getItemRadiation(stack) > 0.0f) {
                                    items.add(entity);
                                }
                            });
                    // If set still empty after scan, mark empty and skip next 10000 ticks
                    if (items.isEmpty()) {
                        radioactiveItemsScanEmpty.put(dimension, now);
                    } else {
                        radioactiveItemsScanEmpty.remove(dimension);
                    }
                }
            }
        }
    }

    // Handle item expiration (despawning)
    @SubscribeEvent
    public static void onItemExpire(ItemExpireEvent event) {
        // Early exit if item entity radiation is disabled
        if (!RadioactiveCommonConfigs.ENABLE_ITEM_ENTITY_RADIATION.get()) return;

        ItemEntity entity = event.getEntity();
        if (entity.m_9236_().m_5776_()) return; // Server-side only
        ResourceKey<Level> dimension = entity.m_9236_().m_46472_();
        Set<ItemEntity> items = radioactiveItemsByDimension.get(dimension);
        if (items != null) {
            items.remove(entity);
        }
    }

    // Handle item pickup (players manually picking up items)
    @SubscribeEvent
    public static void onItemPickup(PlayerEvent.ItemPickupEvent event) {
        // Early exit if item entity radiation is disabled
        if (!RadioactiveCommonConfigs.ENABLE_ITEM_ENTITY_RADIATION.get()) return;

        ItemEntity entity = event.getOriginalEntity();
        if (entity.m_9236_().m_5776_()) return; // Server-side only
        ResourceKey<Level> dimension = entity.m_9236_().m_46472_();
        Set<ItemEntity> items = radioactiveItemsByDimension.get(dimension);
        // What did not fit in the inventory stays on the ground and stays tracked.
        if (items != null && entity.m_32055_().m_41619_()) {
            items.remove(entity);
        }
    }

    // Equipment changes (event-driven detection for equipment that changes a mob's radioactivity)
    @SubscribeEvent
    public static void onEquipmentChange(LivingEquipmentChangeEvent event) {
        // Early exit if mob radiation is disabled
        if (!RadioactiveCommonConfigs.ENABLE_MOB_RADIATION.get()) return;

        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().m_5776_() || entity instanceof Player) return;
        ResourceKey<Level> dimension = entity.m_9236_().m_46472_();
        // The set is created even when this mob turns out not to be radioactive. The else branch
        // drops a mob whose new equipment leaves it at zero.
        Set<LivingEntity> mobs = radioactiveMobsByDimension.computeIfAbsent(dimension, k -> ConcurrentHashMap.newKeySet());
        if (RadiationRegistry.getMobRadiation(entity) > 0.0f) {
            // add returns true only for a mob not already tracked. Clearing the stamp then lets a
            // later empty set be rescanned straight away.
            if (mobs.add(entity)) {
                radioactiveMobsScanEmpty.remove(dimension);
            }
        } else {
            mobs.remove(entity);
        }
    }

    // Handle both mob and item entity joins (chunk loading + spawning)
    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;

        ResourceKey<Level> dimension = event.getLevel().m_46472_();

        // ItemEntity is not a LivingEntity, so the else-if branch only sees non-living entities.
        if (event.getEntity() instanceof LivingEntity entity) {
            // Handle mob joins
            if (!RadioactiveCommonConfigs.ENABLE_MOB_RADIATION.get()) return;
            if (entity instanceof Player) return;
            if (RadiationRegistry.getMobRadiation(entity) > 0.0f) {
                // A mob that joins at zero radiation is not tracked. Only an equipment change or a
                // rescan of an empty set adds it later.
                if (radioactiveMobsByDimension.computeIfAbsent(dimension, k -> ConcurrentHashMap.newKeySet()).add(entity)) {
                    radioactiveMobsScanEmpty.remove(dimension);
                }
            }
        } else if (event.getEntity() instanceof ItemEntity entity) {
            // Handle item joins
            if (!RadioactiveCommonConfigs.ENABLE_ITEM_ENTITY_RADIATION.get()) return;
            ItemStack stack = entity.m_32055_();
            if (RadiationRegistry.getItemRadiation(stack) > 0.0f) {
                if (radioactiveItemsByDimension.computeIfAbsent(dimension, k -> ConcurrentHashMap.newKeySet()).add(entity)) {
                    radioactiveItemsScanEmpty.remove(dimension);
                }
            }
        }
    }

    // Handle both mob and item leaves (chunk unloading + despawning)
    @SubscribeEvent
    public static void onEntityLeaveLevel(EntityLeaveLevelEvent event) {
        if (event.getLevel().m_5776_()) return;

        ResourceKey<Level> dimension = event.getLevel().m_46472_();

        // No config check here, so entities tracked before a toggle was turned off are still
        // removed.
        if (event.getEntity() instanceof LivingEntity entity) {
            // Handle mob leaves
            Set<LivingEntity> mobs = radioactiveMobsByDimension.get(dimension);
            if (mobs != null) {
                mobs.remove(entity);
            }
        } else if (event.getEntity() instanceof ItemEntity entity) {
            // Handle item leaves (works for both despawn and unload)
            Set<ItemEntity> items = radioactiveItemsByDimension.get(dimension);
            if (items != null) {
                items.remove(entity);
            }
        }
    }

    // Clean up data for unloaded dimensions
    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // The empty-scan stamps go too, so a dimension that loads again is rescanned at the next
        // 200-tick boundary.
        if (event.getLevel() instanceof ServerLevel level) {
            ResourceKey<Level> dimension = level.m_46472_();
            radioactiveMobsByDimension.remove(dimension);
            radioactiveItemsByDimension.remove(dimension);
            radioactiveMobsScanEmpty.remove(dimension);
            radioactiveItemsScanEmpty.remove(dimension);
        }
    }

    /**
     * Async version using cached entity lists instead of scanning AABB
     */
    @Override
    public CompletableFuture<Float> getRadiationAsync(Player p) {
        if (SafeChunkRegistryAPI.isSafe(p.m_9236_(), p.m_146902_())) {
            return CompletableFuture.completedFuture(0f);
        }

        // Early exit if both entity types are disabled
        boolean mobsEnabled = RadioactiveCommonConfigs.ENABLE_MOB_RADIATION.get();
        boolean itemsEnabled = RadioactiveCommonConfigs.ENABLE_ITEM_ENTITY_RADIATION.get();

        if (!mobsEnabled && !itemsEnabled) {
            return CompletableFuture.completedFuture(0f);
        }

        // Calculate mob radiation separately (with cache if enabled)
        CompletableFuture<Float> mobRadFuture = CompletableFuture.completedFuture(0f);
        if (mobsEnabled) {
            // A cached value is reused until the interval (in server ticks) has passed since the
            // player's last recompute, or while no entry exists yet. This runs only on the player's
            // once-a-second check, so with an interval of 60 every third check recomputes.
            Integer lastTick = playerMobRadiationCacheTick.get(p.m_20148_());
            if (lastTick != null && p.m_20194_().m_129921_() - lastTick < RadioactiveCommonConfigs.MOB_RADIATION_CACHE_INTERVAL.get() && playerMobRadiationCache.containsKey(p.m_20148_())) {
                mobRadFuture = CompletableFuture.completedFuture(playerMobRadiationCache.getOrDefault(p.m_20148_(), 0f));
            } else {
                playerMobRadiationCacheTick.put(p.m_20148_(), p.m_20194_().m_129921_());
                mobRadFuture = calculateMobsRadiationAsync(p);
                // The cache write hangs off the future, and the value returned does not wait for
                // it, so a read right after may still see the older entry.
                mobRadFuture.thenAccept(mobRad -> playerMobRadiationCache.put(p.m_20148_(), mobRad));
            }
        }

        // Calculate item entity radiation separately (only if enabled)
        CompletableFuture<Float> itemRadFuture = itemsEnabled
                ? itemEntityRadiationAsync(p)
                : CompletableFuture.completedFuture(0f);

        // Combine results
        return mobRadFuture.thenCombine(itemRadFuture, Float::sum);
    }

    private CompletableFuture<Float> calculateMobsRadiationAsync(Player p) {
        ResourceKey<Level> dimension = p.m_9236_().m_46472_();
        // getOrDefault avoids creating an empty set for a dimension that has none.
        Set<LivingEntity> mobs = radioactiveMobsByDimension.getOrDefault(dimension, Collections.emptySet());
        if (mobs.isEmpty()) return CompletableFuture.completedFuture(0f);

        // Filter mobs within radius of player
        AABB playerBoundingBox = p.m_20191_().m_82400_(RadioactiveCommonConfigs.MOB_RADIATION_RADIUS.get());
        List<CompletableFuture<Float>> tasks = new ArrayList<>(mobs.size());

        for (LivingEntity m : mobs) {
            // Check if mob still valid
            if (!m.m_6084_() || m instanceof Player || m.m_9236_() != p.m_9236_() || !playerBoundingBox.m_82381_(m.m_20191_())) {
                continue;
            }
            if (RadiationRegistry.getMobRadiation(m) > 0.0f) {
                float base = RadiationRegistry.getMobRadiation(m); // Double-check radiation value

                if (base <= 0f) {
                    // Mob no longer radioactive, remove from tracking
                    Set<LivingEntity> mobsInDim = radioactiveMobsByDimension.get(dimension);
                    if (mobsInDim != null) {
                        mobsInDim.remove(m);
                    }
                    continue;
                }

                AABB aabb = m.m_20191_();
                // Mobs use INV_SQ attenuation
                RadiationSource src = new RadiationSource(base, Attenuation.INV_SQ, aabb);
                // Each mob adds its contribution at the player's position, scaled by the raycast
                // exposure.
                var f = RadiationRaycast.calculateExposureAsync(src, p.m_20182_(), p.m_20183_(), (ServerLevel) p.m_9236_())
                        .thenApply(exposure -> src.contribution(p.m_20182_()) * exposure);
                tasks.add(f);
            }
        }

        if (tasks.isEmpty()) return CompletableFuture.completedFuture(0f);
        // allOf completes only after every task, so getNow reads real results. If any task fails,
        // allOf fails and the whole sum fails with it.
        return CompletableFuture.allOf(tasks.toArray(CompletableFuture[]::new)).thenApply(v -> {
            float sum = 0f;
            for (var f : tasks) sum += f.getNow(0f);
            return sum;
        });
    }

    private CompletableFuture<Float> itemEntityRadiationAsync(Player p) {
        ResourceKey<Level> dimension = p.m_9236_().m_46472_();
        Set<ItemEntity> items = radioactiveItemsByDimension.getOrDefault(dimension, Collections.emptySet());
        if (items.isEmpty()) return CompletableFuture.completedFuture(0f);

        // Filter items within radius of player, weigh by stack size
        AABB playerBoundingBox = p.m_20191_().m_82400_(RadioactiveCommonConfigs.ITEM_ENTITY_RADIATION_RADIUS.get());
        List<CompletableFuture<Float>> tasks = new ArrayList<>(items.size());

        for (ItemEntity ent : items) {
            // Check if item still valid
            if (ent.m_213877_() || ent.m_9236_() != p.m_9236_() || !playerBoundingBox.m_82381_(ent.m_20191_())) continue;
            ItemStack stack = ent.m_32055_();
            // Empty stacks are skipped but stay tracked; only the else branch below removes
            // entries.
            if (stack.m_41619_()) continue;

            // Radiation per item times the stack count; e.g. 0.5 per item in a stack of 16 gives a
            // base of 8.
            float base = RadiationRegistry.getItemRadiation(stack) * stack.m_41613_();  // Scale linearly with stack count
            if (base > 0f) {
                AABB aabb = ent.m_20191_();
                // Items use HALF_LIFE attenuation
                RadiationSource src = new RadiationSource(base, Attenuation.HALF_LIFE, aabb);
                var f = RadiationRaycast.calculateExposureAsync(src, p.m_20182_(), p.m_20183_(), (ServerLevel) p.m_9236_())
                        .thenApply(exposure -> src.contribution(p.m_20182_()) * exposure);
                tasks.add(f);
            } else {
                // Item lost radioactivity, remove from tracking
                Set<ItemEntity> itemsInDim = radioactiveItemsByDimension.get(dimension);
                if (itemsInDim != null) {
                    itemsInDim.remove(ent);
                }
            }
        }

        if (tasks.isEmpty()) return CompletableFuture.completedFuture(0f);

        return CompletableFuture.allOf(tasks.toArray(CompletableFuture[]::new)).thenApply(v -> {
            float sum = 0f;
            for (var f : tasks) sum += f.getNow(0f);
            return sum;
        });
    }
}
