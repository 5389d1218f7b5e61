/*
 * Item that adds one fixed text component, given at construction, to its tooltip ahead of the
 * parent's lines.
 */
package com.bridatro.radioactive.common.items;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * An item with one fixed tooltip line (the armor upgrade items).
 */
public class ItemWithTooltip extends Item {
    private final Component tooltip;

    public ItemWithTooltip(Properties properties, Component tooltip) {
        super(properties);
        this.tooltip = tooltip;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // this.tooltip is the stored line, while the bare name is the list being filled; the
        // parameter shadows the field.
        tooltip.add(this.tooltip);
        super.m_7373_(stack, level, tooltip, flag);
    }
}
