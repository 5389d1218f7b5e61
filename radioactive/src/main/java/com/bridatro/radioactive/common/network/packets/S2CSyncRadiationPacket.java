/*
 * Server-to-client message carrying six id-to-value maps: blocks, block tags, items, item tags,
 * armor and armor tags. On the client it hands them to RadiationRegistry.updateClientData. Each
 * map is written as a size followed by its pairs. The six maps are written and read back in the
 * same fixed order, the constructor's parameter order.
 */
package com.bridatro.radioactive.common.network.packets;

import com.bridatro.radioactive.common.radiation.RadiationRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

/**
 * Carries the block, item and armor values (direct and tag maps) of the data packs to the client,
 * written as six (id, value) lists in constructor order.
 */
public class S2CSyncRadiationPacket {
    private final Map<ResourceLocation, Float> blocks;
    private final Map<ResourceLocation, Float> blockTags;
    private final Map<ResourceLocation, Float> items;
    private final Map<ResourceLocation, Float> itemTags;
    private final Map<ResourceLocation, Float> armor;
    private final Map<ResourceLocation, Float> armorTags;

    public S2CSyncRadiationPacket(Map<ResourceLocation, Float> blocks, Map<ResourceLocation, Float> blockTags,
            Map<ResourceLocation, Float> items, Map<ResourceLocation, Float> itemTags,
            Map<ResourceLocation, Float> armor, Map<ResourceLocation, Float> armorTags) {
        // Copies, since the server passes its live maps, which the client side then clears.
        this.blocks = new HashMap<>(blocks);
        this.blockTags = new HashMap<>(blockTags);
        this.items = new HashMap<>(items);
        this.itemTags = new HashMap<>(itemTags);
        this.armor = new HashMap<>(armor);
        this.armorTags = new HashMap<>(armorTags);
    }

    // Decoding
    public static S2CSyncRadiationPacket decode(FriendlyByteBuf buf) {
        // The six readMap calls run left to right, so they fill the constructor's parameters in
        // the order encode wrote the maps. The constructor then copies each freshly read map once
        // more.
        return new S2CSyncRadiationPacket(readMap(buf), readMap(buf), readMap(buf), readMap(buf), readMap(buf), readMap(buf));
    }

    // Encoding
    public static void encode(S2CSyncRadiationPacket packet, FriendlyByteBuf buf) {
        writeMap(buf, packet.blocks);
        writeMap(buf, packet.blockTags);
        writeMap(buf, packet.items);
        writeMap(buf, packet.itemTags);
        writeMap(buf, packet.armor);
        writeMap(buf, packet.armorTags);
    }

    // Handling
    public static void handle(S2CSyncRadiationPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        // The registry update runs on the client's main thread and receives the packet's own
        // copies of the maps.
        ctxSupplier.get().enqueueWork(() -> RadiationRegistry.updateClientData(
                packet.blocks, packet.blockTags, packet.items, packet.itemTags, packet.armor, packet.armorTags));
        ctxSupplier.get().setPacketHandled(true);
    }

    private static void writeMap(FriendlyByteBuf buf, Map<ResourceLocation, Float> map) {
        // Writes the size as a VarInt, then each pair as the id and a float. An empty map writes
        // only a zero size.
        buf.m_130130_(map.size());
        map.forEach((id, value) -> {
            buf.m_130085_(id);
            buf.writeFloat(value);
        });
    }

    private static Map<ResourceLocation, Float> readMap(FriendlyByteBuf buf) {
        // Reads the VarInt size and then that many id and float pairs. For example, a size of 2
        // reads two pairs, and a size of 0 gives an empty map.
        int size = buf.m_130242_();
        Map<ResourceLocation, Float> map = new HashMap<>();
        for (int i = 0; i < size; i++) {
            map.put(buf.m_130281_(), buf.readFloat());
        }
        return map;
    }
}
