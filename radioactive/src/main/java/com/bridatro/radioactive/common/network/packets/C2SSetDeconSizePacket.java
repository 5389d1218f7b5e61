/*
 * Client-to-server message carrying a block position and a size. On the server it finds the
 * decontaminator at that position in the sender's level and sets its size.
 */
package com.bridatro.radioactive.common.network.packets;

import com.bridatro.radioactive.common.blockentities.DecontaminatorBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sets the box size (1, 3 or 5) of the decontaminator at a position.
 */
public class C2SSetDeconSizePacket {
    private final BlockPos pos;
    private final int size;

    public C2SSetDeconSizePacket(BlockPos pos, int size) {
        this.pos = pos;
        this.size = size;
    }

    /**
     * Reads the position and then the int, the order in which toBytes writes them.
     */
    public C2SSetDeconSizePacket(FriendlyByteBuf buf) {
        this(buf.m_130135_(), buf.readInt());
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
        buf.writeInt(size);
    }

    public void handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        ServerPlayer player = ctxSupplier.get().getSender();
        // Runs as queued work on the server thread. A missing sender, or any other kind of block
        // entity at the position, makes the message do nothing; the size goes to setDeconSize as
        // received.
        ctxSupplier.get().enqueueWork(() -> {
            if (player != null && player.m_9236_().m_7702_(pos) instanceof DecontaminatorBlockEntity entity) {
                entity.setDeconSize(size);
            }
        });
        ctxSupplier.get().setPacketHandled(true);
    }
}
