/*
 * Holds one radiation level read from JSON by Gson: the threshold it starts at, how often it
 * applies, and the damage, commands, attribute changes and effects it carries. The id is transient
 * and not read from JSON; the registry sets it from the file's location after parsing.
 */
package com.bridatro.radioactive.common.radiation.level;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class RadiationLevel {

    @SerializedName("radiationDamage")
    private RadiationDamage radiationDamage;

    @SerializedName("radiationThreshold")
    private int radiationThreshold;

    @SerializedName("tickRate")
    private int tickRate;

    /**
     * An absent key leaves this false, since Gson builds the object through its no-arg
     * constructor.
     */
    @SerializedName("stackEffectsFromLowerLevels")
    private boolean stackEffectsFromLowerLevels = false;

    @SerializedName("executeCommands")
    private List<String> executeCommands;

    @SerializedName("radiationAttributeModification")
    private List<RadiationAttributeModifier> radiationAttributeModification;

    @SerializedName("radiationEffects")
    private List<RadiationLevelEffect> radiationEffects;

    private transient ResourceLocation id;

    public RadiationDamage getRadiationDamage() {
        return radiationDamage;
    }

    public int getRadiationThreshold() {
        return radiationThreshold;
    }

    public int getTickRate() {
        // A missing or non-positive tickRate falls back to 20, so a 0 in JSON yields 20.
        return tickRate > 0 ? tickRate : 20;
    }

    public boolean isStackEffectsFromLowerLevels() {
        return stackEffectsFromLowerLevels;
    }

    /**
     * This and the other list getters return null when their key is missing from the JSON.
     */
    public List<String> getExecuteCommands() {
        return executeCommands;
    }

    public List<RadiationAttributeModifier> getRadiationAttributeModification() {
        return radiationAttributeModification;
    }
    
    public List<RadiationLevelEffect> getRadiationEffects() {
        return radiationEffects;
    }

    public ResourceLocation getId() {
        return id;
    }

    public void setId(ResourceLocation id) {
        this.id = id;
    }

}
