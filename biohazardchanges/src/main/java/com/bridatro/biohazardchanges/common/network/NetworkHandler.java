/*
 * Creates the mod's single Forge SimpleChannel and registers its two packet types, one per
 * direction: PlayVFXPacket goes to clients and TriggerServerEventPacket goes to the server.
 * register must run once before any packet is sent on INSTANCE.
 */
package com.bridatro.biohazardchanges.common.network;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkHandler {
    // バージョン文字列（変更時は新しいプロトコルバージョンを定義）
    private static final String PROTOCOL_VERSION = "1";

    // SimpleChannel を 1 回だけ生成しフィールドで保持
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("biohazardchanges", "main"),
            () -> PROTOCOL_VERSION,
            version -> PROTOCOL_VERSION.equals(version), // client 側
            version -> PROTOCOL_VERSION.equals(version)  // server 側
    );

    /**
     * ネットワークパケットをすべて登録する。
     */
    public static void register() {
        // Ids follow registration order (PlayVFXPacket 0, TriggerServerEventPacket 1), so both
        // sides must register the same packets in the same order. Append new packets at the end to
        // keep the existing ids stable.
        int id = 0;
        /* PlayVFXPacket: サーバ → クライアント */
        INSTANCE.registerMessage(
                id++,
                PlayVFXPacket.class,
                PlayVFXPacket::encode,
                PlayVFXPacket::decode,
                PlayVFXPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
        /* TriggerServerEventPacket: クライアント → サーバ */
        INSTANCE.registerMessage(
                id++,
                TriggerServerEventPacket.class,
                TriggerServerEventPacket::encode,
                TriggerServerEventPacket::decode,
                TriggerServerEventPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER)
        );
    }
}
