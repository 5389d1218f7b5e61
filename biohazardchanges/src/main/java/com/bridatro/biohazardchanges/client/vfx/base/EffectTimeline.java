/*
 * Stores an effect definition's id, duration and tracks, and offers a static factory that passes
 * the id and duration to an EffectTimelineBuilder.
 */
package com.bridatro.biohazardchanges.client.vfx.base;

import com.bridatro.biohazardchanges.client.vfx.builder.EffectTimelineBuilder;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * Holds immutable data for a single visual effect definition.
 * This object is built by EffectTimelineBuilder.
 */
public class EffectTimeline {
    private final ResourceLocation id;
    private final int duration;
    private final List<EffectTrack> tracks;

    public EffectTimeline(ResourceLocation id, int duration, List<EffectTrack> tracks) {
        this.id = id;
        this.duration = duration;
        // List.copyOf makes an unmodifiable copy, so later changes to the caller's list do not
        // reach the timeline; a null list or a null element throws NullPointerException.
        this.tracks = List.copyOf(tracks);
    }

    public static EffectTimelineBuilder builder(ResourceLocation id, int duration) {
        return new EffectTimelineBuilder(id, duration);
    }

    // --- Getters ---
    public ResourceLocation getId() {
        return id;
    }

    public int getDuration() {
        return duration;
    }

    public List<EffectTrack> getTracks() {
        return tracks;
    }
}
