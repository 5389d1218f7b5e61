// Stand-in for the host (Minecraft): a particle type (registry entry).
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
    public final boolean overrideLimiter;

    protected ParticleType(boolean overrideLimiter) {
        this.overrideLimiter = overrideLimiter;
    }
}
