/*
 * Sets up the mod's single network channel, gives each packet type a numeric ID and wraps the ways
 * of sending on it. register() must run before any send, and on client and server in the same
 * order, because each ID comes only from the order of the registerMessage calls and the two sides
 * match packets by that number.
 */
package com.bridatro.radioactive.common.network;

import com.bridatro.radioactive.common.network.packets.C2SSetDeconSizePacket;
import com.bridatro.radioactive.common.network.packets.C2SSetRedstoneModePacket;
import com.bridatro.radioactive.common.network.packets.C2SToggleAutoShutoffPacket;
import com.bridatro.radioactive.common.network.packets.S2CGeigerBrokenPacket;
import com.bridatro.radioactive.common.network.packets.S2CGeigerUpdatePacket;
import com.bridatro.radioactive.common.network.packets.S2CImpendingDeathPacket;
import com.bridatro.radioactive.common.network.packets.S2CRadioactiveFogPacket;
import com.bridatro.radioactive.common.network.packets.S2CSafeChunkPacket;
import com.bridatro.radioactive.common.network.packets.S2CSyncRadiationPacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkHandler {
    private static final String PROTOCOL_VERSION = "1";
    /**
     * The channel "radioactive:main" reports version "1", and both the client and server checks
     * accept only that exact string, so a peer with any other version is refused.
     */
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("radioactive", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * Next ID to hand out; it starts at 0 and stands at 9 after one full register() call.
     */
    private static int packetId = 0;

    /**
     * Call this only once. A second call keeps counting from 9 and registers every packet again
     * under new IDs.
     */
    public static void register() {
        // IDs follow call order: this packet gets 0, and the next four server-to-client packets
        // get 1 through 4.
        INSTANCE.registerMessage(
                id(),
                S2CImpendingDeathPacket.class,
                S2CImpendingDeathPacket::encode,
                S2CImpendingDeathPacket::decode,
                S2CImpendingDeathPacket::handle
        );
        INSTANCE.registerMessage(
                id(),
                S2CGeigerUpdatePacket.class,
                S2CGeigerUpdatePacket::encode,
                S2CGeigerUpdatePacket::decode,
                S2CGeigerUpdatePacket::handle
        );
        INSTANCE.registerMessage(
                id(),
                S2CGeigerBrokenPacket.class,
                S2CGeigerBrokenPacket::encode,
                S2CGeigerBrokenPacket::decode,
                S2CGeigerBrokenPacket::handle
        );
        INSTANCE.registerMessage(
                id(),
                S2CRadioactiveFogPacket.class,
                S2CRadioactiveFogPacket::encode,
                S2CRadioactiveFogPacket::decode,
                S2CRadioactiveFogPacket::handle
        );
        INSTANCE.registerMessage(
                id(),
                S2CSyncRadiationPacket.class,
                S2CSyncRadiationPacket::encode,
                S2CSyncRadiationPacket::decode,
                S2CSyncRadiationPacket::handle
        );

        // Packets going to SERVER
        INSTANCE.registerMessage(id(), C2SSetRedstoneModePacket.class,
                C2SSetRedstoneModePacket::toBytes,
                C2SSetRedstoneModePacket::new,
                C2SSetRedstoneModePacket::handle);

        // Client-to-server packets pass their constructor as the decoder and toBytes as the
        // encoder; the redstone-mode packet above took ID 5, so this one gets 6.
        INSTANCE.registerMessage(id(), C2SToggleAutoShutoffPacket.class,
                C2SToggleAutoShutoffPacket::toBytes,
                C2SToggleAutoShutoffPacket::new,
                C2SToggleAutoShutoffPacket::handle);

        // Takes ID 7.
        INSTANCE.registerMessage(id(), C2SSetDeconSizePacket.class,
                C2SSetDeconSizePacket::toBytes,
                C2SSetDeconSizePacket::new,
                C2SSetDeconSizePacket::handle);

        // Travels server to client but takes the last ID, 8; moving this call would shift its ID.
        INSTANCE.registerMessage(id(), S2CSafeChunkPacket.class,
                S2CSafeChunkPacket::encode,
                S2CSafeChunkPacket::decode,
                S2CSafeChunkPacket::handle);
    }

    /**
     * Post-increment returns the value before raising it, so the first call yields 0.
     */
    private static int id() {
        return packetId++;
    }

    public static <MSG> void sendToPlayer(MSG message, ServerPlayer player) {
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), message);
    }

    public static <MSG> void sendToServer(MSG message) {
        INSTANCE.sendToServer(message);
    }

    public static <MSG> void sendToAll(MSG message) {
        INSTANCE.send(PacketDistributor.ALL.noArg(), message);
    }

    /**
     * A call with a fog packet picks this overload over the generic one, since Java prefers the
     * more specific parameter type; both send to every connected player.
     */
    public static void sendToAll(S2CRadioactiveFogPacket packet) {
        INSTANCE.send(PacketDistributor.ALL.noArg(), packet);
    }

    /**
     * Tells every player in the level that a chunk became safe or stopped being safe.
     */
    public static void sendSafeChunkPacketToClients(Level level, ChunkPos pos, boolean safe) {
        // The dimension key is passed as a method reference, so it is read from the given level
        // when the distributor resolves its targets.
        INSTANCE.send(PacketDistributor.DIMENSION.with(level::m_46472_), new S2CSafeChunkPacket(pos, safe));
    }
}
