/*
 * Makes a client-side player entity whose texture and model name are set at construction rather
 * than taken from a real profile. It is built on a GameProfile holding the given UUID and a fixed
 * placeholder name, and both overridden boolean checks answer false.
 */
package com.bridatro.biohazardchanges.client.render;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

public class FlexibleSkinPlayer extends AbstractClientPlayer {
    private final ResourceLocation forcedSkin;
    private final String forcedModelName;

    public FlexibleSkinPlayer(ClientLevel level, UUID uuid, ResourceLocation customSkin, String forcedModel) {
        super(level, makeFakeGameProfile(uuid));
        this.forcedSkin = customSkin;
        // A null forcedModel falls back to the name DefaultPlayerSkin gives for this UUID.
        this.forcedModelName = forcedModel != null ? forcedModel : guessSlimOrDefault(uuid);
    }

    private static GameProfile makeFakeGameProfile(UUID uuid) {
        return new GameProfile(uuid, "FlexibleSkinUser");
    }

    private static String guessSlimOrDefault(UUID uuid) {
        return DefaultPlayerSkin.m_118629_(uuid);
    }

    @Override
    public ResourceLocation m_108560_() {
        // A null custom skin defers to the superclass texture.
        return forcedSkin != null ? forcedSkin : super.m_108560_();
    }

    @Override
    public String m_108564_() {
        return forcedModelName;
    }

    @Override
    public boolean m_5833_() {
        return false;
    }

    @Override
    public boolean m_7500_() {
        return false;
    }
}
