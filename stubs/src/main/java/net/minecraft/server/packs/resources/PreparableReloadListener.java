// Stand-in for the host (Minecraft): a listener the server runs over the data packs on start and on /reload (here in one step).
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void reload(ResourceManager manager);
}
