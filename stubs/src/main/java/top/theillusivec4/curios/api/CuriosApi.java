// Stand-in for the host (Curios): each player's curio slots, kept by UUID so the server and client player share them.
package top.theillusivec4.curios.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public final class CuriosApi {
    private static final Map<UUID, Inventory> INVENTORIES = new ConcurrentHashMap<>();

    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        if (!(entity instanceof Player)) return LazyOptional.empty();
        return LazyOptional.of(() -> INVENTORIES.computeIfAbsent(entity.m_20148_(), u -> new Inventory()));
    }

    /** Host: puts a stack in slot {@code index} of slot type {@code slotId} (created as needed). */
    public static void setStack(LivingEntity entity, String slotId, int index, ItemStack stack) {
        Inventory inv = INVENTORIES.computeIfAbsent(entity.m_20148_(), u -> new Inventory());
        Stacks s = (Stacks) inv.curios.computeIfAbsent(slotId, k -> new Stacks());
        while (s.stacks.size() <= index) s.stacks.add(ItemStack.f_41583_);
        s.stacks.set(index, stack);
    }

    /** Host: ticks the worn curio items of an entity (the host calls it each living tick). */
    public static void tickCurios(LivingEntity entity) {
        Inventory inv = INVENTORIES.get(entity.m_20148_());
        if (inv == null) return;
        inv.curios.forEach((id, h) -> {
            for (int i = 0; i < h.getSlots(); i++) {
                ItemStack stack = h.getStacks().getStackInSlot(i);
                // Every slot is passed here as visible, whereas Curios takes visibility from the
                // slot's render toggle. Only items whose class implements ICurioItem tick, not
                // items that get the curio capability some other way.
                if (stack.m_41720_() instanceof ICurioItem curio)
                    curio.curioTick(new SlotContext(id, entity, i, false, true), stack);
            }
        });
    }

    private static final class Inventory implements ICuriosItemHandler {
        final Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();

        @Override public Map<String, ICurioStacksHandler> getCurios() { return curios; }

        @Override public boolean isEquipped(Item item) {
            for (ICurioStacksHandler h : curios.values())
                for (int i = 0; i < h.getSlots(); i++)
                    if (h.getStacks().getStackInSlot(i).m_41720_() == item) return true;
            return false;
        }
    }

    private static final class Stacks implements ICurioStacksHandler, IDynamicStackHandler {
        final List<ItemStack> stacks = new ArrayList<>();

        @Override public IDynamicStackHandler getStacks() { return this; }

        @Override public int getSlots() { return stacks.size(); }

        @Override public ItemStack getStackInSlot(int slot) { return stacks.get(slot); }

    }
}
