/*
 * Keeps a static map from timeline id to timeline. register rejects a repeated id with
 * IllegalArgumentException and returns the same timeline so it can initialise a static field,
 * while get returns null for an unknown id.
 */
package com.bridatro.biohazardchanges.client.vfx;

import com.bridatro.biohazardchanges.client.vfx.base.EffectTimeline;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class VFXTimelineRegistry {
    private static final Map<ResourceLocation, EffectTimeline> REGISTRY = new HashMap<>();

    public static EffectTimeline register(EffectTimeline timeline) {
        if (REGISTRY.containsKey(timeline.getId())) {
            throw new IllegalArgumentException("Duplicate timeline ID: " + timeline.getId());
        }
        REGISTRY.put(timeline.getId(), timeline);
        return timeline;
    }

    @Nullable
    public static EffectTimeline get(ResourceLocation id) {
        return REGISTRY.get(id);
    }
}
