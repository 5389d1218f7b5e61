// Stand-in for the host (Minecraft): the chunks of a level.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

public class ChunkSource {
    protected final Level level;

    public ChunkSource(Level level) { this.level = level; }

    /** The chunk when loaded, else null (does not load it). */
    public LevelChunk m_7131_(int x, int z) { return level.loadedChunk(x, z); }
}
