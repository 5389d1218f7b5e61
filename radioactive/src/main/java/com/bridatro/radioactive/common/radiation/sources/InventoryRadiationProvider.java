package com.bridatro.radioactive.common.radiation.sources;

import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;
import com.bridatro.radioactive.common.radiation.RadiationRegistry;
import com.bridatro.radioactive.common.radiation.sources.interfaces.IRadiationSourceProvider;
import com.bridatro.radioactive.common.registry.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Sums radiation per item times count over the player's inventory. Working tongs cut the total and
 * may lose durability.
 */
public class InventoryRadiationProvider implements IRadiationSourceProvider {
    @Override
    public float getRadiation(Player p) {
        if(!RadioactiveCommonConfigs.ENABLE_INVENTORY_RADIATION.get())
            return 0f;

        float inv = 0f;
        int radioactiveItemStackCount = 0;
        // The empty stack stands for "no tongs found"; the check below only acts on a non-empty
        // stack.
        ItemStack tongs = ItemStack.f_41583_;

        for (int i = 0; i < p.m_150109_().m_6643_(); i++) {
            ItemStack stack = p.m_150109_().m_8020_(i);
            if (stack.m_41619_()) continue;

            // Check if this is industrial tongs
            if (stack.m_150930_(ModItems.INDUSTRIAL_TONGS.get())) {
                // Tongs add no radiation of their own; only the last stack matched is used for
                // reduction and damage.
                tongs = stack; // Last one found wins
                continue;
            }

            // Get default radiation for this item and scale by stack size
            float itemRad = RadiationRegistry.getItemRadiation(stack) * stack.m_41613_();
            if (itemRad <= 0.0f) continue;

            inv += itemRad;
            radioactiveItemStackCount++; // Count stacks, not individual items
        }

        if (!tongs.m_41619_()) {
            // Broken tongs are still found, but give no reduction and take no further damage.
            boolean tongsBroken = tongs.m_41720_().isDamageable(tongs) && tongs.m_41773_() >= tongs.m_41776_();

            if (!tongsBroken) {
                double reduction = RadioactiveCommonConfigs.TONGS_INVENTORY_RADIATION_REDUCTION.get();
                // A reduction of 0.25 turns a total of 12 into 9.
                inv *= (float) (1.0 - reduction); // Apply radiation reduction

                // Apply durability loss if enabled and there are radioactive stacks
                if (RadioactiveCommonConfigs.TONGS_HAVE_DURABILITY.get() && radioactiveItemStackCount > 0) {
                    // Don't damage in creative mode
                    if (!p.m_7500_()) {
                        double damageChance = RadioactiveCommonConfigs.TONGS_DAMAGE_CHANCE.get();

                        // Chance of durability loss scales with the number of radioactive stacks
                        if (p.m_9236_().f_46441_.m_188501_() < radioactiveItemStackCount * damageChance) {
                            tongs.m_220157_(1, p.m_9236_().f_46441_, p instanceof ServerPlayer ? (ServerPlayer)p : null);
                        }
                    }
                }
            }
        }

        return inv;
    }
}
