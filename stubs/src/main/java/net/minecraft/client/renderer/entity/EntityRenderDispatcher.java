// Stand-in for the host (Minecraft): renders entities; draws nothing, keeps the last one asked for.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
    public boolean renderShadow = true;
    /** Host: the entity last rendered and the yaw it was rendered with. */
    public Entity lastRendered;
    public float lastYaw;

    public void m_114468_(boolean renderShadow) { this.renderShadow = renderShadow; }

    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yRot, float partialTick,
                                             PoseStack pose, MultiBufferSource buffers, int light) {
        lastRendered = entity;
        lastYaw = yRot;
    }
}
