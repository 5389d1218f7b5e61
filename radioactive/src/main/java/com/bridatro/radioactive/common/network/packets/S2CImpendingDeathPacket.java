/*
 * Server-to-client message with one flag. On receipt, the client initialises the sound mute
 * handler and sets the impending death mute to the flag's value. When the flag is true, it also
 * plays the ringing sound once at the configured volume.
 */
package com.bridatro.radioactive.common.network.packets;

import com.bridatro.radioactive.client.sound.SoundMuteHandler;
import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;
import com.bridatro.radioactive.common.registry.ModSounds;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Tells a player that impending death started (true) or ended (false): the client mutes other
 * sounds and plays the ringing while it lasts.
 */
public class S2CImpendingDeathPacket {
    private final boolean active;

    public S2CImpendingDeathPacket(boolean active) {
        this.active = active;
    }

    public static S2CImpendingDeathPacket decode(FriendlyByteBuf buf) {
        return new S2CImpendingDeathPacket(buf.readBoolean());
    }

    public static void encode(S2CImpendingDeathPacket packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.active);
    }

    public static void handle(S2CImpendingDeathPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        ctxSupplier.get().enqueueWork(() -> {
            // init is called for every message, before the mute is switched.
            SoundMuteHandler.init();
            SoundMuteHandler.setImpendingDeathMuteActive(packet.active);
            if (packet.active) {
                // The forUI sound takes pitch 1.0 and then the volume from the config. A false
                // message plays nothing and only lifts the mute.
                Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(ModSounds.RINGING.get(), 1.0f,
                        RadioactiveCommonConfigs.DEATH_RINGING_VOLUME.get().floatValue()));
            }
        });
        ctxSupplier.get().setPacketHandled(true);
    }

    public boolean isActive() {
        return active;
    }
}
