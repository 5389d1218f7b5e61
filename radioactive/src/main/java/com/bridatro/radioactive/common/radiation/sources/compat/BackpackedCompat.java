/*
 * Reads radiation from the backpack mod's inventory only through reflection, so this code runs
 * whether or not that mod is installed. The first call to either public check resolves the mod's
 * item and access classes once under a lock and caches them, along with an available flag. Both
 * checks return false or zero until that flag is set. Backpack radiation is found by asking the
 * player object for its backpack inventory and summing the registry radiation of each non-empty
 * top-level slot.
 */
package com.bridatro.radioactive.common.radiation.sources.compat;

import com.bridatro.radioactive.common.Radioactive;
import com.bridatro.radioactive.common.radiation.RadiationRegistry;

import java.lang.reflect.Method;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

public final class BackpackedCompat {

    public static final String MODID = "backpacked";

    private static final String BACKPACK_ITEM_CLASS = "com.mrcrayfish.backpacked.item.BackpackItem";
    private static final String ACCESS_CLASS = "com.mrcrayfish.backpacked.inventory.BackpackedInventoryAccess";

    /**
     * Set once and never reset, so after a failed lookup the compat stays off for the rest of the
     * run with no retry. It is written last in the finally block, so a thread that sees it true
     * also sees the final available flag and class fields.
     */
    private static volatile boolean resolved = false;
    private static volatile boolean available = false;

    private static volatile Class<?> backpackItemClass;
    private static volatile Class<?> accessClass;
    private static volatile Method getBackpackedInventoryMethod;

    private BackpackedCompat() {}

    /** True if Backpacked is present at runtime. */
    public static boolean isBackpackedLoaded() {
        return ModList.get().isLoaded(MODID);
    }

    /** True if stack is a Backpacked backpack (BackpackItem). */
    public static boolean isBackpackItem(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        resolveIfNeeded();
        if (!available) return false;
        return backpackItemClass.isInstance(stack.m_41720_());
    }

    /**
     *  Returns summed radiation of a player's Backpacked backpack inventory contents (top-level).
     */
    public static float getBackpackContentsRadiation(Player player) {
        if (player == null) return 0f;
        resolveIfNeeded();
        if (!available) return 0f;
        // The player object itself must be an instance of the access class; otherwise there is no
        // backpack inventory to read.
        if (!accessClass.isInstance(player)) return 0f;

        Object invObj;
        try {
            invObj = getBackpackedInventoryMethod.invoke(player);
        } catch (Throwable t) {
            return 0f;
        }
        if (invObj == null) return 0f;

        if (invObj instanceof Container container) {
            return sumContainerRadiation(container);
        }

        // Fallback: reflect container size + getItem(int)
        try {
            Method getContainerSize = invObj.getClass().getMethod("getContainerSize");
            Method getItem = invObj.getClass().getMethod("getItem", int.class);

            int size = (int) getContainerSize.invoke(invObj);
            float total = 0f;
            for (int i = 0; i < size; i++) {
                Object o = getItem.invoke(invObj, i);
                if (o instanceof ItemStack s && !s.m_41619_()) {
                    total += RadiationRegistry.getItemStackRadiation(s);
                }
            }
            return total;
        } catch (Throwable t) {
            return 0f;
        }
    }

    private static float sumContainerRadiation(Container container) {
        float total = 0f;
        int size = container.m_6643_();
        for (int i = 0; i < size; i++) {
            ItemStack stack = container.m_8020_(i);
            if (!stack.m_41619_()) {
                total += RadiationRegistry.getItemStackRadiation(stack);
            }
        }
        return total;
    }

    /** Cached lazy class/method resolution. */
    private static void resolveIfNeeded() {
        if (resolved) return;

        // The unlocked check above skips the lock once resolution is done; the second check stops
        // a thread that waited on the lock from resolving again.
        synchronized (BackpackedCompat.class) {
            if (resolved) return;

            if (!isBackpackedLoaded()) {
                resolved = true;
                available = false;
                return;
            }

            try {
                ClassLoader cl = BackpackedCompat.class.getClassLoader();

                // Loaded without running static initializers, through this class's loader. A
                // missing class or method lands in the catch and turns the compat off.
                accessClass = Class.forName(ACCESS_CLASS, false, cl);
                getBackpackedInventoryMethod = accessClass.getMethod("getBackpackedInventory");

                backpackItemClass = Class.forName(BACKPACK_ITEM_CLASS, false, cl);

                available = true;

            } catch (Throwable t) {
                available = false;
                Radioactive.LOGGER.warn("Backpacked compat present but could not be initialized; disabling compat", t);
            } finally {
                resolved = true;
            }
        }
    }
}
