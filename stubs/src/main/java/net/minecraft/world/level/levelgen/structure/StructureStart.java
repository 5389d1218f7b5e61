// Stand-in for the host (Minecraft): one placed structure and its box.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.world.phys.AABB;

public class StructureStart {
    public static final StructureStart f_73561_ = new StructureStart(null, null);
    private final Structure structure;
    private final AABB box;

    public StructureStart(Structure structure, AABB box) { this.structure = structure; this.box = box; }

    public Structure m_226861_() { return structure; }
    public AABB box() { return box; }
    public boolean m_73603_() { return structure != null; }
}
