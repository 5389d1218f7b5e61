// Stand-in for the host (Minecraft): read/write access to a level as events hand it out.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;

public interface LevelAccessor extends LevelReader {
    boolean m_7731_(BlockPos pos, BlockState state, int flags);
    RegistryAccess m_9598_();
    MinecraftServer m_7654_();
    RandomSource m_213780_();
    WorldBorder m_6857_();
    long m_46467_();
}
