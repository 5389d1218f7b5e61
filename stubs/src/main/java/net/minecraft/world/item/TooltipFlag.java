// Stand-in for the host (Minecraft): the tooltip flag handed to items (normal tooltips only).
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = new TooltipFlag() {};
}
