/*
 * Runs a GeckoLib-animated button block entity that needs two presses. onInteract alternates one
 * awaitingSecondPress flag between sending the pressing player a hint and playing the celebration
 * effect at the block. Every press that gets past the early return, whichever branch it takes,
 * also plays the press sound, fires the "press" trigger on the "button" controller and calls
 * m_6596_.
 */
package com.bridatro.biohazardchanges.common.blocks.blockentity;

import com.bridatro.biohazardchanges.client.vfx.BiohazardVFX;
import com.bridatro.biohazardchanges.client.vfx.playback.VFXSystem;
import com.bridatro.biohazardchanges.common.registry.ModBlockEntities;
import com.bridatro.biohazardchanges.common.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class BirthdayButtonBE extends BlockEntity implements GeoBlockEntity {

    /**
     * GeckoLib keeps this entity's animation state in this cache, which getAnimatableInstanceCache
     * hands back.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * One flag is shared by every player, so a first press by one player and a second press by
     * another still complete the sequence. It lives only in memory and is written to no tag by
     * this class.
     */
    private boolean awaitingSecondPress = false;

    public BirthdayButtonBE(BlockPos pPos, BlockState pBlockState) {
        super(ModBlockEntities.BIRTHDAY_BUTTON_BE.get(), pPos, pBlockState);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The controller name "button" and trigger name "press" must match the triggerAnim call in
        // onInteract. Between triggers the controller holds "animation.hold"; a trigger plays
        // "animation.press" and then "animation.reset".
        controllers.add(new AnimationController<>(this, "button", 0, state ->
                        state.setAndContinue(RawAnimation.begin().thenPlayAndHold("animation.hold")))
                .triggerableAnim("press", RawAnimation.begin().thenPlay("animation.press").thenPlay("animation.reset"))); //Animations
    }

    public void onInteract(Player player) {
        // Returns before any state change when f_58857_.f_46443_ is set, so the flag flips only
        // where this check passes.
        if (f_58857_.f_46443_) return;

        // Handle two-step logic
        if (awaitingSecondPress) {
            // Second press: play the celebration effect
            VFXSystem.play(BiohazardVFX.BIRTHDAY_CELEBRATION, this.f_58857_, Vec3.m_82512_(this.m_58899_())); // Trigger visual effect
            awaitingSecondPress = false;


        } else {
            // First press: send a hint and wait for another press
            player.m_213846_(Component.m_237113_("The button hums silently. Maybe it needs another press.")); // Player message
            awaitingSecondPress = true;
        }


        // This runs after either branch, so both the hint press and the celebration press give the
        // same sound and animation feedback.
        f_58857_.m_5594_(null, m_58899_(), ModSounds.BUTTON_PRESS.get(), SoundSource.BLOCKS, 0.3F, 1.0F); // Sound
        this.triggerAnim("button", "press"); // Animation
        m_6596_();
    }


    //Boilerplate GeckoLib
    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
