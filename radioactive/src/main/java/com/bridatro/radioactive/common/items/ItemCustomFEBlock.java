/*
 * Block item that puts one gray translated line, from the key given at construction, at the top of
 * its tooltip and then lets the parent add its own lines.
 */
package com.bridatro.radioactive.common.items;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * Block item of the mod's blocks; shows the block's translated tooltip line.
 */
public class ItemCustomFEBlock extends BlockItem {
    /**
     * Translation key of the gray tooltip line, set once per registered item.
     */
    private final String tooltipKey;

    public ItemCustomFEBlock(Block block, Properties properties, String tooltipKey) {
        super(block, properties);
        this.tooltipKey = tooltipKey;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Added before the parent call, so this line comes ahead of any lines the parent appends.
        tooltip.add(Component.m_237115_(tooltipKey).m_130940_(ChatFormatting.GRAY));
        super.m_7373_(stack, level, tooltip, flag);
    }
}
