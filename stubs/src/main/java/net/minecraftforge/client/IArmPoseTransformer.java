// Stand-in for the host (Forge): how a custom arm pose turns the model's arms.
package net.minecraftforge.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

@FunctionalInterface
public interface IArmPoseTransformer {
    void applyTransform(HumanoidModel model, LivingEntity entity, HumanoidArm arm);
}
