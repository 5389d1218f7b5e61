// Stand-in for the host (Minecraft): who runs a command, where, and with which permission level.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    private final Entity entity;
    private final int permission;
    private final String textName;
    private final Component displayName;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, Entity entity, int permission, String textName, Component displayName) {
        this.server = server; this.level = level; this.position = position; this.entity = entity;
        this.permission = permission; this.textName = textName; this.displayName = displayName;
    }

    /** Runs as the entity; the position and level stay as they were. */
    public CommandSourceStack m_165484_(Entity e) {
        // Always builds a new source, whereas the game's class returns this one when the entity is
        // the same.
        return new CommandSourceStack(server, level, position, e, permission, e.m_7755_().getString(), e.m_7755_());
    }
    public CommandSourceStack m_81348_(Vec3 position) {
        return new CommandSourceStack(server, level, position, entity, permission, textName, displayName);
    }
    public CommandSourceStack m_81327_(ServerLevel level) {
        // Keeps the position unscaled, whereas the game's class rescales it by the two dimensions'
        // coordinate scale.
        return new CommandSourceStack(server, level, position, entity, permission, textName, displayName);
    }
    public CommandSourceStack m_81325_(int permission) {
        return new CommandSourceStack(server, level, position, entity, permission, textName, displayName);
    }

    public boolean m_6761_(int level) { return permission >= level; }
    public Vec3 m_81371_() { return position; }
    public ServerLevel m_81372_() { return level; }
    public MinecraftServer m_81377_() { return server; }
    public Entity m_81373_() { return entity; }
}
