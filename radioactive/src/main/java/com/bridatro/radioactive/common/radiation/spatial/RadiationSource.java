/*
 * A radiation source record holding a strength, an attenuation law and a box. The factories build
 * either a one-block box using INV_SQ or a box from y 0 to 256 built from the chunk position using
 * CONSTANT, and contribution applies the law to a point's distance from the box.
 */
package com.bridatro.radioactive.common.radiation.spatial;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public record RadiationSource(float strength,
                             Attenuation law,
                             AABB bounds) {

    /* --- factory helpers --- */
    public static RadiationSource block(BlockPos p, float strength) {
        // The box spans the block's unit cube, e.g. block (3,64,-2) gives (3,64,-2) to (4,65,-1).
        AABB b = new AABB(p.m_123341_(), p.m_123342_(), p.m_123343_(), p.m_123341_() + 1, p.m_123342_() + 1, p.m_123343_() + 1);
        // Records compare by components, so the same position and strength rebuild an equal
        // source; queued removals rely on this to find the earlier addition.
        return new RadiationSource(strength, Attenuation.INV_SQ, b);
    }

    public static RadiationSource structure(ChunkPos c, float strength) {
        AABB b = new AABB(c.m_45604_(), 0, c.m_45605_(),
                          c.m_45608_() + 1, 256, c.m_45609_() + 1);
        return new RadiationSource(strength, Attenuation.CONSTANT, b);
    }

    public static RadiationSource dynamicChunk(ChunkPos c, float strength) {
        AABB b = new AABB(c.m_45604_(), 0, c.m_45605_(),
                          c.m_45608_() + 1, 256, c.m_45609_() + 1);
        return new RadiationSource(strength, Attenuation.CONSTANT, b);
    }

    /* --- helpers --- */
    public float contribution(Vec3 pos) {
        /* clamp-distance of the point to the box */
        double dx = pos.f_82479_ < bounds.f_82288_ ? bounds.f_82288_ - pos.f_82479_ :
                    pos.f_82479_ > bounds.f_82291_ ? pos.f_82479_ - bounds.f_82291_ : 0;
        double dy = pos.f_82480_ < bounds.f_82289_ ? bounds.f_82289_ - pos.f_82480_ :
                    pos.f_82480_ > bounds.f_82292_ ? pos.f_82480_ - bounds.f_82292_ : 0;
        double dz = pos.f_82481_ < bounds.f_82290_ ? bounds.f_82290_ - pos.f_82481_ :
                    pos.f_82481_ > bounds.f_82293_ ? pos.f_82481_ - bounds.f_82293_ : 0;
        // Distance to the nearest point of the box, zero inside it; e.g. 3 past maxX and 4 past
        // maxY gives 5.
        double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
        return law.apply(strength, d);
    }
}
