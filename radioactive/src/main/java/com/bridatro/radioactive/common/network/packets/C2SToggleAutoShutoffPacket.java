/*
 * Client-to-server message holding only a machine position. The server flips the auto shut-off of
 * the powered block entity there.
 */
package com.bridatro.radioactive.common.network.packets;

import com.bridatro.radioactive.common.blockentities.AbstractPoweredBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Flips the auto shut-off of the machine at a position.
 */
public class C2SToggleAutoShutoffPacket {
    private final BlockPos pos;

    public C2SToggleAutoShutoffPacket(BlockPos pos) {
        this.pos = pos;
    }

    public C2SToggleAutoShutoffPacket(FriendlyByteBuf buf) {
        this(buf.m_130135_());
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
    }

    public void handle(Supplier<NetworkEvent.Context> ctxSupplier) {
        ServerPlayer player = ctxSupplier.get().getSender();
        // This is a toggle, not a set, so two such messages leave the setting where it began.
        // Nothing happens without a sender or a powered block entity at the position.
        ctxSupplier.get().enqueueWork(() -> {
            if (player != null && player.m_9236_().m_7702_(pos) instanceof AbstractPoweredBlockEntity entity) {
                entity.toggleAutoShutOff();
            }
        });
        ctxSupplier.get().setPacketHandled(true);
    }
}
