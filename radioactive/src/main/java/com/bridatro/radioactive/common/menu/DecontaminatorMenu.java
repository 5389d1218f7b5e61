package com.bridatro.radioactive.common.menu;

import com.bridatro.radioactive.common.registry.ModMenuTypes;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.level.block.entity.BlockEntity;

public class DecontaminatorMenu extends AbstractPoweredMenu {
    public DecontaminatorMenu(int id, Inventory inv, FriendlyByteBuf extraData) {
        // Builds the block entity from the position in the extra buffer. It uses a fresh 11-value
        // data holder, because the getters read indices up to 10 and a smaller holder would fail on
        // those reads.
        this(id, inv, inv.f_35978_.m_9236_().m_7702_(extraData.m_130135_()),
                new SimpleContainerData(11));
    }

    public DecontaminatorMenu(int id, Inventory inv, BlockEntity entity, ContainerData data) {
        super(ModMenuTypes.DECONTAMINATOR_MENU.get(), id, inv, entity, data);
    }

    /**
     * Index 6 is read only by this menu, not by the shared powered menu.
     */
    public int getDeconSize() {
        return this.data.m_6413_(6);
    }
}
