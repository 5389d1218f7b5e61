// Stand-in for the host (Lodestone): sets a particle's options and adds it to a level.
package team.lodestar.lodestone.systems.particle.builder;

import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.world.level.Level;
import team.lodestar.lodestone.systems.particle.data.GenericParticleData;
import team.lodestar.lodestone.systems.particle.world.options.WorldParticleOptions;

public class WorldParticleBuilder {
    private final WorldParticleOptions options;
    private double motionX, motionY, motionZ;

    protected WorldParticleBuilder(WorldParticleOptions options) { this.options = options; }

    public static WorldParticleBuilder create(WorldParticleOptions options) { return new WorldParticleBuilder(options); }

    public WorldParticleBuilder setRenderType(ParticleRenderType renderType) { options.renderType = renderType; return this; }

    public WorldParticleBuilder setLifetime(int lifetime) { options.lifetime = lifetime; return this; }

    public WorldParticleBuilder setGravityStrength(float gravity) { options.gravityStrength = gravity; return this; }

    public WorldParticleBuilder setFrictionStrength(float friction) { options.frictionStrength = friction; return this; }

    public WorldParticleBuilder setScaleData(GenericParticleData data) { options.scaleData = data; return this; }

    public WorldParticleBuilder addMotion(double x, double y, double z) {
        motionX += x; motionY += y; motionZ += z;
        return this;
    }

    public WorldParticleBuilder spawn(Level level, double x, double y, double z) {
        level.m_7106_(options, x, y, z, motionX, motionY, motionZ);
        return this;
    }
}
