/*
 * Declares the mod's common settings as one ForgeConfigSpec. A static initializer pushes nested
 * sections onto a shared builder and, in each section, defines typed, range-checked values, each
 * with a TOML key, a default and a comment. It builds the spec only after every section has been
 * popped. Game code reads the public handles through get(). Two static handlers on the mod event
 * bus run validateConfigs and log whenever Forge loads or reloads this exact spec. clampRadiation
 * connects the maxRadiation setting to callers by bounding any radiation amount between zero and
 * that cap.
 */
package com.bridatro.radioactive.common.config;

import com.bridatro.radioactive.common.Radioactive;

import java.util.Arrays;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * Config Loading and Reloading events are posted on the MOD bus, so subscribing there under the
 * mod id radioactive is what delivers them. The handlers are registered as static methods, so they
 * must stay static.
 */
@Mod.EventBusSubscriber(modid = "radioactive", bus = Mod.EventBusSubscriber.Bus.MOD)
public class RadioactiveCommonConfigs {

    /**
     * Shared builder whose current section is driven by the push and pop calls in the static
     * block. Every push needs a matching pop, because keys defined after a missing pop land in the
     * wrong nested section.
     */
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    /**
     * Assigned last in the static block, after every value is defined, so the built spec contains
     * all the handles below. The load handlers compare against this exact instance.
     */
    public static final ForgeConfigSpec SPEC;

