/*
 * Collects a timeline's id, its duration in ticks and its tracks in the order added, and passes
 * them to a new EffectTimeline.
 */
package com.bridatro.biohazardchanges.client.vfx.builder;

import com.bridatro.biohazardchanges.client.vfx.base.EffectTimeline;
import com.bridatro.biohazardchanges.client.vfx.base.EffectTrack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class EffectTimelineBuilder {
    private final ResourceLocation id;
    private final int duration;
    private final List<EffectTrack> tracks = new ArrayList<>();

    public EffectTimelineBuilder(ResourceLocation id, int duration) {
        this.id = id;
        this.duration = duration;
    }

    public EffectTimelineBuilder addTrack(EffectTrack track) {
        tracks.add(track);
        return this;
    }

    public EffectTimeline build() {
        // Passes the builder's own tracks list, so every build() call hands out that same list.
        return new EffectTimeline(id, duration, tracks);
    }
}
