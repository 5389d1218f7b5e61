// Stand-in for the host (Minecraft): a firework rocket carrying its firework item (flight and explosions in its tag).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class FireworkRocketEntity extends Entity {
    public static final EntityType<FireworkRocketEntity> TYPE =
            EntityType.Builder.<FireworkRocketEntity>m_20704_(null, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20712_("minecraft:firework_rocket");
    private final ItemStack item;
    private int life;
    public final int lifetime;

    public FireworkRocketEntity(Level level, double x, double y, double z, ItemStack item) {
        super(TYPE, level);
        m_6034_(x, y, z);
        this.item = item.m_41777_();
        int flight = item.m_41783_() == null ? 1 : 1 + item.m_41783_().m_128469_("Fireworks").m_128451_("Flight");
        // Minecraft adds random(6) plus random(7) instead of a fixed 6.
        this.lifetime = 10 * flight + 6;
    }

    public ItemStack m_7846_() {
        return item;
    }

    @Override
    public void tick() {
        super.tick();
        m_6034_(m_20185_(), m_20186_() + 0.5, m_20189_());
        // The rocket is removed without exploding, unlike in Minecraft.
        if (++life > lifetime) discard();
    }
}
