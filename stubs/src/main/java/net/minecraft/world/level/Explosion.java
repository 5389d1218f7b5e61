// Stand-in for the host (Minecraft): an explosion; it lists every non-air block within the radius whose resistance is below 1200 and blows them unless it keeps blocks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import java.util.ArrayList;
import java.util.List;

public class Explosion {
    private final Level level;
    private final Entity source;
    private final double x, y, z;
    private final float radius;
    private final BlockInteraction blockInteraction;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Entity source, double x, double y, double z, float radius, BlockInteraction blockInteraction) {
        this.level = level; this.source = source; this.x = x; this.y = y; this.z = z; this.radius = radius;
        this.blockInteraction = blockInteraction;
    }

    public Vec3 center() { return new Vec3(x, y, z); }
    public float radius() { return radius; }

    /** Collects the blocks to blow. */
    public void m_46061_() {
        int r = (int) Math.ceil(radius);
        BlockPos c = BlockPos.m_274446_(center());
        for (int dx = -r; dx <= r; dx++) for (int dy = -r; dy <= r; dy++) for (int dz = -r; dz <= r; dz++) {
            if (dx * dx + dy * dy + dz * dz > radius * radius) continue;
            BlockPos p = c.m_7918_(dx, dy, dz);
            BlockState s = level.m_8055_(p);
            if (!s.m_60795_() && s.m_60734_().properties().explosionResistance() < 1200.0F) toBlow.add(p);
        }
    }

    public List<BlockPos> m_46081_() { return toBlow; }

    /** False for an explosion that keeps blocks (as a mob's with mob griefing off); its list is still filled. */
    public boolean m_254884_() { return blockInteraction != BlockInteraction.KEEP; }

    /** Removes the blocks left in the list, if it interacts with blocks. */
    public void m_46075_(boolean particles) {
        if (m_254884_()) for (BlockPos p : toBlow) level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
    }

    public enum BlockInteraction { KEEP, DESTROY }
}
