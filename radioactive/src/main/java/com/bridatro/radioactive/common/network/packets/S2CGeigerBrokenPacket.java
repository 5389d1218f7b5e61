/*
 * Carries one boolean from server to client saying whether the Geiger reading is broken. encode
 * writes that boolean and decode reads it back in the same order, and handle passes it to the
 * vacuum tube overlay.
 */
package com.bridatro.radioactive.common.network.packets;

import com.bridatro.radioactive.client.overlay.VacuumTubeOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class S2CGeigerBrokenPacket {
    private boolean broken;

    public S2CGeigerBrokenPacket(boolean broken) {
        this.broken = broken;
    }

    // Decoding
    public static S2CGeigerBrokenPacket decode(FriendlyByteBuf buf) {
        return new S2CGeigerBrokenPacket(buf.readBoolean());
    }

    // Encoding
    public static void encode(S2CGeigerBrokenPacket packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.isBroken());
    }

    // Handling
    public static void handle(S2CGeigerBrokenPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        // enqueueWork runs the overlay update later on the client's main thread rather than on the
        // network thread that received the packet.
        ctxSupplier.get().enqueueWork(() -> {
            VacuumTubeOverlay.INSTANCE.setBroken(packet.isBroken());
        });
        // Marked handled at once, before the queued work has run.
        ctxSupplier.get().setPacketHandled(true);
    }

    public boolean isBroken() {
        return broken;
    }

    public void setBroken(boolean broken) {
        this.broken = broken;
    }
}
