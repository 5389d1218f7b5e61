// Stand-in for the host (Minecraft): where resources are found (the resource manager is one).
package net.minecraft.server.packs.resources;

public interface ResourceProvider {
}
