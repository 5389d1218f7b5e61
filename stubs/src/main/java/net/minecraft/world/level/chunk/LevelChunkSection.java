// Stand-in for the host (Minecraft): a 16x16x16 block store of a chunk.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import java.util.Arrays;

public class LevelChunkSection {
    private final BlockState[] states = new BlockState[4096];
    /**
     * Only non-air blocks are counted here; Minecraft's section also counts ticking blocks and
     * fluids and packs its states in a paletted container.
     */
    private int nonAir;

    public LevelChunkSection() { Arrays.fill(states, Blocks.f_50016_.m_49966_()); }

    private static int index(int x, int y, int z) { return (y & 15) << 8 | (z & 15) << 4 | (x & 15); }

    public BlockState m_62982_(int x, int y, int z) { return states[index(x, y, z)]; }

    public BlockState m_62986_(int x, int y, int z, BlockState state) {
        int i = index(x, y, z);
        BlockState old = states[i];
        states[i] = state;
        if (!old.m_60795_()) nonAir--;
        if (!state.m_60795_()) nonAir++;
        return old;
    }

    public boolean m_188008_() { return nonAir == 0; }
}
