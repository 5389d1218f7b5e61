// Stand-in for the host (Minecraft): a sound with its volume, pitch, position and flags.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final ResourceLocation location;
    protected final SoundSource source;
    protected final RandomSource random;
    protected float f_119573_ = 1.0F;
    protected float f_119574_ = 1.0F;
    protected double f_119575_;
    protected double f_119576_;
    protected double f_119577_;
    protected boolean f_119578_;
    protected int f_119579_;
    protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;
    protected boolean f_119582_;

    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this.location = sound.location;
        this.source = source;
        this.random = random;
    }

    @Override public ResourceLocation m_7904_() { return location; }

    @Override public SoundSource m_8070_() { return source; }

    /**
     * Returns the stored volume as it is, whereas the game's class multiplies it by a volume
     * sampled from the resolved sound.
     */
    @Override public float m_7769_() { return f_119573_; }

    @Override public boolean isLooping() { return f_119578_; }

    @Override public String toString() { return "Sound[" + location + "]"; }
}
