// Stand-in for the host (Minecraft): the vanilla particle types the mods name.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Only five particle types exist here; Minecraft defines many more.
 */
public class ParticleTypes {
    public static final SimpleParticleType f_123796_ = register("cloud");
    public static final SimpleParticleType f_123815_ = register("firework");
    public static final SimpleParticleType f_123771_ = register("witch");
    public static final SimpleParticleType f_123806_ = register("effect");
    public static final SimpleParticleType f_123762_ = register("smoke");

    private static SimpleParticleType register(String name) {
        SimpleParticleType type = new SimpleParticleType(false);
        ForgeRegistries.PARTICLE_TYPES.register(new ResourceLocation("minecraft", name), type);
        return type;
    }
}
