/*
 * Clip whose start, tick and end hooks each pass the TimelineInstance to a replaceable Consumer
 * field. It also carries a server event id and an optional NBT payload, both set through plain
 * setters.
 */
package com.bridatro.biohazardchanges.client.vfx.base.clips;

import com.bridatro.biohazardchanges.client.vfx.playback.TimelineInstance;

import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class EventClip extends EffectClip {
    /**
     * Each hook defaults to a no-op lambda, so calling onStart, onTick or onEnd on a clip that was
     * never configured does nothing instead of failing.
     */
    public Consumer<TimelineInstance> onStart = instance -> {};
    public Consumer<TimelineInstance> onTick = instance -> {};
    public Consumer<TimelineInstance> onEnd = instance -> {};
    private ResourceLocation serverEventId;
    /**
     * Stays null when no payload is set, so callers of getExtraData must handle null.
     */
    @Nullable private CompoundTag extraData;

    public EventClip(int start, int duration) {
        super(start, duration);
    }

    public void onStart(TimelineInstance instance) { onStart.accept(instance); }
    public void onTick(TimelineInstance instance) { onTick.accept(instance); }
    public void onEnd(TimelineInstance instance) { onEnd.accept(instance); }

    public ResourceLocation getServerEventId() {
        return serverEventId;
    }

    public void setServerEventId(ResourceLocation serverEventId) {
        this.serverEventId = serverEventId;
    }

    public void setExtraData(@Nullable CompoundTag extraData) {
        this.extraData = extraData;
    }
    @Nullable
    public CompoundTag getExtraData() {
        return extraData;
    }
}
