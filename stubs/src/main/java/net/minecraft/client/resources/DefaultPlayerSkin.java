// Stand-in for the host (Minecraft): the default skins.
package net.minecraft.client.resources;

import java.util.UUID;

public class DefaultPlayerSkin {
    public static String m_118629_(UUID uuid) { return (uuid.hashCode() & 1) == 1 ? "slim" : "default"; }
}
