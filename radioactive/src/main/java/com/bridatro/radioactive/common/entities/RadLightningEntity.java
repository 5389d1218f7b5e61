package com.bridatro.radioactive.common.entities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.Level;

/**
 * The mod's own lightning bolt type (rad_lightning); it strikes like a vanilla bolt.
 */
public class RadLightningEntity extends LightningBolt {

    public RadLightningEntity(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }
}
