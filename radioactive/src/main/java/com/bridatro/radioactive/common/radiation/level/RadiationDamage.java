package com.bridatro.radioactive.common.radiation.level;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Damage of a radiation level, dealt every tickRate ticks. Read from "radiationDamage", either a
 * number (base only) or {"base": 1.0, "scaling": 0.5, "max": 2.0}: a non-zero scaling grows the
 * damage by that much per hit, up to max.
 */
public class RadiationDamage {
    private final double base;
    private final double scalingPerTick;
    private final double maxDamage;

    public RadiationDamage(double base, double scalingPerTick, double maxDamage) {
        this.base = base;
        this.scalingPerTick = scalingPerTick;
        this.maxDamage = maxDamage;
    }

    public double getBase() {
        return base;
    }

    public boolean isScaling() {
        return scalingPerTick != 0;
    }

    public double getScalingPerTick() {
        return scalingPerTick;
    }

    public double getMaxDamage() {
        return maxDamage;
    }

    public static class Deserializer implements JsonDeserializer<RadiationDamage> {
        @Override
        public RadiationDamage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            if (json.isJsonPrimitive()) {
                return new RadiationDamage(json.getAsDouble(), 0, Double.MAX_VALUE);
            }
            if (!json.isJsonObject()) {
                throw new JsonParseException("Expected a number or an object for radiationDamage");
            }
            JsonObject obj = json.getAsJsonObject();
            // Without "max" the scaling damage has no cap.
            return new RadiationDamage(
                    obj.has("base") ? obj.get("base").getAsDouble() : 0,
                    obj.has("scaling") ? obj.get("scaling").getAsDouble() : 0,
                    obj.has("max") ? obj.get("max").getAsDouble() : Double.MAX_VALUE);
        }
    }
}
