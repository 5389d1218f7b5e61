/*
 * Server-to-client message with a flag and three floats. When the flag is set, the client hands
 * the three values to the vacuum tube overlay.
 */
package com.bridatro.radioactive.common.network.packets;

import com.bridatro.radioactive.client.overlay.VacuumTubeOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * A Geiger counter reading for the vacuum-tube HUD: stored radiation, exposure rate and effective
 * rate, sent while a counter is held (active).
 */
public class S2CGeigerUpdatePacket {
    /**
     * Only true makes the handler update the overlay; a false message is read and then dropped.
     */
    private final boolean active;
    private final float storedRadiation;
    private final float exposureRate;
    private final float effectiveRate;

    public S2CGeigerUpdatePacket(boolean active, float storedRadiation, float exposureRate, float effectiveRate) {
        this.active = active;
        this.storedRadiation = storedRadiation;
        this.exposureRate = exposureRate;
        this.effectiveRate = effectiveRate;
    }

    /**
     * The read order must match encode: flag, stored, exposure, effective. If the order is
     * swapped, values land in the wrong fields, for example the exposure in the stored slot, with
     * no error raised.
     */
    public static S2CGeigerUpdatePacket decode(FriendlyByteBuf buf) {
        return new S2CGeigerUpdatePacket(buf.readBoolean(), buf.readFloat(), buf.readFloat(), buf.readFloat());
    }

    public static void encode(S2CGeigerUpdatePacket packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.active);
        buf.writeFloat(packet.storedRadiation);
        buf.writeFloat(packet.exposureRate);
        buf.writeFloat(packet.effectiveRate);
    }

    public static void handle(S2CGeigerUpdatePacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        // Queued onto the client's main thread, so the overlay is not changed from the network
        // thread.
        ctxSupplier.get().enqueueWork(() -> {
            if (packet.active) {
                VacuumTubeOverlay.INSTANCE.update(packet.storedRadiation, packet.exposureRate, packet.effectiveRate);
            }
        });
        ctxSupplier.get().setPacketHandled(true);
    }
}
