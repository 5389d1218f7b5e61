/*
 * Menu for the radiation absorber, built either on the client from a network buffer or on the
 * server from the block entity and its data.
 */
package com.bridatro.radioactive.common.menu;

import com.bridatro.radioactive.common.registry.ModMenuTypes;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.level.block.entity.BlockEntity;

public class RadiationAbsorberMenu extends AbstractPoweredMenu {
    /**
     * Client-side constructor: reads the block position from the buffer, looks up the block entity
     * in the player's level, and starts with 11 empty data slots for the synced values.
     */
    public RadiationAbsorberMenu(int id, Inventory inv, FriendlyByteBuf extraData) {
        this(id, inv, inv.f_35978_.m_9236_().m_7702_(extraData.m_130135_()),
                new SimpleContainerData(11));
    }

    public RadiationAbsorberMenu(int id, Inventory inv, BlockEntity entity, ContainerData data) {
        super(ModMenuTypes.RADIATION_ABSORBER_MENU.get(), id, inv, entity, data);
    }
}
