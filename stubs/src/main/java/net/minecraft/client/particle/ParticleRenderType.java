// Stand-in for the host (Minecraft): how a particle is drawn.
package net.minecraft.client.particle;

public interface ParticleRenderType {
}
