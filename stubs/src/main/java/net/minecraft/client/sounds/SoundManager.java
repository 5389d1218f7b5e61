// Stand-in for the host (Minecraft): the client's sound player, in front of the engine.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final SoundEngine soundEngine;

    public SoundManager() { this(new SoundEngine()); }

    /** Host: a manager in front of the given engine. */
    public SoundManager(SoundEngine soundEngine) { this.soundEngine = soundEngine; }

    public void m_120367_(SoundInstance sound) { soundEngine.play(sound); }

    /** Host: ticks the playing sounds once. */
    public void tick() { soundEngine.tick(); }

    /** Host: the engine (the mod reaches it through a mixin accessor). */
    public SoundEngine getSoundEngine() { return soundEngine; }
}
