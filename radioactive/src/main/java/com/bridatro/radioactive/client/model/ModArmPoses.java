package com.bridatro.radioactive.client.model;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.HumanoidArm;

/**
 * Custom arm poses for items used on oneself.
 */
public class ModArmPoses {
    /**
     * The using arm held forward across the body, the other arm raised to meet it.
     */
    public static final HumanoidModel.ArmPose INJECT_BLOOD = HumanoidModel.ArmPose.create("INJECT_BLOOD", false,
            (model, entity, arm) -> {
                boolean right = arm == HumanoidArm.RIGHT;
                ModelPart using = right ? model.f_102811_ : model.f_102812_;
                ModelPart other = right ? model.f_102812_ : model.f_102811_;
                using.f_104203_ = -1.2F;
                using.f_104204_ = right ? -0.6F : 0.6F;
                other.f_104203_ = -0.9F;
                other.f_104204_ = right ? 0.4F : -0.4F;
            });
}
