package com.bridatro.radioactive.common.radiation;

import com.davidmoten.rtree.geometry.Rectangle;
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
import com.bridatro.radioactive.common.radiation.sources.IRadiationSourceProvider;
import com.bridatro.radioactive.common.radiation.sources.InventoryRadiationProvider;
import com.bridatro.radioactive.common.radiation.sources.MiscRadiationProvider;
import com.bridatro.radioactive.common.radiation.sources.StructureRadiationProvider;
import com.bridatro.radioactive.common.radiation.spatial.Attenuation;
import com.bridatro.radioactive.common.radiation.spatial.RadiationRaycast;
import com.bridatro.radioactive.common.radiation.spatial.RadiationSource;
import com.bridatro.radioactive.common.registry.ModDamageTypes;
import com.bridatro.radioactive.common.registry.ModEffects;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "radioactive", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RadiationHandler {

    private RadiationHandler() {}

    /**
     * Ticks between radiation checks. Every rate summed in onPlayerTick counts once per check, not
     * once per tick.
     */
    private static final int TICKS_PER_CHECK = 20;

    /**
     * Each check adds up all providers, so a player's rate is their combined output.
     */
    private static final List<IRadiationSourceProvider> radiationProviders = List.of(
            new InventoryRadiationProvider(),
            new BlockRadiationProvider(),
            new BiomeRadiationProvider(),
            new StructureRadiationProvider(),
            new MiscRadiationProvider(),
            new EntityRadiationProvider(),
            new DimensionRadiationProvider(),
            new HeightRadiationProvider()
    );

    /**
     * Both maps are keyed by player UUID and are dropped on logout. They are concurrent maps
     * because this state is static and shared.
     */
    private static final Map<UUID, Set<ResourceLocation>> playerActiveRadiationLevels =
            new ConcurrentHashMap<>();
    /**
     * For each scaling level id, the extra damage built up so far. It is removed when that level
     * deactivates.
     */
    private static final Map<UUID, Map<ResourceLocation, Float>> playerProgressiveDamage =
            new ConcurrentHashMap<>();


    @SubscribeEvent
    public static void onPlayerTick(LivingEvent.LivingTickEvent e) {
        if (!(e.getEntity() instanceof Player p)) return;
        if (p.m_9236_().f_46443_ || p.m_5833_() || !p.m_6084_()) return;
        // The handler continues only when the tick counter is a multiple of TICKS_PER_CHECK.
        if (p.f_19797_ % TICKS_PER_CHECK != 0) return;

        // Resistance is refreshed before it is read below, so an equipment change counts in the
        // same check.
        RadiationHelper.updateResistance(p);

        float totalRadiation = 0f;
        for (IRadiationSourceProvider provider : radiationProviders) {
            totalRadiation += provider.getRadiation(p);
        }
        // The stored rate is the raw sum, before resistance.
        RadiationHelper.setRadiationRate(p, totalRadiation);

        // For example, a total of 10 with resistance 0.25 adds 7.5.
        float effective = totalRadiation * (1 - RadiationHelper.getRadiationResistance(p));

        RadiationHelper.addRadiation(p, effective);

        // The capability ticks after this check's dose is added and before levels are worked out,
        // so the levels see the updated value.
        p.getCapability(RadiationProvider.RADIATION).ifPresent(IRadiationCapability::tick);

        handleRadiationLevelEffects(p);
    }

    private static void handleRadiationLevelEffects(Player player) {
        Set<ResourceLocation> newActiveLevels = determineActiveLevels(RadiationHelper.getRadiation(player));

        // With no stored set, the comparison is against an empty set, so every level reached fires
        // its activation.
        Set<ResourceLocation> lastActiveLevels =
                playerActiveRadiationLevels.getOrDefault(player.m_20148_(), new HashSet<>());

        // When the set is unchanged, only the periodic effects run. Commands and attribute
        // modifiers are not reapplied.
        if (newActiveLevels.equals(lastActiveLevels)) {
            applyContinuousEffects(player, newActiveLevels);
            return;
        }

        processLevelTransitions(player, lastActiveLevels, newActiveLevels);
        // The new set is stored only after the transitions, so they compare against the previous
        // set.
        playerActiveRadiationLevels.put(player.m_20148_(), newActiveLevels);
        applyContinuousEffects(player, newActiveLevels);
    }

    private static void processLevelTransitions(Player player, Set<ResourceLocation> lastActiveLevels,
                                                Set<ResourceLocation> newActiveLevels) {
        // Deactivation runs before activation. Modifier UUIDs depend only on the attribute name,
        // so a level leaving cannot strip a modifier that an entering level just added to the same
        // attribute.
        Set<ResourceLocation> removedLevels = new HashSet<>(lastActiveLevels);
        removedLevels.removeAll(newActiveLevels);
        for (ResourceLocation levelId : removedLevels) {
            RadiationLevel level = RadiationLevelRegistry.getRadiationLevel(levelId);
            if (level != null) {
                onLevelDeactivated(player, level);
            }
        }

        Set<ResourceLocation> addedLevels = new HashSet<>(newActiveLevels);
        addedLevels.removeAll(lastActiveLevels);
        for (ResourceLocation levelId : addedLevels) {
            RadiationLevel level = RadiationLevelRegistry.getRadiationLevel(levelId);
            if (level != null) {
                onLevelActivated(player, level);
            }
        }
    }

    private static Set<ResourceLocation> determineActiveLevels(float radiation) {
        Set<ResourceLocation> activeLevels = new HashSet<>();
        List<RadiationLevel> sortedLevels = RadiationLevelRegistry.getSortedLevels();

        // Walk from the highest level down; the first reached level either stands alone
        // or lets every lower reached level stack with it.
        boolean stacking = false;
        // This assumes getSortedLevels is ascending by threshold. Example: thresholds 10, 50 and
        // 100 with radiation 60 give {50}, or {50, 10} if the 50 level stacks. Below every
        // threshold the set is empty.
        for (int i = sortedLevels.size() - 1; i >= 0; i--) {
            RadiationLevel level = sortedLevels.get(i);
            if (radiation >= level.getRadiationThreshold()) {
                if (stacking) {
                    activeLevels.add(level.getId());
                } else {
                    activeLevels.clear();
                    activeLevels.add(level.getId());
                    if (!level.isStackEffectsFromLowerLevels()) {
                        break;
                    }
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
        // Dropping the scaling progress means re-entering the level starts again from base damage.
        if (level.getRadiationDamage() != null && level.getRadiationDamage().isScaling()) {
            playerProgressiveDamage.computeIfAbsent(player.m_20148_(), k -> new ConcurrentHashMap<>())
                    .remove(level.getId());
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
        // This runs only on check ticks, so a level fires on ticks that are multiples of both 20
        // and its tick rate. A rate of 30 fires every 60 ticks. The tick rate must not be zero.
        if (player.f_19797_ % level.getTickRate() == 0) {
            RadiationDamage damageInfo = level.getRadiationDamage();
            if (damageInfo != null) {
                float damageToApply = (float) damageInfo.getBase();
                if (damageInfo.isScaling()) {
                    Map<ResourceLocation, Float> playerDamageMap =
                            playerProgressiveDamage.computeIfAbsent(player.m_20148_(), k -> new ConcurrentHashMap<>());

                    // Example with base 1, scaling 0.5 and max 2: the damage applied is 1, then
                    // 1.5, then 2, then 2. The stored extra keeps growing by 0.5 each time.
                    float currentScalingDamage = playerDamageMap.getOrDefault(level.getId(), 0f);

                    damageToApply += currentScalingDamage;
                    // The cap limits base plus accumulated extra, not only the extra.
                    damageToApply = (float) Math.min(damageToApply, damageInfo.getMaxDamage());

                    // The increment is stored after damage is computed, so the first application
                    // uses base alone.
                    float nextDamage = currentScalingDamage + (float) damageInfo.getScalingPerTick();
                    playerDamageMap.put(level.getId(), nextDamage);
                }
                if (damageToApply > 0 && !player.m_5833_()) {
                    player.m_6469_(ModDamageTypes.get(player.m_9236_(), ModDamageTypes.RADIATION), damageToApply);
                }
            }

            if (level.getRadiationEffects() != null) {
                for (RadiationLevelEffect effectInfo : level.getRadiationEffects()) {
                    MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(effectInfo.getName()));
                    // Apply-once effects are skipped while the player already has the effect.
                    // Every other effect is rolled against its chance on each firing.
                    if (effect != null && !player.m_5833_() &&
                            (!effectInfo.isApplyOnce() || !player.m_21023_(effect)) &&
                            player.m_9236_().f_46441_.m_188501_() < effectInfo.getChance()) {
                        player.m_7292_(new MobEffectInstance(effect, effectInfo.getDuration(), effectInfo.getAmplifier(),
                                effectInfo.isAmbient(), effectInfo.showParticles()));
                    }
                }
            }
        }
    }

    private static void executeCommands(Player player, RadiationLevel level) {
        if (level.getExecuteCommands() == null || player.m_20194_() == null) return;
        CommandSourceStack source = player.m_20194_().m_129893_().m_165484_(player).m_81325_(2);
        for (String command : level.getExecuteCommands()) {
            // Every "@p" in the command text is replaced with the player's name before the command
            // runs.
            player.m_20194_().m_129892_().m_230957_(source, command.replace("@p", player.m_36316_().getName()));
        }
    }

    private static void applyAttributeModifiers(Player player, RadiationLevel level) {
        if (level.getRadiationAttributeModification() == null) return;
        for (RadiationAttributeModifier modInfo : level.getRadiationAttributeModification()) {
            ResourceLocation attributeName = new ResourceLocation(modInfo.getName());
            Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(attributeName);
            if (attribute == null) continue;

            AttributeInstance instance = player.m_21051_(attribute);
            if (instance == null) continue;

            // The UUID is derived from the attribute name only, so every level that modifies one
            // attribute shares a single modifier slot.
            UUID modifierUUID = UUID.nameUUIDFromBytes(modInfo.getName().getBytes());
            AttributeModifier modifier = new AttributeModifier(
                    modifierUUID, "Radioactive." + attributeName.m_135815_(),
                    modInfo.getValue(), modInfo.getOperation());

            // Removing first lets a reactivation replace the existing modifier instead of adding a
            // duplicate.
            instance.m_22120_(modifierUUID);

            if (modInfo.isPersistent()) {
                instance.m_22125_(modifier);
            } else {
                instance.m_22118_(modifier);
            }
        }
    }

    private static void removeAttributeModifiers(Player player, RadiationLevel level) {
        if (level.getRadiationAttributeModification() == null) return;
        for (RadiationAttributeModifier modInfo : level.getRadiationAttributeModification()) {
            ResourceLocation attributeName = new ResourceLocation(modInfo.getName());
            Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(attributeName);
            if (attribute == null) continue;

            AttributeInstance instance = player.m_21051_(attribute);
            // This is the same name-derived UUID as in applyAttributeModifiers, so it removes
            // whichever level's modifier holds that slot.
            UUID modifierUUID = UUID.nameUUIDFromBytes(modInfo.getName().getBytes());

            if (instance != null && instance.m_22111_(modifierUUID) != null) {
                instance.m_22120_(modifierUUID);
            }
        }
    }

    private static float distanceRadiation(Player p) {
        // Horizontal distance from the world origin. With threshold 1000 and 0.01 per block,
        // position (3000, 4000) gives d = 5000 and a rate of 40.
        double d = Math.hypot(p.m_20185_(), p.m_20189_());
        double threshold = RadioactiveCommonConfigs.DISTANCE_RADIATION_THRESHOLD.get();
        if (d <= threshold) return 0f;
        float perBlock = RadioactiveCommonConfigs.RADIATION_PER_BLOCK_DISTANCE.get().floatValue();
        return (float) (d - threshold) * perBlock;
    }

    private static float sunRadiation(Player p) {
        if (!RadioactiveCommonConfigs.SUN_RADIATION.get()) return 0f;

        if (p.m_9236_().m_46461_() && p.m_9236_().m_45527_(p.m_20183_())) {
            long t = p.m_9236_().m_46468_() % 24_000;
            // The factor peaks at 1 at time 6000 and falls to 0 at times 0 and 12000. Time 3000
            // gives 0.5.
            float sunFactor = t < 12_000 ? 1f - Math.abs(t - 6_000) / 6_000f : 0f;
            return RadioactiveCommonConfigs.SUN_RADIATION_PEAK_RATE.get().floatValue() * sunFactor;
        }
        return 0f;
    }

    private static float fogRadiation(Player p) {
        return p.m_21023_((MobEffect) ModEffects.TOXIC_PARTICLES.get())
                ? RadioactiveCommonConfigs.FOG_RADIATION_AMOUNT.get().floatValue() : 0f;
    }

    private static float mobsRadiation(Player p) {
        List<LivingEntity> list = p.m_9236_().m_6443_(
                LivingEntity.class,
                p.m_20191_().m_82400_(RadioactiveCommonConfigs.MOB_RADIATION_RADIUS.get()),
                e -> !(e instanceof Player) && e.m_6084_()
        );

        float sum = 0f;
        for (LivingEntity m : list) {
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(m.m_6095_());
            float base = RadiationRegistry.getMobRadiation(id);
            // Entity types without a positive entry are skipped before the raycast.
            if (base <= 0) continue;

            AABB aabb = m.m_20191_();
            Rectangle rect = Rectangle.create(
                    aabb.f_82288_, aabb.f_82289_, aabb.f_82290_, aabb.f_82291_, aabb.f_82292_, aabb.f_82293_);
            RadiationSource src = new RadiationSource(base, Attenuation.FAST_INV_SQ, rect);

            float exposure = RadiationRaycast.calculateExposure(src, p, (ServerLevel) p.m_9236_());
            // Each mob's contribution at the player's position is scaled by the raycast exposure.
            sum += src.contribution(p.m_20182_()) * exposure;
        }
        return sum;
    }

    private static float itemEntityRadiation(Player p) {
        List<ItemEntity> items = p.m_9236_().m_45976_(
                ItemEntity.class,
                p.m_20191_().m_82400_(RadioactiveCommonConfigs.ITEM_ENTITY_RADIATION_RADIUS.get())
        );

        float sum = 0f;
        for (ItemEntity ent : items) {
            ItemStack stack = ent.m_32055_();
            if (stack.m_41619_()) continue;
            // Per-item radiation times stack size. For example, 0.5 per item with 16 items gives a
            // base of 8.
            float base = RadiationRegistry.getItemRadiation(stack) * stack.m_41613_();
            if (base <= 0) continue;

            AABB aabb = ent.m_20191_();
            Rectangle rect = Rectangle.create(
                    aabb.f_82288_, aabb.f_82289_, aabb.f_82290_, aabb.f_82291_, aabb.f_82292_, aabb.f_82293_);
            // Item entities use HALF_LIFE falloff, while mobs use FAST_INV_SQ.
            RadiationSource src = new RadiationSource(base, Attenuation.HALF_LIFE, rect);

            float exposure = RadiationRaycast.calculateExposure(src, p, (ServerLevel) p.m_9236_());
            sum += src.contribution(p.m_20182_()) * exposure;
        }
        return sum;
    }


    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone e) {
        // Clones that are not caused by death keep all radiation values.
        if (!e.isWasDeath()) return;

        if (!RadioactiveCommonConfigs.PERSIST_RADIATION_ON_DEATH.get()) {
            Player p = e.getEntity();
            // Only the three values are reset. The level maps are kept by UUID, so the next check
            // still compares against the old set and deactivates those levels.
            if (!p.m_9236_().f_46443_) {
                RadiationHelper.setRadiation(p, 0f);
                RadiationHelper.setRadiationRate(p, 0f);
                RadiationHelper.setRadiationResistance(p, 0f);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // After login both maps are empty again, so the first check reactivates every level
        // reached and reruns its commands.
        playerActiveRadiationLevels.remove(event.getEntity().m_20148_());
        playerProgressiveDamage.remove(event.getEntity().m_20148_());
    }
}
