package com.bridatro.radioactive.client.screen;

import com.bridatro.radioactive.common.menu.RadiationAbsorberMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Radiation absorber GUI; it adds nothing to AbstractPoweredScreen beyond binding it to
 * RadiationAbsorberMenu's data.
 */
public class RadiationAbsorberScreen extends AbstractPoweredScreen<RadiationAbsorberMenu> {
    public RadiationAbsorberScreen(RadiationAbsorberMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
