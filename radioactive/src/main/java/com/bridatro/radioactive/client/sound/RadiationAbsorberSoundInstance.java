/*
 * Keeps a sound playing at a radiation absorber block entity until that block stops it. The
 * constructor fixes the sound's position and playback settings once. After that, each tick
 * compares the block entity's current state with the conditions for stopping and ends playback
 * when one of them is met.
 */
package com.bridatro.radioactive.client.sound;

import com.bridatro.radioactive.common.blockentities.RadiationAbsorberBlockEntity;
import com.bridatro.radioactive.common.registry.ModSounds;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class RadiationAbsorberSoundInstance extends AbstractTickableSoundInstance {
    private final RadiationAbsorberBlockEntity blockEntity;

    public RadiationAbsorberSoundInstance(RadiationAbsorberBlockEntity blockEntity) {
        super(ModSounds.DECONTAMINATOR.get(), SoundSource.BLOCKS, SoundInstance.m_235150_());

        this.blockEntity = blockEntity;
        // The 0.5 offsets on all three axes centre the source inside the block cell.
        this.f_119575_ = blockEntity.m_58899_().m_123341_() + 0.5;
        this.f_119576_ = blockEntity.m_58899_().m_123342_() + 0.5;
        this.f_119577_ = blockEntity.m_58899_().m_123343_() + 0.5;

        // These settings keep the sound repeating with no pause, at fixed levels of 0.5 and 1.0.
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119573_ = 0.5f;
        this.f_119574_ = 1.0f;
    }

    @Override
    public void m_7788_() {
        // The removed check comes first, so a dead block entity stops the sound before its state
        // is read.
        if (this.blockEntity.m_58901_() || !this.blockEntity.m_58900_().m_61143_(BlockStateProperties.f_61443_)) {
            this.m_119609_();
        }
    }
}