    /**
     * Cap read by clampRadiation on every call. Its allowed range runs from 0 to 10000, so a
     * configured cap of 0 is accepted and would clamp every amount to 0.
     */
    public static final ForgeConfigSpec.DoubleValue MAX_RADIATION;
    public static final ForgeConfigSpec.BooleanValue PERSIST_RADIATION_ON_DEATH;
    public static final ForgeConfigSpec.BooleanValue ENABLE_GEIGER_SOUNDS;
    public static final ForgeConfigSpec.DoubleValue GEIGER_SOUND_VOLUME;
    public static final ForgeConfigSpec.BooleanValue ENABLE_SAFE_AREA_ACTIONBAR_MESSAGES;
    public static final ForgeConfigSpec.BooleanValue ENABLE_RADIATION_DEBUG_LOGS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_INVENTORY_RADIATION;
    public static final ForgeConfigSpec.BooleanValue ENABLE_BACKPACKED_RADIATION;
    public static final ForgeConfigSpec.BooleanValue ENABLE_BLOCK_RADIATION;
    public static final ForgeConfigSpec.BooleanValue ENABLE_CONTAINER_RADIATION;
    public static final ForgeConfigSpec.BooleanValue ENABLE_BIOME_RADIATION;
    public static final ForgeConfigSpec.BooleanValue ENABLE_STRUCTURE_RADIATION;
    public static final ForgeConfigSpec.BooleanValue ENABLE_DIMENSION_RADIATION;
    public static final ForgeConfigSpec.BooleanValue ENABLE_MISC_RADIATION;
    public static final ForgeConfigSpec.BooleanValue ENABLE_MOB_RADIATION;
    public static final ForgeConfigSpec.BooleanValue ENABLE_ITEM_ENTITY_RADIATION;
    public static final ForgeConfigSpec.DoubleValue MOB_RADIATION_RADIUS;
    public static final ForgeConfigSpec.DoubleValue ITEM_ENTITY_RADIATION_RADIUS;
    public static final ForgeConfigSpec.DoubleValue ENVIRONMENTAL_SCAN_RADIUS;
    public static final ForgeConfigSpec.BooleanValue SUN_RADIATION;
    public static final ForgeConfigSpec.DoubleValue SUN_RADIATION_PEAK_RATE;
    public static final ForgeConfigSpec.DoubleValue DISTANCE_RADIATION_THRESHOLD;
    public static final ForgeConfigSpec.DoubleValue RADIATION_PER_BLOCK_DISTANCE;
    public static final ForgeConfigSpec.DoubleValue FOG_RADIATION_AMOUNT;
    public static final ForgeConfigSpec.BooleanValue STACK_STRUCTURE_RADIATION;
    public static final ForgeConfigSpec.BooleanValue HEIGHT_RADIATION_ENABLED;
    /**
     * Integer Y level whose range, -64 to 320, allows a negative safe altitude.
     */
    public static final ForgeConfigSpec.IntValue HEIGHT_RADIATION_SAFE_ALTITUDE;
    public static final ForgeConfigSpec.DoubleValue HEIGHT_RADIATION_PER_BLOCK;
    public static final ForgeConfigSpec.BooleanValue ENABLE_RADIATION_DECAY;
    public static final ForgeConfigSpec.DoubleValue RADIATION_DECAY_RATE;
    public static final ForgeConfigSpec.IntValue MOB_RADIATION_CACHE_INTERVAL;
    public static final ForgeConfigSpec.BooleanValue ENABLE_ENTITY_RESCAN_FALLBACK;
    public static final ForgeConfigSpec.DoubleValue STOCHASTIC_VALIDATION_PROBABILITY;
    /**
     * Measured in chunks, unlike environmentalScanRadius, which is in blocks. The default of 4
     * chunks equals 64 blocks, matching that setting's default distance.
     */
    public static final ForgeConfigSpec.IntValue PLAYER_SCAN_RADIUS_CHUNKS;
    public static final ForgeConfigSpec.IntValue CONTAINER_RESCAN_INTERVAL_TICKS;
    public static final ForgeConfigSpec.IntValue CONTAINER_SCAN_BUDGET_PER_TICK;
    public static final ForgeConfigSpec.IntValue CONTAINER_NEARBY_SCAN_RADIUS_CHUNKS;
    public static final ForgeConfigSpec.IntValue CONTAINER_NEARBY_SCAN_INTERVAL_TICKS;
    /**
     * Range starts at 0, which the key's comment uses to turn startup scanning off. The
     * nearby-scan radius above also allows 0.
     */
    public static final ForgeConfigSpec.IntValue CONTAINER_STARTUP_SCAN_RADIUS_CHUNKS;
    public static final ForgeConfigSpec.DoubleValue MINIMUM_DECAY_THRESHOLD;
    public static final ForgeConfigSpec.DoubleValue HIGH_RADIATION_DECAY_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue LOW_RADIATION_DECAY_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue DECAY_BOOST_THRESHOLD;
    public static final ForgeConfigSpec.DoubleValue DECAY_REDUCTION_THRESHOLD;
    public static final ForgeConfigSpec.DoubleValue WOOZY_SPEED_MODIFIER;
    public static final ForgeConfigSpec.DoubleValue WOOZY_OFFSET_MAGNITUDE;
    public static final ForgeConfigSpec.DoubleValue WOOZY_CAMERA_WOBBLE;
    public static final ForgeConfigSpec.DoubleValue DEATH_RINGING_VOLUME;
    public static final ForgeConfigSpec.IntValue ANTI_RAD_MAX_LEVEL;
    public static final ForgeConfigSpec.BooleanValue ANTI_RAD_IS_TREASURE;
    public static final ForgeConfigSpec.DoubleValue ANTI_RAD_REDUCTION_PER_LEVEL;
    public static final ForgeConfigSpec.DoubleValue TIER_1_RADIATION_REDUCTION;
    public static final ForgeConfigSpec.DoubleValue TIER_2_RADIATION_REDUCTION;
    public static final ForgeConfigSpec.DoubleValue TIER_3_RADIATION_REDUCTION;
    public static final ForgeConfigSpec.IntValue FLUSHING_AMOUNT_PER_LEVEL;
    public static final ForgeConfigSpec.IntValue RAD_X_CAP_AMOUNT;
    public static final ForgeConfigSpec.DoubleValue TONGS_INVENTORY_RADIATION_REDUCTION;
    public static final ForgeConfigSpec.BooleanValue TONGS_HAVE_DURABILITY;
    public static final ForgeConfigSpec.IntValue TONGS_MAX_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue TONGS_DAMAGE_CHANCE;
    /**
     * Enum handle. defineEnum receives the full values() list, so every StackingStrategy constant
     * is an accepted setting, including any constant added to the enum later.
     */
    public static final ForgeConfigSpec.EnumValue<StackingStrategy> PROTECTION_STACKING_STRATEGY;
    public static final ForgeConfigSpec.DoubleValue FOG_RADIATION_REDUCTION;

