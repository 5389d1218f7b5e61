/*
 * A runnable main that takes no arguments. Its output is read from the host's mods, overlays and
 * shaders, from ForgeRegistry.all() and from NetworkRegistry.CHANNELS, and the reads come after
 * the ticks so their effects are counted.
 */
package example;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistry;
import standin.Host;

/** Starts the stand-in host with both mods, ticks 100 times, prints what happened and stops the server. */
public class RunExample {
    public static void main(String[] args) {
        Host host = Host.start();
        host.tick(100);
        for (ModContainer mod : host.mods) System.out.println("mod loaded: " + mod.getModId());
        // The count is the number of registered names in each registry.
        for (ForgeRegistry<?> registry : ForgeRegistry.all()) System.out.println("registry " + registry.getRegistryName() + ": " + registry.getKeys().size() + " entries");
        ServerPlayer player = host.player();
        // %.1f rounds each coordinate to one decimal place.
        System.out.printf("player %s at %.1f %.1f %.1f%n", player.m_36316_().getName(), player.m_20185_(), player.m_20186_(), player.m_20189_());
        for (SimpleChannel channel : NetworkRegistry.CHANNELS) System.out.println("channel " + channel.getName() + ": " + channel.sent.size() + " messages sent");
        System.out.println("overlays: " + host.overlays.size() + ", shaders: " + host.shaders.size());
        // stop comes last, so every read above sees a running host.
        host.stop();
    }
}
