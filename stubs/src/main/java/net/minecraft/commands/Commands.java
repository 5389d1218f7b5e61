// Stand-in for the host (Minecraft): runs command text; knows effect give; every command run is recorded.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.registries.ForgeRegistries;

import java.util.ArrayList;
import java.util.List;

public class Commands {
    /** Each command performed (without a leading slash), in order. */
    public final List<String> performed = new ArrayList<>();
    /** The source each of them ran from. */
    public final List<CommandSourceStack> sources = new ArrayList<>();

    /** The number of targets affected; 0 when unknown or failing (the error goes to the source entity). */
    public int m_230957_(CommandSourceStack source, String command) {
        String cmd = command.startsWith("/") ? command.substring(1) : command;
        performed.add(cmd);
        sources.add(source);
        String[] a = cmd.trim().split("\\s+");
        try {
            switch (a[0]) {
                case "effect" -> {
                    need(source, 2);
                    ServerPlayer target = target(source, a[2]);
                    if (a[1].equals("give")) {
                        MobEffect effect = effect(a[3]);
                        // Seconds always become ticks at 20 each and default to 30, whereas the
                        // game's command uses the number unchanged for an instant effect.
                        int seconds = a.length > 4 ? Integer.parseInt(a[4]) : 30;
                        int amplifier = a.length > 5 ? Integer.parseInt(a[5]) : 0;
                        return target.m_7292_(new MobEffectInstance(effect, seconds * 20, amplifier, false, true)) ? 1 : 0;
                    }
                    throw new IllegalArgumentException("Unknown effect action " + a[1]);
                }
                default -> throw new IllegalArgumentException("Unknown or incomplete command: " + cmd);
            }
        } catch (RuntimeException e) {
            Entity src = source.m_81373_();
            // Only a player source gets the message, as plain text, whereas the game's class sends
            // the red failure to any source that ran it.
            if (src instanceof ServerPlayer p) p.m_213846_(Component.m_237113_(String.valueOf(e.getMessage())));
            return 0;
        }
    }

    private static void need(CommandSourceStack source, int level) {
        if (!source.m_6761_(level)) throw new IllegalArgumentException("Unknown or incomplete command");
    }

    private static MobEffect effect(String id) {
        MobEffect e = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(id));
        if (e == null) throw new IllegalArgumentException("Unknown effect: " + id);
        return e;
    }

    private static ServerPlayer target(CommandSourceStack source, String name) {
        ServerPlayer p = source.m_81377_().m_6846_().m_11255_(name);
        if (p == null) throw new IllegalArgumentException("No player was found");
        return p;
    }
}