    static {
        // Root section. Every key below sits two levels deep: under this root, then under one of
        // the named sections. The second of the two pops at the end closes it.
        BUILDER.push("Radioactive Mod Configuration");

        // Calling comment before push attaches the text to the section itself rather than to a
        // value. The key string passed to push becomes the section name in the file.
        BUILDER.comment("General Settings", "Core mod behavior and limits").push("general");
        // A double default makes defineInRange return a DoubleValue. Renaming the key string means
        // existing config files no longer supply this value.
        MAX_RADIATION = BUILDER
                .comment("Maximum radiation level a player can accumulate (in rads)",
                        "Higher values allow more extreme radiation poisoning")
                .defineInRange("maxRadiation", 1200.0, 0.0, 10000.0);

        PERSIST_RADIATION_ON_DEATH = BUILDER
                .comment("Whether radiation levels persist after player death",
                        "If false, radiation is cleared on death (easier gameplay)")
                .define("persistRadiationOnDeath", false);
        // Closes general, so the next comment-then-push opens a sibling section under the root
        // rather than a child of general.
        BUILDER.pop();

        // Interface section grouping the geiger sound toggle, its volume, and the safe-area action
        // bar toggle.
        BUILDER.comment("User Interface Settings", "Audio and visual feedback options").push("interface");
        ENABLE_GEIGER_SOUNDS = BUILDER
                .comment("Enable geiger counter clicking sounds",
                        "Provides audio feedback for radiation levels")
                .define("enableGeigerSounds", true);

        GEIGER_SOUND_VOLUME = BUILDER
                .comment("Volume of geiger counter sounds (0.0 = silent, 1.0 = full volume)")
                .defineInRange("geigerSoundVolume", 0.4, 0.0, 1.0);

        ENABLE_SAFE_AREA_ACTIONBAR_MESSAGES = BUILDER
                .comment("Show an action bar message when entering/leaving a safe area (Radiation Absorber protected chunks)")
                .define("enableSafeAreaActionbarMessages", true);
        // Closes interface before the debug section opens.
        BUILDER.pop();

        BUILDER.comment("Debug Settings", "Enable/disable verbose logging for radiation systems").push("debug");
        // Boolean with default false, so verbose logging stays off unless the file enables it.
        ENABLE_RADIATION_DEBUG_LOGS = BUILDER
                .comment("Enable verbose radiation debug logs",
                        "When enabled, radiation systems will emit detailed debug logs (may spam the log and impact performance)")
                .define("enableRadiationDebugLogs", false);
        BUILDER.pop();

        // Sources section: per-source toggles followed by the radii and rates those sources use.
        BUILDER.comment("Radiation Sources Configuration", "Settings for various sources of radiation exposure").push("sources");
        ENABLE_INVENTORY_RADIATION = BUILDER
                .comment("Enable radiation from items carried in player inventory")
                .define("enableInventoryRadiation", true);

        ENABLE_BACKPACKED_RADIATION = BUILDER
                .comment("Enable radiation from items carried in Backpacked backpacks (compat)",
                        "Has no effect if Backpacked is not present")
                .define("enableBackpackedRadiation", true);

        ENABLE_BLOCK_RADIATION = BUILDER
                .comment("Enable environmental block radiation scanning (includes indexed world sources)")
                .define("enableBlockRadiation", true);

        ENABLE_CONTAINER_RADIATION = BUILDER
                .comment("Enable radiation from containers (chests, inventories in world, etc)",
                        "If disabled, containers will not be indexed as radiation sources")
                .define("enableContainerRadiation", true);

        ENABLE_BIOME_RADIATION = BUILDER
                .comment("Enable radiation from biomes")
                .define("enableBiomeRadiation", true);

        ENABLE_STRUCTURE_RADIATION = BUILDER
                .comment("Enable radiation from structures")
                .define("enableStructureRadiation", true);

        ENABLE_DIMENSION_RADIATION = BUILDER
                .comment("Enable radiation from dimensions")
                .define("enableDimensionRadiation", true);

        ENABLE_MISC_RADIATION = BUILDER
                .comment("Enable misc radiation sources (distance, sun, fog)")
                .define("enableMiscRadiation", true);

        ENABLE_MOB_RADIATION = BUILDER
                .comment("Enable radiation from mobs/entities that emit radiation")
                .define("enableMobRadiation", true);

        ENABLE_ITEM_ENTITY_RADIATION = BUILDER
                .comment("Enable radiation from dropped item entities")
                .define("enableItemEntityRadiation", true);

        // Radius in blocks as a double, capped at 256, with a default of 64.
        ENVIRONMENTAL_SCAN_RADIUS = BUILDER
                .comment("Radius (in blocks) for scanning environmental radiation sources",
                        "Larger values may impact performance but provide more accurate radiation")
                .defineInRange("environmentalScanRadius", 64.0, 0.0, 256.0);

        STACK_STRUCTURE_RADIATION = BUILDER
                .comment("Whether radiation from multiple structures combines",
                        "If false, only the highest structure radiation applies")
                .define("stackStructureRadiation", true);

        // Mob radius may reach 50 blocks, while the dropped-item radius below is capped at 20.
        // Both default to 5.
        MOB_RADIATION_RADIUS = BUILDER
                .comment("Detection radius (in blocks) for radioactive mobs",
                        "How close you must be to receive radiation from creatures")
                .defineInRange("mobRadiationRadius", 5.0, 0.0, 50.0);

        ITEM_ENTITY_RADIATION_RADIUS = BUILDER
                .comment("Detection radius (in blocks) for dropped radioactive items",
                        "How close you must be to receive radiation from items on the ground")
                .defineInRange("itemEntityRadiationRadius", 5.0, 0.0, 20.0);

        SUN_RADIATION = BUILDER
                .comment("Enable radiation exposure from direct sunlight",
                        "Simulates solar radiation effects (experimental feature)")
                .define("sunRadiation", false);

        SUN_RADIATION_PEAK_RATE = BUILDER
                .comment("Maximum radiation per second from sun exposure (at noon)")
                .defineInRange("sunRadiationPeakRate", 0.5, 0.0, 50.0);

        FOG_RADIATION_AMOUNT = BUILDER
                .comment("Radiation per second from radioactive fog effect")
                .defineInRange("fogRadiationAmount", 5.0, 0.0, 100.0);

        // Default 10000 out of a ceiling of 100000, so the threshold can be moved much further out
        // than its default.
        DISTANCE_RADIATION_THRESHOLD = BUILDER
                .comment("Distance from world spawn (in blocks) where distance radiation begins",
                        "Set to very high value to effectively disable this feature")
                .defineInRange("distanceRadiationThreshold", 10000.0, 0.0, 100000.0);

        RADIATION_PER_BLOCK_DISTANCE = BUILDER
                .comment("Additional radiation per block beyond the distance threshold",
                        "Creates 'wasteland' effect far from spawn")
                .defineInRange("radiationPerBlockDistance", 0.005f, 0.0, 1.0);

        HEIGHT_RADIATION_ENABLED = BUILDER
                .comment("Enable radiation exposure based on Y-level (altitude).",
                        "Can be used to create irradiated lower or upper layers of the world.")
                .define("heightRadiationEnabled", false);

        // The spec checks only this integer range. It is not tied to the height toggle defined
        // just above.
        HEIGHT_RADIATION_SAFE_ALTITUDE = BUILDER
                .comment("The Y-level that is considered 'safe'.",
                        "Radiation will be applied for each block *below* this altitude.")
                .defineInRange("heightRadiationSafeAltitude", 64, -64, 320);

        HEIGHT_RADIATION_PER_BLOCK = BUILDER
                .comment("Amount of radiation to apply per block below the safe altitude.",
                        "This value is multiplied by the distance below the safe altitude.")
                .defineInRange("heightRadiationPerBlock", 0.01, 0.0, 10.0);
        // Closes sources.
        BUILDER.pop();

        BUILDER.comment("Radiation Decay & Processing", "How radiation levels change over time and advanced decay mechanics").push("decay");
        ENABLE_RADIATION_DECAY = BUILDER
                .comment("Enable natural radiation decay over time",
                        "If disabled, radiation will only decrease through medicine/effects")
                .define("enableRadiationDecay", true);

        // Base rate in rads per second. The two multipliers below scale it for high and low
        // radiation levels.
        RADIATION_DECAY_RATE = BUILDER
                .comment("Base radiation decay rate (rads per second)",
                        "Higher values = faster recovery from radiation")
                .defineInRange("radiationDecayRate", 5.0, 0.0, 100.0);

        MINIMUM_DECAY_THRESHOLD = BUILDER
                .comment("Minimum radiation level where natural decay stops",
                        "Prevents infinite tiny decrements, set to 0 to disable")
                .defineInRange("minimumDecayThreshold", 0.1, 0.0, 10.0);

        // Lower bound of 0.1 means this multiplier cannot be configured to zero.
        HIGH_RADIATION_DECAY_MULTIPLIER = BUILDER
                .comment("Decay rate multiplier for high radiation levels",
                        "Makes severe radiation poisoning clear faster (more forgiving)")
                .defineInRange("highRadiationDecayMultiplier", 1.5, 0.1, 5.0);

        // Ceiling of 1200 equals the default maxRadiation. The range is fixed, however, and does
        // not follow a changed maxRadiation value.
        DECAY_BOOST_THRESHOLD = BUILDER
                .comment("Radiation level (in rads) above which high decay multiplier applies",
                        "Severe radiation above this level decays faster")
                .defineInRange("decayBoostThreshold", 300.0, 0.0, 1200.0);

        // Also floored at 0.1 so it cannot be set to zero. Its ceiling is 2.0, compared with 5.0
        // for the high multiplier.
        LOW_RADIATION_DECAY_MULTIPLIER = BUILDER
                .comment("Decay rate multiplier for low radiation levels",
                        "Makes light radiation linger longer (more realistic)")
                .defineInRange("lowRadiationDecayMultiplier", 0.5, 0.1, 2.0);

        // Each range is checked on its own, so the spec does not keep this threshold below
        // decayBoostThreshold. The defaults, 50 and 300, are in order.
        DECAY_REDUCTION_THRESHOLD = BUILDER
                .comment("Radiation level (in rads) below which low decay multiplier applies",
                        "Light radiation below this level decays slower")
                .defineInRange("decayReductionThreshold", 50.0, 0.0, 200.0);
        // Closes decay.
        BUILDER.pop();

        BUILDER.comment("Radiation Effects", "Visual and gameplay effects caused by radiation exposure").push("effects");
        // Range from -1.0 to 0.0, so the configured speed modifier can never be positive.
        WOOZY_SPEED_MODIFIER = BUILDER
                .comment("Movement speed modifier for radiation sickness effect",
                        "Negative values slow the player down when irradiated")
                .defineInRange("woozySpeedModifier", -0.05, -1.0, 0.0);

        WOOZY_OFFSET_MAGNITUDE = BUILDER
                .comment("Random movement deviation intensity during radiation sickness",
                        "Higher values make movement more unpredictable")
                .defineInRange("woozyOffsetMagnitude", 0.08, 0.0, 1.0);

        // Ceiling of 50, far above the other wobble-related settings, which are bounded at 1.0.
        WOOZY_CAMERA_WOBBLE = BUILDER
                .comment("Camera shake intensity during severe radiation exposure",
                        "Set to 0 to disable camera effects")
                .defineInRange("woozyCameraWobble", 5.0, 0.0, 50.0);

        // Range allows up to 2.0, above the 1.0 ceiling used for the geiger volume.
        DEATH_RINGING_VOLUME = BUILDER
                .comment("Volume of the death ringing sound effect during fatal radiation",
                        "Plays when radiation reaches critical levels")
                .defineInRange("deathRingingVolume", 1.0, 0.0, 2.0);
        BUILDER.pop();

        BUILDER.comment("Protection & Medicine", "Radiation protection, armor, medicine, and treatment options").push("protection");
        // Default ADDITIVE. The enum is read through a typed EnumValue handle, not as a raw
        // string.
        PROTECTION_STACKING_STRATEGY = BUILDER
                .comment("How multiple radiation protection sources combine:",
                        "ADDITIVE: 10% + 20% = 30% total reduction",
                        "MULTIPLICATIVE: 10% and 20% = 28% total reduction (more realistic)")
                .defineEnum("protectionStackingStrategy", StackingStrategy.ADDITIVE,
                        Arrays.asList(StackingStrategy.values()));

        FOG_RADIATION_REDUCTION = BUILDER
                .comment("Reduction in protection effectiveness when in radioactive fog",
                        "0.1 = 10% less effective, simulating fog penetration")
                .defineInRange("fogRadiationReduction", 0.1f, 0.0, 1.0);

        // Integer from 1 to 10, so the enchantment always has at least one level.
        ANTI_RAD_MAX_LEVEL = BUILDER
                .comment("Maximum level for the Anti-Radiation enchantment",
                        "Higher levels provide more protection")
                .defineInRange("antiRadMaxLevel", 3, 1, 10);

        ANTI_RAD_IS_TREASURE = BUILDER
                .comment("Whether Anti-Radiation enchantment is treasure-only",
                        "If true, cannot be obtained through normal enchanting")
                .define("antiRadIsTreasure", true);

        // Only the per-level fraction is bounded here, from 0 to 1. The spec does not bound the
        // product of this value and the level.
        ANTI_RAD_REDUCTION_PER_LEVEL = BUILDER
                .comment("Radiation protection per enchantment level (as decimal)",
                        "0.2 = 20% protection per level")
                .defineInRange("antiRadReductionPerLevel", 0.2, 0.0, 1.0);

        // The three tier values are each bounded from 0 to 1 independently. Only the defaults,
        // 0.12, 0.16 and 0.20, increase with tier.
        TIER_1_RADIATION_REDUCTION = BUILDER
                .comment("Radiation protection for Tier 1 armor (basic protection)",
                        "Percentage of radiation blocked (0.12 = 12% reduction)")
                .defineInRange("tier1RadiationReduction", 0.12, 0.0, 1.0);

        TIER_2_RADIATION_REDUCTION = BUILDER
                .comment("Radiation protection for Tier 2 armor (improved protection)",
                        "Percentage of radiation blocked (0.16 = 16% reduction)")
                .defineInRange("tier2RadiationReduction", 0.16, 0.0, 1.0);

        TIER_3_RADIATION_REDUCTION = BUILDER
                .comment("Radiation protection for Tier 3 armor (advanced protection)",
                        "Percentage of radiation blocked (0.20 = 20% reduction)")
                .defineInRange("tier3RadiationReduction", 0.20, 0.0, 1.0);

        // Integer amount from 0 to 100. Zero is accepted.
        FLUSHING_AMOUNT_PER_LEVEL = BUILDER
                .comment("Radiation removed per level of Radiation Flushing effect",
                        "Higher values make medicine more effective")
                .defineInRange("flushingAmountPerLevel", 10, 0, 100);

        RAD_X_CAP_AMOUNT = BUILDER
                .comment("Maximum safe amplifier level for Rad-X resistance effect",
                        "Higher levels may cause negative side effects")
                .defineInRange("radXCapAmount", 1, 0, 10);

        TONGS_INVENTORY_RADIATION_REDUCTION = BUILDER
                .comment("Percentage of inventory radiation reduced by Industrial Tongs",
                        "0.75 = 75% reduction when carrying radioactive items")
                .defineInRange("tongsInventoryRadiationReduction", 0.75, 0.0, 1.0);

        TONGS_HAVE_DURABILITY = BUILDER
                .comment("Whether Industrial Tongs degrade from protecting against radiation",
                        "If false, tongs never break from radiation exposure")
                .define("tongsHaveDurability", true);

        // Minimum of 1, so the tongs' durability can never be configured to zero.
        TONGS_MAX_DAMAGE = BUILDER
                .comment("Maximum durability of Industrial Tongs",
                        "Higher values make tongs last longer")
                .defineInRange("tongsMaxDamage", 250, 1, 1000);

        // Probability from 0 to 1 with default 0.1. Whether damage happens at all is governed by
        // tongsHaveDurability, defined above.
        TONGS_DAMAGE_CHANCE = BUILDER
                .comment("Chance per second that tongs take 1 damage per radioactive item stack",
                        "0.1 = 10% chance per second per radioactive stack")
                .defineInRange("tongsDamageChance", 0.1, 0.0, 1.0);
        BUILDER.pop();

        // Performance section. All interval values here are in game ticks, where 20 ticks make one
        // second.
        BUILDER.comment("Performance & Technical Settings", "Optimization settings that may impact performance").push("performance");

        // Default false, so the periodic rescan stays off unless enabled.
        ENABLE_ENTITY_RESCAN_FALLBACK = BUILDER
                .comment("Enable a periodic rescan for radioactive entities as a fallback.",
                        "This is a safety net and should be disabled unless you experience issues with entities not being detected.",
                        "Disabled by default to favor event-driven detection.")
                .define("enableEntityRescanFallback", false);

        // Default of 60 ticks is 3 seconds. The allowed span is 1 tick up to 200 ticks, which is
        // 10 seconds.
        MOB_RADIATION_CACHE_INTERVAL = BUILDER
                .comment("How often mob radiation is recalculated (in ticks)",
                        "Higher values improve performance but reduce accuracy (20 ticks = 1 second)")
                .defineInRange("mobRadiationCacheInterval", 60, 1, 200);

        // A probability of 0.02 per second corresponds to an expected gap of about 50 seconds
        // between checks of a given source.
        STOCHASTIC_VALIDATION_PROBABILITY = BUILDER
                .comment("Probability to validate radiation sources each second (0.0-1.0)",
                        "Lower values improve performance but may allow invalid sources to persist",
                        "Only change if experiencing performance issues")
                .defineInRange("stochasticValidationProbability", 0.02, 0.0, 1.0);

        PLAYER_SCAN_RADIUS_CHUNKS = BUILDER
                .comment("The radius, in chunks, around the player to scan for environmental radiation sources.")
                .defineInRange("playerScanRadiusChunks", 4, 1, 16);

        // Range from 20 to 600 ticks, which is 1 to 30 seconds between rescans.
        CONTAINER_RESCAN_INTERVAL_TICKS = BUILDER
                .comment("How often container inventories are re-scanned for radiation changes (in ticks).",
                        "Higher values improve performance but increase detection latency.",
                        "100 ticks = 5 seconds, 200 ticks = 10 seconds.")
                .defineInRange("containerRescanIntervalTicks", 100, 20, 600);

        // At the defaults, a budget of 50 per tick over a 100-tick interval gives 5000 rescan
        // slots per interval.
        CONTAINER_SCAN_BUDGET_PER_TICK = BUILDER
                .comment("Max number of containers to rescan for radiation changes per tick.",
                        "Distributes the load of rescanning over time to prevent tick spikes.",
                        "Higher values scan faster but may cause more lag.")
                .defineInRange("containerScanBudgetPerTick", 50, 1, 1000);

        CONTAINER_NEARBY_SCAN_RADIUS_CHUNKS = BUILDER
                .comment("High-priority container scan radius around each player (in chunks).",
                        "Containers near active players are rescanned more frequently to reduce perceived latency.",
                        "Set to 0 to disable proximity-based prioritization.")
                .defineInRange("containerNearbyScanRadiusChunks", 1, 0, 16);

        // Interval from 1 tick to 200 ticks, with a default of 20 ticks, which is one second.
        CONTAINER_NEARBY_SCAN_INTERVAL_TICKS = BUILDER
                .comment("How often to enqueue proximity-based high-priority container rescans (in ticks).",
                        "Lower values update nearby containers faster but increase CPU usage.",
                        "20 ticks = 1 second.")
                .defineInRange("containerNearbyScanIntervalTicks", 20, 1, 200);

        // Chunk radius capped at 64, far above the 16-chunk ceiling of the other radius settings.
        CONTAINER_STARTUP_SCAN_RADIUS_CHUNKS = BUILDER
                .comment("Radius (in chunks) around spawn to scan for containers on server start.",
                        "This only scans already-loaded chunks (won't force chunk loads).",
                        "Set to 0 to disable startup scanning entirely (containers will be discovered as chunks load).")
                .defineInRange("containerStartupScanRadiusChunks", 4, 0, 64);
        // Closes performance.
        BUILDER.pop();
        // Closes the root pushed at the start, returning the builder to its base level before
        // build.
        BUILDER.pop();

        // Builds the spec from every definition above. Values defined after this line would not be
        // part of SPEC.
        SPEC = BUILDER.build();
    }

