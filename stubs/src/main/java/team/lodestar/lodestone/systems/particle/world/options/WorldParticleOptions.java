// Stand-in for the host (Lodestone): a particle's options; the builder writes its settings here.
package team.lodestar.lodestone.systems.particle.world.options;

import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import team.lodestar.lodestone.systems.particle.data.GenericParticleData;

public class WorldParticleOptions implements ParticleOptions {
    public final ParticleType<?> type;
    public ParticleRenderType renderType;
    public int lifetime = 20;
    public float gravityStrength;
    public float frictionStrength = 0.98F;
    public GenericParticleData scaleData;

    public WorldParticleOptions(ParticleType<?> type) { this.type = type; }
}
