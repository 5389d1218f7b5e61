// Stand-in for the host (Lodestone): its particle render types.
package team.lodestar.lodestone.systems.particle.render_types;

import net.minecraft.client.particle.ParticleRenderType;

public enum LodestoneWorldParticleRenderType implements ParticleRenderType {
    TERRAIN_SHEET
}