    /**
     * Fires when Forge reloads a config file of this mod.
     */
    @SubscribeEvent
    public static void onConfigReload(final ModConfigEvent.Reloading event) {
        // The same event type is delivered for every ModConfig of this mod. This identity check
        // lets validation and logging run only for this spec.
        if (event.getConfig().getSpec() == SPEC) {
            validateConfigs();
            Radioactive.LOGGER.info("Radioactive configs reloaded");
        }
    }

    /**
     * Fires on the first load of a config file of this mod. It uses the same identity filter as
     * the reload handler.
     */
    @SubscribeEvent
    public static void onConfigLoad(final ModConfigEvent.Loading event) {
        if (event.getConfig().getSpec() == SPEC) {
            validateConfigs();
            Radioactive.LOGGER.info("Radioactive configs loaded");
        }
    }

    private static void validateConfigs() {
    }

    /**
     * Math.max with 0 lifts negatives to zero, then Math.min trims the result to the configured
     * cap. With the default cap of 1200: -5 gives 0, 1500 gives 1200, and 300 stays 300. The cap
     * is read on every call, so a reloaded maxRadiation takes effect at once, and floatValue
     * narrows it from double. A NaN input stays NaN because both Math calls propagate NaN.
     */
    public static float clampRadiation(float radiation) {
        return Math.min(Math.max(0f, radiation), MAX_RADIATION.get().floatValue());
    }

}
