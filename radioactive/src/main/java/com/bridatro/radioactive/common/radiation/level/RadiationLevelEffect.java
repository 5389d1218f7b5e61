package com.bridatro.radioactive.common.radiation.level;

/**
 * One entry of "radiationEffects", filled by Gson:
 * {"name": "minecraft:nausea", "duration": 200, "amplifier": 0, "chance": 0.5, "ambient": false,
 * "showParticles": true, "applyOnce": true}. A missing chance means always.
 */
public class RadiationLevelEffect {
    private String name;
    private int duration;
    private int amplifier;
    private float chance = 1.0f;
    private boolean ambient;
    private boolean showParticles = true;
    private boolean applyOnce;

    public String getName() {
        return name;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    public float getChance() {
        return chance;
    }

    public boolean isAmbient() {
        return ambient;
    }

    public boolean showParticles() {
        return showParticles;
    }

    public boolean isApplyOnce() {
        return applyOnce;
    }
}
