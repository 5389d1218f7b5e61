// Stand-in for the host (Minecraft): a chunk as events hand it out.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;

public interface ChunkAccess {
    ChunkPos m_7697_();
    BlockState m_8055_(BlockPos pos);
    void m_8092_(boolean unsaved);
    boolean m_6344_();
}
