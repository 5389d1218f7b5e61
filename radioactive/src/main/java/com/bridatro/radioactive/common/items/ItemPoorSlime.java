/*
 * Test item whose tooltip shows, in green, the radiation value that RadiationRegistry holds for
 * this stack, with at most one decimal, above the parent's lines.
 */
package com.bridatro.radioactive.common.items;

import com.bridatro.radioactive.common.radiation.RadiationRegistry;

import java.text.DecimalFormat;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Radioactive test item: its radiation comes from the data pack and irradiates whoever carries it;
 * the tooltip shows the value per item.
 */
public class ItemPoorSlime extends Item {
    /**
     * The pattern 0.# drops a trailing zero: a value of 2.0 shows as 2, 2.5 shows as 2.5, and 0
     * shows as 0.
     */
    private static final DecimalFormat RADIATION_FORMAT = new DecimalFormat("0.#");

    public ItemPoorSlime(Properties properties) {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237110_("tooltip.radioactive.radioactive_test_item",
                new Object[] { RADIATION_FORMAT.format(RadiationRegistry.getItemRadiation(stack)) })
                .m_130940_(ChatFormatting.GREEN));
        super.m_7373_(stack, level, tooltip, flag);
    }
}
