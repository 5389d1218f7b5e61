// Stand-in for the host (Minecraft): an explosion; it blows every non-air block within the radius whose resistance is below 1200.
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
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Entity source, double x, double y, double z, float radius) {
        this.level = level; this.source = source; this.x = x; this.y = y; this.z = z; this.radius = radius;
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

    /** Removes the blocks left in the list. */
    public void m_46075_(boolean particles) {
        for (BlockPos p : toBlow) level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
    }
}
