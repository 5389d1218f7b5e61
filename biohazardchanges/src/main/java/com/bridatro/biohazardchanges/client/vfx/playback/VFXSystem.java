/*
 * Plays effect timelines in two halves. On a server level, play sends a PlayVFXPacket with the
 * timeline id and position to nearby players. On a client level, it adds a TimelineInstance to a
 * shared static list. At the end of each client tick, every listed instance has each of its tracks
 * run by the handler mapped to the track's exact class; it then ages one tick and leaves the list
 * once finished.
 */
package com.bridatro.biohazardchanges.client.vfx.playback;

import com.bridatro.biohazardchanges.Biohazardchanges;
import com.bridatro.biohazardchanges.client.vfx.base.EffectTimeline;
import com.bridatro.biohazardchanges.client.vfx.base.EffectTrack;
import com.bridatro.biohazardchanges.client.vfx.base.tracks.EventTrack;
import com.bridatro.biohazardchanges.client.vfx.base.tracks.FloatTrack;
import com.bridatro.biohazardchanges.client.vfx.base.tracks.ParticleTrack;
import com.bridatro.biohazardchanges.client.vfx.base.tracks.SoundTrack;
import com.bridatro.biohazardchanges.client.vfx.handler.EventTrackHandler;
import com.bridatro.biohazardchanges.client.vfx.handler.FloatTrackHandler;
import com.bridatro.biohazardchanges.client.vfx.handler.IEffectTrackHandler;
import com.bridatro.biohazardchanges.client.vfx.handler.ParticleTrackHandler;
import com.bridatro.biohazardchanges.client.vfx.handler.SoundTrackHandler;
import com.bridatro.biohazardchanges.common.network.NetworkHandler;
import com.bridatro.biohazardchanges.common.network.PlayVFXPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Plays timelines. Called on the server it sends PlayVFXPacket to the players near the position;
 * on the client it runs a TimelineInstance until its duration ends.
 */
@Mod.EventBusSubscriber(modid = Biohazardchanges.MODID, value = Dist.CLIENT)
public class VFXSystem {
    /**
     * Radius around the position within which players receive the packet.
     */
    private static final double SEND_RADIUS = 64.0;
    /**
     * Shared by every call; only the client tick loop removes entries.
     */
    private static final List<TimelineInstance> ACTIVE = new ArrayList<>();
    // Built on the first client tick, so the server never loads the client handlers.
    private static Map<Class<? extends EffectTrack>, IEffectTrackHandler> handlers;

    public static void play(EffectTimeline timeline, Level level, Vec3 position) {
        if (!level.f_46443_) {
            NetworkHandler.INSTANCE.send(PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(
                            position.f_82479_, position.f_82480_, position.f_82481_, SEND_RADIUS, level.m_46472_())),
                    new PlayVFXPacket(timeline.getId(), position));
        } else {
            ACTIVE.add(new TimelineInstance(timeline, level, position));
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, in the END phase only.
        if (event.phase != TickEvent.Phase.END) return;
        if (handlers == null) {
            handlers = Map.of(ParticleTrack.class, new ParticleTrackHandler(), SoundTrack.class, new SoundTrackHandler(),
                    EventTrack.class, new EventTrackHandler(), FloatTrack.class, new FloatTrackHandler());
        }
        // A copy, because an event clip may start another timeline while this one runs.
        for (TimelineInstance instance : List.copyOf(ACTIVE)) {
            for (EffectTrack track : instance.getTimeline().getTracks()) {
                // Lookup is by exact class, so a track of any other class, including a subclass of
                // these four, has no handler and is skipped.
                IEffectTrackHandler handler = handlers.get(track.getClass());
                if (handler != null) handler.handle(instance, track);
            }
            // Aging after the handlers means a new instance is first handled at age 0; an instance
            // with duration 0 is handled once and then removed.
            instance.tick();
            if (instance.isFinished()) ACTIVE.remove(instance);
        }
    }
}
