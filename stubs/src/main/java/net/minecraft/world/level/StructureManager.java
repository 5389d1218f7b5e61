// Stand-in for the host (Minecraft): the structures placed in a level (tests place them with addStart).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;

import java.util.ArrayList;
import java.util.List;

public class StructureManager {
    private final List<StructureStart> starts = new ArrayList<>();

    public StructureStart addStart(Structure structure, AABB box) {
        StructureStart s = new StructureStart(structure, box);
        starts.add(s);
        return s;
    }

    /** The start of that structure whose box holds the block, else the invalid start. */
    public StructureStart m_220494_(BlockPos pos, Structure structure) {
        for (StructureStart s : starts)
            if (s.m_226861_() == structure && s.box().m_82393_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5)) return s;
        return StructureStart.f_73561_;
    }
}
