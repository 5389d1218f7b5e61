// Stand-in for the host (Minecraft): read access to a level (blocks, biomes, chunks, height).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.dimension.DimensionType;

public interface LevelReader extends BlockGetter {
    boolean m_5776_();
    Holder<Biome> m_204166_(BlockPos pos);
    boolean m_46749_(BlockPos pos);
    DimensionType m_6042_();
    boolean m_45527_(BlockPos pos);

    default int m_141937_() { return m_6042_().f_156647_(); }
    default int m_151558_() { return m_141937_() + m_6042_().f_156648_(); }
    default int m_151560_() { return m_141937_() >> 4; }
    default int m_151561_() { return ((m_151558_() - 1) >> 4) + 1; }
}
