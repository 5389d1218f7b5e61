/*
 * Carries a timeline id and a world position to a client, which looks the timeline up and plays it
 * there. encode writes the id and then three doubles, and decode reads them back in the same
 * order, so the two must change together. handle queues the lookup and playback onto the game
 * thread with enqueueWork.
 */
package com.bridatro.biohazardchanges.common.network;

import com.bridatro.biohazardchanges.client.vfx.VFXTimelineRegistry;
import com.bridatro.biohazardchanges.client.vfx.base.EffectTimeline;
import com.bridatro.biohazardchanges.client.vfx.playback.VFXSystem;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public record PlayVFXPacket(ResourceLocation timelineId, Vec3 position) {
    public static void encode(PlayVFXPacket msg, FriendlyByteBuf buf) {
        buf.m_130085_(msg.timelineId);
        buf.writeDouble(msg.position.f_82479_);
        buf.writeDouble(msg.position.f_82480_);
        buf.writeDouble(msg.position.f_82481_);
    }

    public static PlayVFXPacket decode(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so the three doubles land in the
        // order encode wrote them.
        return new PlayVFXPacket(buf.m_130281_(), new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()));
    }

    public static void handle(PlayVFXPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            EffectTimeline timeline = VFXTimelineRegistry.get(msg.timelineId); // unknown ids play nothing
            if (timeline != null) {
                // The local player's level is the client level; read as Level, so a server never loads client classes here.
                VFXSystem.play(timeline, Minecraft.m_91087_().f_91074_.m_9236_(), msg.position);
            }
        });
        // This runs outside the queued task, so the packet counts as handled even when the id is
        // unknown and nothing plays.
        ctx.get().setPacketHandled(true);
    }
}
