// Stand-in for the host (Minecraft): the client's level; shares its chunks (blocks, block entities) with the server level and ticks them client-side.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraftforge.server.ServerLifecycleHooks;

public class ClientLevel extends Level {
    private final Level serverLevel;

    public ClientLevel(Level serverLevel) {
        super(serverLevel.m_46472_(), serverLevel.m_6042_(), true, serverLevel.m_9598_(), serverLevel);
        this.serverLevel = serverLevel;
    }

    /** Host: the client level of a dimension of the running server. */
    public ClientLevel(ResourceKey<Level> dimension) {
        this(ServerLifecycleHooks.getCurrentServer().m_129880_(dimension));
    }

    @Override public long m_46467_() { return serverLevel.m_46467_(); }

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        sounds.add(new SoundRecord(null, x, y, z, sound, source, volume, pitch));
        Minecraft.m_91087_().m_91106_().m_120367_(new SimpleSoundInstance(sound, source, volume, pitch, f_46441_, x, y, z));
    }

    /** Host: one client tick: the player mirrors its server twin, then block entity tickers and entities run client-side. */
    public void tickClient() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            if (!entities.contains(mc.f_91074_)) m_7967_(mc.f_91074_);
            mc.f_91074_.syncFromServer();
        }
        tickBlockEntities();
        tickEntities();
    }
}
