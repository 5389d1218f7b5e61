/*
 * Defines the mod's common config spec with three sections: general, storm proximity check and
 * music. Each push opens a section and each pop closes it, so keys get dotted paths such as
 * general.enabled and music.enabled. Every value is defined inside the static block before CONFIG
 * is built.
 */
package com.bridatro.biohazardchanges;

import net.minecraftforge.common.ForgeConfigSpec;

public class Config {
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec CONFIG;

    // General settings
    public static final ForgeConfigSpec.BooleanValue ENABLED;

    // Storm proximity check settings
    public static final ForgeConfigSpec.BooleanValue STORM_MIXIN_ENABLED;
    public static final ForgeConfigSpec.IntValue STORM_PROXIMITY_CHECK_INTERVAL;
    public static final ForgeConfigSpec.IntValue STORM_PROXIMITY_CHECK_RADIUS;

    // Music system settings
    public static final ForgeConfigSpec.BooleanValue CUSTOM_MUSIC_ENABLED;
    public static final ForgeConfigSpec.IntValue MUSIC_MIN_DELAY;
    public static final ForgeConfigSpec.IntValue MUSIC_MAX_DELAY;

    static {
        // General settings
        BUILDER.comment("General settings").push("general");
        ENABLED = BUILDER.comment("Enable the mod")
                .define("enabled", true);
        // Closing the section here keeps the next "enabled" key separate, because it is defined
        // under music.
        BUILDER.pop();

        // Storm proximity check settings
        BUILDER.comment("Storm proximity check settings").push("storm_proximity_check");
        STORM_MIXIN_ENABLED = BUILDER.comment("Enable the mixin for storm proximity checks")
                .define("mixin_enabled", true);
        // Both storm values have a lower bound of 1, so the interval and radius can never be zero.
        STORM_PROXIMITY_CHECK_INTERVAL = BUILDER.comment("The interval in ticks between storm proximity checks")
                .defineInRange("interval", 20, 1, Integer.MAX_VALUE);
        STORM_PROXIMITY_CHECK_RADIUS = BUILDER.comment("The radius in blocks around the player to check for storms")
                .defineInRange("radius", 2048, 1, Integer.MAX_VALUE);
        BUILDER.pop();

        // Music system settings
        BUILDER.comment("Music system settings").push("music");
        CUSTOM_MUSIC_ENABLED = BUILDER.comment("Enable the custom music system")
                .define("enabled", true);
        // The two music delays allow 0, unlike the storm values, so either can be turned off.
        MUSIC_MIN_DELAY = BUILDER.comment("Minimum delay in ticks between music tracks (1200 = 1 minute)")
                .defineInRange("min_delay", 1200, 0, Integer.MAX_VALUE);
        MUSIC_MAX_DELAY = BUILDER.comment("Maximum additional random delay in ticks between music tracks")
                .defineInRange("max_delay", 2400, 0, Integer.MAX_VALUE);
        BUILDER.pop();

        // Build must come last, because values defined after this call are not part of CONFIG.
        CONFIG = BUILDER.build();
    }
}
