/*
 * Tracks each player's radiation on the server through Forge event handlers. On every living tick
 * of a player, the stored radiation value is turned into a set of active radiation levels. Changes
 * in that set add or remove attribute modifiers and run commands, while active levels deal damage
 * and apply mob effects at their own tick rate. Once per TICKS_PER_CHECK ticks, staggered per
 * player, the enabled source providers are summed into the radiation rate, and then the capability
 * ticks. Three concurrent maps keyed by player UUID hold per-player state, which the death, logout
 * and safe-area handlers also read, clear or reset.
 */
package com.bridatro.radioactive.common.radiation;

import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;
import com.bridatro.radioactive.common.radiation.capabilities.IRadiationCapability;
import com.bridatro.radioactive.common.radiation.capabilities.RadiationProvider;
import com.bridatro.radioactive.common.radiation.level.RadiationAttributeModifier;
import com.bridatro.radioactive.common.radiation.level.RadiationDamage;
import com.bridatro.radioactive.common.radiation.level.RadiationLevel;
import com.bridatro.radioactive.common.radiation.level.RadiationLevelEffect;
import com.bridatro.radioactive.common.radiation.level.RadiationLevelRegistry;
import com.bridatro.radioactive.common.radiation.sources.BiomeRadiationProvider;
import com.bridatro.radioactive.common.radiation.sources.BlockRadiationProvider;
import com.bridatro.radioactive.common.radiation.sources.DimensionRadiationProvider;
import com.bridatro.radioactive.common.radiation.sources.EntityRadiationProvider;
import com.bridatro.radioactive.common.radiation.sources.HeightRadiationProvider;
import com.bridatro.radioactive.common.radiation.sources.InventoryRadiationProvider;
import com.bridatro.radioactive.common.radiation.sources.MiscRadiationProvider;
import com.bridatro.radioactive.common.radiation.sources.StructureRadiationProvider;
import com.bridatro.radioactive.common.radiation.sources.compat.BackpackedRadiation;
import com.bridatro.radioactive.common.radiation.sources.interfaces.IAsyncRadiationSourceProvider;
import com.bridatro.radioactive.common.radiation.sources.interfaces.IRadiationSourceProvider;
import com.bridatro.radioactive.common.radiation.spatial.SafeChunkRegistryAPI;
import com.bridatro.radioactive.common.registry.ModDamageTypes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * All handlers and state are static, so one copy serves every player for the life of the class,
 * with per-player data kept apart by UUID.
 */
