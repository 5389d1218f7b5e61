// Stand-in for the host (Minecraft): access to the channels of playing sounds.
package net.minecraft.client.sounds;

import java.util.function.Consumer;

import com.mojang.blaze3d.audio.Channel;

public class ChannelAccess {
    public static class ChannelHandle {
        public final Channel channel;

        public ChannelHandle(Channel channel) { this.channel = channel; }

        public void m_120154_(Consumer<Channel> task) { task.accept(channel); }
    }
}
