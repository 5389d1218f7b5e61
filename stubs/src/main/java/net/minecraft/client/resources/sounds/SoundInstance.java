// Stand-in for the host (Minecraft): a sound to be played.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    ResourceLocation m_7904_();

    SoundSource m_8070_();

    /** Host: the volume the instance asks for. */
    float m_7769_();

    /** Host: whether it repeats until stopped. */
    boolean isLooping();

    /** Whether it may start at volume 0 (a silent sound that may not is skipped). */
    default boolean m_7784_() { return false; }

    static RandomSource m_235150_() { return RandomSource.m_216327_(); }

    enum Attenuation { NONE, LINEAR }
}
