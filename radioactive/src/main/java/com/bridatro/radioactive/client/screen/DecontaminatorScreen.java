package com.bridatro.radioactive.client.screen;

import com.bridatro.radioactive.common.menu.DecontaminatorMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Decontaminator GUI; its drawing, tooltips and redstone button all come from
 * AbstractPoweredScreen, typed to DecontaminatorMenu.
 */
public class DecontaminatorScreen extends AbstractPoweredScreen<DecontaminatorMenu> {
    public DecontaminatorScreen(DecontaminatorMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
