// Stand-in for the host (Minecraft): an item stack lying in the level; expires after its lifespan (ItemExpireEvent).
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.item.ItemExpireEvent;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int age;
    public int lifespan = 6000;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        this(EntityType.ITEM, level);
        m_6034_(x, y, z);
        this.item = item;
    }

    public ItemStack m_32055_() {
        return item;
    }

    @Override
    public void tick() {
        super.tick();
        if (item.m_41619_()) {
            discard();
            return;
        }
        if (++age >= lifespan) {
            // Extra life starts at 0 here, not at the item's lifespan as in Forge, so a bare
            // cancel fires the event again next tick.
            ItemExpireEvent event = new ItemExpireEvent(this, 0);
            if (MinecraftForge.EVENT_BUS.post(event)) lifespan += event.getExtraLife();
            else discard();
        }
    }

    /** A player touching the item picks up what fits (ItemPickupEvent with the part taken); the entity is gone once nothing is left. */
    public void m_6123_(net.minecraft.world.entity.player.Player player) {
        ItemStack taken = item.m_41777_();
        // Unlike Minecraft with Forge, there is no pickup delay check and no EntityItemPickupEvent
        // first.
        if (m_213877_() || !player.m_150109_().add(item)) return;
        taken.setCount(taken.m_41613_() - item.m_41613_());
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerEvent.ItemPickupEvent(player, this, taken));
        if (item.m_41619_()) discard();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.m_128405_("Age", age);
        tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        age = tag.m_128451_("Age");
        item = ItemStack.m_41712_(tag.m_128469_("Item"));
    }
}
