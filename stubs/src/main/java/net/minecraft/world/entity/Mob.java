// Stand-in for the host (Minecraft): a plain mob (a living entity of a mob type such as minecraft:zombie).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }
}
