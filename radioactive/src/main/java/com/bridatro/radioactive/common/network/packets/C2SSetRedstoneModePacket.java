/*
 * Client-to-server message with a machine position and a redstone mode. The server applies the
 * mode to whichever powered block entity sits at that position in the sender's level.
 */
package com.bridatro.radioactive.common.network.packets;

import com.bridatro.radioactive.common.blockentities.AbstractPoweredBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent by the redstone-mode button of a machine screen: 0 needs a signal, 1 needs none, 2 ignores
 * redstone.
 */
public class C2SSetRedstoneModePacket {
    private final BlockPos pos;
    private final int mode;

    public C2SSetRedstoneModePacket(BlockPos pos, int mode) {
        this.pos = pos;
        this.mode = mode;
    }

    /**
     * Decodes in the order toBytes writes: the position first, then the mode int.
     */
    public C2SSetRedstoneModePacket(FriendlyByteBuf buf) {
        this(buf.m_130135_(), buf.readInt());
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
        buf.writeInt(mode);
    }

    public void handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        ServerPlayer player = ctxSupplier.get().getSender();
        // The lookup and the change run as queued work on the server thread. A missing sender, or
        // no powered block entity at the position, leaves everything unchanged; the mode reaches
        // setRedstoneMode as received.
        ctxSupplier.get().enqueueWork(() -> {
            if (player != null && player.m_9236_().m_7702_(pos) instanceof AbstractPoweredBlockEntity entity) {
                entity.setRedstoneMode(mode);
            }
        });
        ctxSupplier.get().setPacketHandled(true);
    }
}
