package com.bridatro.biohazardchanges.common.events;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Server logic that a client asks for through TriggerServerEventPacket.
 */
@FunctionalInterface
public interface IServerEvent {
    void trigger(ServerPlayer player, Vec3 position, @Nullable CompoundTag extraData);
}
