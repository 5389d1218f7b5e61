// Stand-in for the host (Minecraft): plays nothing; keeps each playing sound with its channel, ticks and stops them.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.audio.Channel;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.common.MinecraftForge;

public class SoundEngine {
    private final Map<SoundInstance, ChannelAccess.ChannelHandle> instanceToChannel = new HashMap<>();
    private final List<TickableSoundInstance> tickingSounds = new ArrayList<>();
    /** Host: every sound that started playing, in order. */
    public final List<SoundInstance> played = new ArrayList<>();

    public void play(SoundInstance sound) {
        PlaySoundEvent event = new PlaySoundEvent(this, sound);
        MinecraftForge.EVENT_BUS.post(event);
        sound = event.getSound();
        if (sound == null || instanceToChannel.containsKey(sound)) return;
        if (sound instanceof TickableSoundInstance t && t.m_7801_()) return;
        if (calculateVolume(sound) == 0.0F && !sound.m_7784_()) return; // silent: skipped unless it may start silent
        Channel channel = new Channel();
        channel.m_83666_(calculateVolume(sound));
        instanceToChannel.put(sound, new ChannelAccess.ChannelHandle(channel));
        if (sound instanceof TickableSoundInstance t) tickingSounds.add(t);
        played.add(sound);
    }

    /** The volume the engine gives a sound: its own volume within 0..1. */
    public float calculateVolume(SoundInstance sound) {
        return Math.max(0.0F, Math.min(1.0F, sound.m_7769_()));
    }

    public void tick() {
        for (TickableSoundInstance t : new ArrayList<>(tickingSounds)) {
            if (!t.m_7801_()) t.m_7788_();
            if (t.m_7801_()) stop(t);
            else instanceToChannel.get(t).channel.m_83666_(calculateVolume(t));
        }
        instanceToChannel.keySet().removeIf(s -> !(s instanceof TickableSoundInstance) && !s.isLooping());
    }

    public void stop(SoundInstance sound) {
        instanceToChannel.remove(sound);
        tickingSounds.remove(sound);
    }

    public boolean isActive(SoundInstance sound) { return instanceToChannel.containsKey(sound); }

    /** Host: the playing sounds with their channels. */
    public Map<SoundInstance, ChannelAccess.ChannelHandle> getInstanceToChannel() { return instanceToChannel; }
}
