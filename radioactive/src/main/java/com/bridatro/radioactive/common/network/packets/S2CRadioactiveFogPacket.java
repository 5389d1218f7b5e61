/*
 * Server-to-client message with one flag that turns the client's radioactive fog on or off.
 */
package com.bridatro.radioactive.common.network.packets;

import com.bridatro.radioactive.client.events.RadForgeClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Turns the client's radioactive fog on or off.
 */
public class S2CRadioactiveFogPacket {
    private final boolean active;

    public S2CRadioactiveFogPacket(boolean active) {
        this.active = active;
    }

    public static S2CRadioactiveFogPacket decode(FriendlyByteBuf buf) {
        return new S2CRadioactiveFogPacket(buf.readBoolean());
    }

    public static void encode(S2CRadioactiveFogPacket packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.active);
    }

    public static void handle(S2CRadioactiveFogPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        // Runs on the client's main thread; each message sets the fog to the flag's value.
        ctxSupplier.get().enqueueWork(() -> RadForgeClient.setFogActive(packet.active));
        ctxSupplier.get().setPacketHandled(true);
    }
}
