/*
 * Server-to-client message marking one chunk as safe or not safe on the client through
 * RadForgeClient.
 */
package com.bridatro.radioactive.common.network.packets;

import com.bridatro.radioactive.client.events.RadForgeClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.network.NetworkEvent;

/**
 * A chunk made safe (or no longer safe) by a radiation absorber.
 */
public class S2CSafeChunkPacket {
    private final ChunkPos pos;
    private final boolean safe;

    public S2CSafeChunkPacket(ChunkPos pos, boolean safe) {
        this.pos = pos;
        this.safe = safe;
    }

    public static S2CSafeChunkPacket decode(FriendlyByteBuf buf) {
        // The chunk position travels as a single long, packed by m_45588_ and unpacked by the
        // ChunkPos long constructor, followed by the flag; encode writes in the same order.
        return new S2CSafeChunkPacket(new ChunkPos(buf.readLong()), buf.readBoolean());
    }

    public static void encode(S2CSafeChunkPacket packet, FriendlyByteBuf buf) {
        buf.writeLong(packet.pos.m_45588_());
        buf.writeBoolean(packet.safe);
    }

    public static void handle(S2CSafeChunkPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        // Applied on the client's main thread, with the decoded chunk position and flag passed to
        // setChunkSafe.
        ctxSupplier.get().enqueueWork(() -> RadForgeClient.setChunkSafe(packet.pos, packet.safe));
        ctxSupplier.get().setPacketHandled(true);
    }

    public ChunkPos getPos() {
        return pos;
    }

    public boolean isSafe() {
        return safe;
    }
}
