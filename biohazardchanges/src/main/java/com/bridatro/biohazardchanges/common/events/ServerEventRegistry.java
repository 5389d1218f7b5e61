/*
 * Maps event ids to server-side handlers in a static HashMap; registerEvents adds the one firework
 * event, and get looks a handler up. The firework handler rebuilds the client's compound tag as a
 * vanilla rocket item and spawns a rocket entity with it in the player's level.
 */
package com.bridatro.biohazardchanges.common.events;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A plain static HashMap of server events, keyed by event id.
 */
public class ServerEventRegistry {
    private static final Map<ResourceLocation, IServerEvent> REGISTRY = new HashMap<>();

    // Explosion shapes in the order of their vanilla Type byte
    private static final List<String> FIREWORK_SHAPES = List.of("small_ball", "large_ball", "star", "creeper", "burst");

    public static void register(ResourceLocation id, IServerEvent event) {
        // An id registered twice keeps only the later event.
        REGISTRY.put(id, event);
    }

    @Nullable
    public static IServerEvent get(ResourceLocation id) {
        // Returns null for an unregistered id.
        return REGISTRY.get(id);
    }

    public static void registerEvents() {
        register(new ResourceLocation("biohazardchanges", "spawn_firework"), ServerEventRegistry::spawnFirework);
    }

    /**
     * Turns the keys written by BiohazardVFX.createFireworkNBT into a vanilla rocket, launched at
     * position + Offset.
     */
    private static void spawnFirework(ServerPlayer player, Vec3 position, @Nullable CompoundTag data) {
        if (data == null) return;

        CompoundTag explosion = new CompoundTag();
        // indexOf gives -1 for an unlisted or absent shape, and Math.max turns that into 0; "star"
        // gives 2.
        explosion.m_128344_("Type", (byte) Math.max(0, FIREWORK_SHAPES.indexOf(data.m_128461_("Shape"))));
        explosion.m_128385_("Colors", data.m_128465_("Colors"));
        // FadeColors is copied only when present, while Colors, Trail and Flicker are always
        // written.
        if (data.m_128441_("FadeColors")) explosion.m_128385_("FadeColors", data.m_128465_("FadeColors"));
        // The client's HasTrail and HasTwinkle keys become the vanilla Trail and Flicker keys.
        explosion.m_128379_("Trail", data.m_128471_("HasTrail"));
        explosion.m_128379_("Flicker", data.m_128471_("HasTwinkle"));

        ListTag explosions = new ListTag();
        explosions.add(explosion);
        CompoundTag fireworks = new CompoundTag();
        fireworks.m_128344_("Flight", data.m_128445_("Flight"));
        fireworks.m_128365_("Explosions", explosions);

        ItemStack rocket = new ItemStack(Items.f_42688_);
        rocket.m_41784_().m_128365_("Fireworks", fireworks);

        ListTag offset = data.m_128437_("Offset", 6); // 6: list of doubles
        // An Offset of exactly three doubles shifts the launch point; for example, (0, 2, 0) puts
        // it 2 above position. Any other size, including none, launches at position.
        Vec3 pos = offset.size() == 3
                ? position.m_82520_(offset.m_128772_(0), offset.m_128772_(1), offset.m_128772_(2))
                : position;
        player.m_9236_().m_7967_(new FireworkRocketEntity(player.m_9236_(), pos.f_82479_, pos.f_82480_, pos.f_82481_, rocket));
    }
}
