/*
 * Exposes the SoundManager's private soundEngine field as an interface method, so a SoundManager
 * cast to this type returns its engine.
 */
package com.bridatro.radioactive.mixin;

import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.client.sounds.SoundManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * The sound manager's engine, for SoundMuteHandler.
 */
@Mixin(SoundManager.class)
public interface SoundManagerAccessor {
    @Accessor("soundEngine")
    SoundEngine getSoundEngine();
}
