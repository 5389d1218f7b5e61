/*
 * Carries a client's request to run a server event: an event id, a position and optional extra
 * NBT. handle runs on the server's work queue, looks the id up in ServerEventRegistry and calls
 * trigger with the sending player, the position and the extra data.
 */
package com.bridatro.biohazardchanges.common.network;

import com.bridatro.biohazardchanges.common.events.IServerEvent;
import com.bridatro.biohazardchanges.common.events.ServerEventRegistry;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

import org.jetbrains.annotations.Nullable;

public record TriggerServerEventPacket(ResourceLocation eventId, Vec3 position, @Nullable CompoundTag extraData) {
    public static void encode(TriggerServerEventPacket msg, FriendlyByteBuf buf) {
        // The field order here (id, x, y, z, tag) must match the reads in decode exactly, or every
        // later field is misread.
        buf.m_130085_(msg.eventId);
        buf.writeDouble(msg.position.f_82479_);
        buf.writeDouble(msg.position.f_82480_);
        buf.writeDouble(msg.position.f_82481_);
        buf.m_130079_(msg.extraData);
    }

    public static TriggerServerEventPacket decode(FriendlyByteBuf buf) {
        return new TriggerServerEventPacket(buf.m_130281_(),
                new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()),
                buf.m_130260_());
    }

    public static void handle(TriggerServerEventPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The work is queued instead of running on the network thread, and setPacketHandled is
        // called outside the queued task.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender(); // ★送信元のサーバー側Player★
            // A null sender, or an id with no entry in ServerEventRegistry, drops the packet
            // without any reply. Only registered ids ever reach trigger.
            if (player != null) {
                IServerEvent event = ServerEventRegistry.get(msg.eventId); // 登録済みイベントを取得
                if (event != null) {
                    event.trigger(player, msg.position, msg.extraData); // サーバーロジックを実行
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }

    @Nullable
    public CompoundTag extraData() {
        return extraData;
    }
}