@Mod.EventBusSubscriber(modid = "radioactive", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RadiationHandler {

    /**
     * Interval in ticks between source checks; with the UUID offset below, each player is checked
     * once in every 20 of its own ticks.
     */
    private static final int TICKS_PER_CHECK = 20;

    /**
     * Built once at class initialization and then unmodifiable; list order is the order in which
     * providers are queried and summed.
     */
    private static final List<IRadiationSourceProvider> radiationProviders = buildRadiationProviders();

    private static List<IRadiationSourceProvider> buildRadiationProviders() {
        List<IRadiationSourceProvider> providers = new ArrayList<>();

        providers.add(new InventoryRadiationProvider());
        providers.add(new BlockRadiationProvider());
        providers.add(new BiomeRadiationProvider());
        providers.add(new StructureRadiationProvider());
        providers.add(new MiscRadiationProvider());
        providers.add(new EntityRadiationProvider());
        providers.add(new DimensionRadiationProvider());
        providers.add(new HeightRadiationProvider());

        // The compat provider is added only if that mod is present when the list is built; loading
        // it later has no effect.
        if (ModList.get().isLoaded("backpacked")) {
            providers.add(new BackpackedRadiation());
        }

        return List.copyOf(providers);
    }

    /**
     * Level ids applied to each player on the last tick; compared against the newly determined set
     * to find transitions.
     */
    private static final Map<UUID, Set<ResourceLocation>> playerActiveRadiationLevels = new ConcurrentHashMap<>();
    /**
     * Per player and per scaling level, the extra damage built up so far; it grows on each firing
     * and is dropped when the level deactivates.
     */
    private static final Map<UUID, Map<ResourceLocation, Float>> playerProgressiveDamage = new ConcurrentHashMap<>();
    /**
     * Last safe-area state per player, so the action-bar message is sent only on a change.
     */
    private static final Map<UUID, Boolean> playerLastSafeAreaState = new ConcurrentHashMap<>();

    private RadiationHandler() {
    }

    @SubscribeEvent
    public static void onPlayerTickSafeArea(TickEvent.PlayerTickEvent e) {
        // Handles only the END phase so the check runs once per tick instead of twice.
        if (e.phase != TickEvent.Phase.END) return;
        if (!(e.player instanceof ServerPlayer p)) return;
        if (p.m_9236_().f_46443_ || p.m_5833_() || !p.m_6084_()) return;
        if (!RadioactiveCommonConfigs.ENABLE_SAFE_AREA_ACTIONBAR_MESSAGES.get()) return;

        // Safety is queried every tick, but it only leads to a message when it differs from the
        // stored state.
        boolean isSafe = SafeChunkRegistryAPI.isSafe(p.m_9236_(), p.m_146902_());

        // The first observed state is only recorded; messages are shown on later changes
        Boolean last = playerLastSafeAreaState.putIfAbsent(p.m_20148_(), isSafe);
        if (last != null && last != isSafe) {
            // putIfAbsent left the old value in place because the key existed, so the new state
            // must be written explicitly.
            playerLastSafeAreaState.put(p.m_20148_(), isSafe);

            Component msg = isSafe
                    ? Component.m_237113_("Entered safe area").m_130940_(ChatFormatting.GREEN)
                    : Component.m_237113_("Left safe area").m_130940_(ChatFormatting.RED);

            p.m_5661_(msg, true);
        }
    }

    /**
     * Config flags are read on each call, so toggling them takes effect at the next check; block
     * and entity providers stay on if either of their two flags is set, and any provider type not
     * listed here, such as the height provider, is always queried.
     */
    private static boolean isProviderEnabled(IRadiationSourceProvider provider) {
        if (provider instanceof InventoryRadiationProvider) return RadioactiveCommonConfigs.ENABLE_INVENTORY_RADIATION.get();
        if (provider instanceof BackpackedRadiation) return RadioactiveCommonConfigs.ENABLE_BACKPACKED_RADIATION.get();
        if (provider instanceof BlockRadiationProvider) return RadioactiveCommonConfigs.ENABLE_BLOCK_RADIATION.get() || RadioactiveCommonConfigs.ENABLE_CONTAINER_RADIATION.get();
        if (provider instanceof BiomeRadiationProvider) return RadioactiveCommonConfigs.ENABLE_BIOME_RADIATION.get();
        if (provider instanceof StructureRadiationProvider) return RadioactiveCommonConfigs.ENABLE_STRUCTURE_RADIATION.get();
        if (provider instanceof DimensionRadiationProvider) return RadioactiveCommonConfigs.ENABLE_DIMENSION_RADIATION.get();
        if (provider instanceof MiscRadiationProvider) return RadioactiveCommonConfigs.ENABLE_MISC_RADIATION.get();
        if (provider instanceof EntityRadiationProvider) return RadioactiveCommonConfigs.ENABLE_MOB_RADIATION.get() || RadioactiveCommonConfigs.ENABLE_ITEM_ENTITY_RADIATION.get();
        return true;
    }

    @SubscribeEvent
    public static void onPlayerTick(LivingEvent.LivingTickEvent e) {
        // The event fires for all living entities; only players continue.
        if (!(e.getEntity() instanceof Player p)) return;
        if (p.m_9236_().f_46443_ || p.m_5833_() || !p.m_6084_()) return;

        // Level effects run on every passing tick, while sources are summed only on check ticks
        // below.
        handleRadiationLevelEffects(p);

        // Offset by the player's UUID so that checks of different players are spread over ticks
        if ((p.f_19797_ + p.m_20148_().hashCode()) % TICKS_PER_CHECK != 0) return;

        // Resistance is refreshed before any provider is queried on a check tick.
        RadiationHelper.updateResistance(p);

        // Example: enabled sync providers returning 1, 0 and 2.5 give 3.5 here; one async provider
        // resolving to 0.5 later makes the total 4.0.
        float syncRadiation = 0;
        List<CompletableFuture<Float>> asyncTasks = new ArrayList<>();

        for (IRadiationSourceProvider provider : radiationProviders) {
            if (!isProviderEnabled(provider)) continue;

            if (provider instanceof IAsyncRadiationSourceProvider) {
                // The future is only collected here; this tick returns without waiting for it.
                asyncTasks.add(((IAsyncRadiationSourceProvider) provider).getRadiationAsync(p));
            } else {
                syncRadiation += provider.getRadiation(p);
            }
        }

        // Copied into an effectively final local so the callback lambda can read it.
        float finalSyncRadiation = syncRadiation;

        // Results are combined back on the server thread
        CompletableFuture.allOf(asyncTasks.toArray(new CompletableFuture[0]))
                .thenAcceptAsync(v -> {
                    // allOf has completed, so every task is done and getNow returns its real
                    // value; if any task failed, allOf fails and this callback never runs, leaving
                    // the previous rate in place.
                    float asyncRadiation = 0;
                    for (CompletableFuture<Float> task : asyncTasks) {
                        asyncRadiation += task.getNow(0.0f);
                    }
                    float totalRadiation = finalSyncRadiation + asyncRadiation;
                    RadiationHelper.setRadiationRate(p, totalRadiation);
                    // The capability ticks once per check, after the rate is set, and only if the
                    // player has it.
                    p.getCapability(RadiationProvider.RADIATION).ifPresent(IRadiationCapability::tick);
                }, p.m_20194_());
    }

    private static void handleRadiationLevelEffects(Player player) {
        // Levels are chosen from the accumulated radiation value, not from the rate computed on
        // check ticks.
        Set<ResourceLocation> newActiveLevels = determineActiveLevels(RadiationHelper.getRadiation(player));
        // The empty default set is not stored, so a player without an entry treats every reached
        // level as newly added.
        Set<ResourceLocation> lastActiveLevels = playerActiveRadiationLevels.getOrDefault(player.m_20148_(), new HashSet<>());

        // With no transition, only the periodic effects run and the map is left unchanged.
        if (newActiveLevels.equals(lastActiveLevels)) {
            applyContinuousEffects(player, newActiveLevels);
            return;
        }

        // Transitions are processed before the new set is stored, so the old set is still
        // available for the diff.
        processLevelTransitions(player, lastActiveLevels, newActiveLevels);
        playerActiveRadiationLevels.put(player.m_20148_(), newActiveLevels);
        applyContinuousEffects(player, newActiveLevels);
    }

    private static void processLevelTransitions(Player player, Set<ResourceLocation> lastActiveLevels, Set<ResourceLocation> newActiveLevels) {
        // Removed levels are those active before but not now; they are deactivated first so that
        // reapplying and activating below win over their removals.
        Set<ResourceLocation> removedLevels = new HashSet<>(lastActiveLevels);
        removedLevels.removeAll(newActiveLevels);
        for (ResourceLocation levelId : removedLevels) {
            RadiationLevel level = RadiationLevelRegistry.getRadiationLevel(levelId);
            if (level != null) {
                onLevelDeactivated(player, level);
            }
        }
        // A removed level may have shared a modifier's name-derived UUID with a level that stays,
        // so the staying levels put their modifiers back.
        for (ResourceLocation levelId : newActiveLevels) {
            RadiationLevel level = RadiationLevelRegistry.getRadiationLevel(levelId);
            // Only levels active both before and now are reapplied, and only when something was
            // removed; newly added levels get their modifiers from activation.
            if (level != null && !removedLevels.isEmpty() && lastActiveLevels.contains(levelId)) {
                applyAttributeModifiers(player, level);
            }
        }

        // Added levels are those active now but not before; activating them applies modifiers and
        // runs their commands once per activation.
        Set<ResourceLocation> addedLevels = new HashSet<>(newActiveLevels);
        addedLevels.removeAll(lastActiveLevels);
        for (ResourceLocation levelId : addedLevels) {
            RadiationLevel level = RadiationLevelRegistry.getRadiationLevel(levelId);
            if (level != null) {
                onLevelActivated(player, level);
            }
        }
    }

    // Picks the highest reached level; if it stacks, all lower reached levels are active as well
    private static Set<ResourceLocation> determineActiveLevels(float radiation) {
        Set<ResourceLocation> activeLevels = new HashSet<>();
        List<RadiationLevel> sortedLevels = RadiationLevelRegistry.getSortedLevels();
        boolean stacking = false;

        // Scans from the last sorted entry backwards and takes the first level reached as the top.
        // Example with thresholds 10, 50, 100 in list order and radiation 60: 100 is skipped and
        // 50 is taken; without stacking the result is {50}, and with stacking 10 is also reached,
        // giving {50, 10}.
        for (int i = sortedLevels.size() - 1; i >= 0; i--) {
            RadiationLevel level = sortedLevels.get(i);
            if (radiation >= level.getRadiationThreshold()) {
                if (stacking) {
                    activeLevels.add(level.getId());
                } else {
                    activeLevels.clear();
                    activeLevels.add(level.getId());
                    // A non-stacking top level ends the scan, so lower levels are ignored even if
                    // reached.
                    if (!level.isStackEffectsFromLowerLevels()) {
                        break;
                    }
                    // After a stacking top level, every later entry whose threshold is reached is
                    // added without clearing.
                    stacking = true;
                }
            }
        }
        return activeLevels;
    }

    private static void onLevelActivated(Player player, RadiationLevel level) {
        applyAttributeModifiers(player, level);
        executeCommands(player, level);
    }

    private static void onLevelDeactivated(Player player, RadiationLevel level) {
        removeAttributeModifiers(player, level);
        if (level.getRadiationDamage() != null && level.getRadiationDamage().isScaling()) {
            // Dropping the stored value makes scaling damage start from the base again if this
            // level is reached later; computeIfAbsent may create an empty map just for this
            // removal.
            playerProgressiveDamage.computeIfAbsent(player.m_20148_(), k -> new ConcurrentHashMap<>()).remove(level.getId());
        }
    }

    private static void applyContinuousEffects(Player player, Set<ResourceLocation> activeLevels) {
        for (ResourceLocation levelId : activeLevels) {
            RadiationLevel level = RadiationLevelRegistry.getRadiationLevel(levelId);
            if (level != null) {
                applyTickBasedEffects(player, level);
            }
        }
    }

    private static void applyTickBasedEffects(Player player, RadiationLevel level) {
        // Each level fires on its own schedule: only on ticks where the counter is a multiple of
        // its tick rate, which must be nonzero because % by zero throws.
        if (player.f_19797_ % level.getTickRate() != 0) {
            return;
        }

        RadiationDamage damageInfo = level.getRadiationDamage();
        if (damageInfo != null) {
            float damageToApply = (float) damageInfo.getBase();

            // Example with base 1, scaling 0.5 and max 3: firings deal 1, 1.5, 2, 2.5, 3 and then
            // stay capped at 3, while the stored extra keeps growing by 0.5 each time.
            if (damageInfo.isScaling()) {
                Map<ResourceLocation, Float> playerDamageMap = playerProgressiveDamage.computeIfAbsent(player.m_20148_(), k -> new ConcurrentHashMap<>());
                float currentScalingDamage = playerDamageMap.getOrDefault(level.getId(), 0f);
                damageToApply += currentScalingDamage;
                damageToApply = (float) Math.min(damageToApply, damageInfo.getMaxDamage());
                // The stored value is not capped; only the damage dealt is limited by the maximum.
                float nextDamage = currentScalingDamage + (float) damageInfo.getScalingPerTick();
                playerDamageMap.put(level.getId(), nextDamage);
            }

            // Zero or negative totals deal no damage, though scaling progress has still advanced.
            if (damageToApply > 0 && !player.m_5833_()) {
                player.m_6469_(ModDamageTypes.get(player.m_9236_(), ModDamageTypes.RADIATION), damageToApply);
            }
        }

        if (level.getRadiationEffects() != null) {
            for (RadiationLevelEffect effectInfo : level.getRadiationEffects()) {
                // Effect names that are not registered are skipped without error.
                MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(effectInfo.getName()));
                if (effect != null && !player.m_5833_()) {
                    // Apply-once effects are skipped while the player still has the effect.
                    // Every other effect is rolled against its chance on each firing.
                    if (effectInfo.isApplyOnce() && player.m_21023_(effect)) {
                        continue;
                    }
                    if (player.m_9236_().f_46441_.m_188501_() < effectInfo.getChance()) {
                        player.m_7292_(new MobEffectInstance(effect, effectInfo.getDuration(), effectInfo.getAmplifier(), effectInfo.isAmbient(), effectInfo.showParticles()));
                    }
                }
            }
        }
    }

    private static void executeCommands(Player player, RadiationLevel level) {
        // Without a command list or a server there is nothing to run, and the level still counts
        // as activated.
        if (level.getExecuteCommands() == null || player.m_20194_() == null) {
            return;
        }
        // Commands run as the player, at the player's position and in its level, with permission
        // level 2.
        CommandSourceStack source = player.m_20194_().m_129893_().m_165484_(player).m_81348_(player.m_20182_())
                .m_81327_((ServerLevel) player.m_9236_()).m_81325_(2);
        for (String command : level.getExecuteCommands()) {
            // Every occurrence of @p in the command text is replaced with the player's name before
            // dispatch.
            player.m_20194_().m_129892_().m_230957_(source, command.replace("@p", player.m_36316_().getName()));
        }
    }

    private static void applyAttributeModifiers(Player player, RadiationLevel level) {
        if (level.getRadiationAttributeModification() == null) {
            return;
        }
        for (RadiationAttributeModifier modInfo : level.getRadiationAttributeModification()) {
            ResourceLocation attributeName = new ResourceLocation(modInfo.getName());
            Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(attributeName);
            if (attribute != null) {
                AttributeInstance instance = player.m_21051_(attribute);
                if (instance != null) {
                    // The UUID depends only on the attribute name, so every modifier on the same
                    // attribute shares it, whatever level or value it comes from.
                    UUID modifierUUID = UUID.nameUUIDFromBytes(modInfo.getName().getBytes());
                    AttributeModifier modifier = new AttributeModifier(modifierUUID, "Radioactive." + attributeName.m_135815_(), modInfo.getValue(), modInfo.getOperation());

                    // Any modifier with this UUID is removed first, so the new one replaces it
                    // instead of being added alongside it.
                    instance.m_22120_(modifierUUID);

                    // The persistent flag chooses which of the two add methods stores the
                    // modifier.
                    if (modInfo.isPersistent()) {
                        instance.m_22125_(modifier);
                    } else {
                        instance.m_22118_(modifier);
                    }
                }
            }
        }
    }

    private static void removeAttributeModifiers(Player player, RadiationLevel level) {
        if (level.getRadiationAttributeModification() == null) {
            return;
        }
        for (RadiationAttributeModifier modInfo : level.getRadiationAttributeModification()) {
            ResourceLocation attributeName = new ResourceLocation(modInfo.getName());
            Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(attributeName);
            if (attribute != null) {
                AttributeInstance instance = player.m_21051_(attribute);
                UUID modifierUUID = UUID.nameUUIDFromBytes(modInfo.getName().getBytes());
                // Removal goes by UUID, so it also takes off a modifier with the same attribute
                // name that another level applied; the transition code reapplies those.
                if (instance != null && instance.m_22111_(modifierUUID) != null) {
                    instance.m_22120_(modifierUUID);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone e) {
        // Only death clones are handled; other clones keep all state as it is.
        if (!e.isWasDeath()) return;
        if (RadioactiveCommonConfigs.PERSIST_RADIATION_ON_DEATH.get()) {
            // The new entity has none of the old one's modifiers, so its levels are activated again.
            playerActiveRadiationLevels.remove(e.getEntity().m_20148_());
            return;
        }
        Player p = e.getEntity();
        // The reset runs only server-side; the persist branch above has no such check.
        if (p.m_9236_().f_46443_) return;
        // Radiation, rate and resistance are all zeroed for the new entity; the stored active
        // levels stay and are diffed against the zero-radiation result on the next tick.
        RadiationHelper.setRadiation(p, 0f);
        RadiationHelper.setRadiationRate(p, 0f);
        RadiationHelper.setRadiationResistance(p, 0f);
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // After login both maps are empty again, so the first check reactivates every level
        // reached and reruns its commands.
        // After rejoining, levels are activated again from scratch, and the first safe-area state
        // is recorded without a message.
        playerActiveRadiationLevels.remove(event.getEntity().m_20148_());
        // Dropping scaling progress means a rejoining player's scaling damage restarts from the
        // base.
        playerProgressiveDamage.remove(event.getEntity().m_20148_());
        playerLastSafeAreaState.remove(event.getEntity().m_20148_());
    }
}
