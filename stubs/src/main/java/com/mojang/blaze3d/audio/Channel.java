// Stand-in for the host (Mojang): a sound channel; keeps the volume it was given.
package com.mojang.blaze3d.audio;

public class Channel {
    public float volume = 1.0F;

    public void m_83666_(float volume) { this.volume = volume; }
}
