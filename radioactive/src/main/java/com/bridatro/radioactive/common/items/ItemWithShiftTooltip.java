/*
 * Base item whose tooltip is built from two hooks that subclasses fill in. The base lines are
 * always added. The detail lines appear only while shift is down, with a dark gray hint line in
 * their place otherwise. The parent's lines come last.
 */
package com.bridatro.radioactive.common.items;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Tooltip in two parts: the base lines always, the shift lines only while shift is held (a hint
 * line otherwise).
 */
public class ItemWithShiftTooltip extends Item {

    public ItemWithShiftTooltip(Properties properties) {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        addBaseTooltip(stack, level, tooltip, flag);
        // The key state is checked each time the tooltip is built, so which lines appear follows
        // whether shift is held at that moment.
        if (Screen.m_96638_()) {
            addShiftTooltip(stack, level, tooltip, flag);
        } else {
            tooltip.add(Component.m_237115_("tooltip.radioactive.hold_shift").m_130940_(ChatFormatting.DARK_GRAY));
        }
        super.m_7373_(stack, level, tooltip, flag);
    }

    protected void addBaseTooltip(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    protected void addShiftTooltip(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
    }
}
