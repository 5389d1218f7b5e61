/*
 * Plain data object that Gson fills by reflection, so it has only getters. A field missing from
 * the JSON keeps its initial value: null name, zero value, non-persistent, and ADDITION as the
 * operation.
 */
package com.bridatro.radioactive.common.radiation.level;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * One entry of "radiationAttributeModification", filled by Gson:
 * {"name": "minecraft:generic.movement_speed", "value": -0.1, "operation": "MULTIPLY_TOTAL", "persistent": false}.
 */
public class RadiationAttributeModifier {
    private String name;
    private double value;
    private AttributeModifier.Operation operation = AttributeModifier.Operation.ADDITION;
    private boolean persistent;

    public String getName() {
        return name;
    }

    public double getValue() {
        return value;
    }

    public AttributeModifier.Operation getOperation() {
        return operation;
    }

    public boolean isPersistent() {
        return persistent;
    }
}
