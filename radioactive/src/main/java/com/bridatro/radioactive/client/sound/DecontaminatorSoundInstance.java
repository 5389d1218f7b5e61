/*
 * Plays a sound at a decontaminator block entity, placed at the middle of its block and set up in
 * the constructor. On each tick it checks the block entity and stops the sound once that entity is
 * gone or its block state flag turns false.
 */
package com.bridatro.radioactive.client.sound;

import com.bridatro.radioactive.common.blockentities.DecontaminatorBlockEntity;
import com.bridatro.radioactive.common.registry.ModSounds;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class DecontaminatorSoundInstance extends AbstractTickableSoundInstance {
    private final DecontaminatorBlockEntity blockEntity;

    public DecontaminatorSoundInstance(DecontaminatorBlockEntity blockEntity) {
        super(ModSounds.DECONTAMINATOR.get(), SoundSource.BLOCKS, SoundInstance.m_235150_());

        this.blockEntity = blockEntity;
        // Adds 0.5 to each integer block coordinate so the sound comes from the block's centre,
        // not its corner.
        this.f_119575_ = blockEntity.m_58899_().m_123341_() + 0.5;
        this.f_119576_ = blockEntity.m_58899_().m_123342_() + 0.5;
        this.f_119577_ = blockEntity.m_58899_().m_123343_() + 0.5;

        // The boolean and the zero delay let the sound repeat at once; the floats set fixed levels
        // of 0.5 and 1.0.
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119573_ = 0.5f;
        this.f_119574_ = 1.0f;
    }

    @Override
    public void m_7788_() {
        // Either condition stops playback, so a removed entity or a false flag never leaves the
        // sound running.
        if (this.blockEntity.m_58901_() || !this.blockEntity.m_58900_().m_61143_(BlockStateProperties.f_61443_)) {
            this.m_119609_();
        }
    }
}
