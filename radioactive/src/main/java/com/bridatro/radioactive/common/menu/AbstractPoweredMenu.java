package com.bridatro.radioactive.common.menu;

import com.bridatro.radioactive.common.blockentities.AbstractPoweredBlockEntity;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Shared menu for powered machines. The data indices read here are 0 progress, 1 max progress, 2
 * stored energy, 3 max energy, 4 redstone mode, 5 auto shut-off, 7 input rate, 8 output rate and 9
 * and 10 the high halves of stored and max energy, so the data must hold at least 11 values.
 */
public abstract class AbstractPoweredMenu extends AbstractContainerMenu {
    public final AbstractPoweredBlockEntity blockEntity;
    protected final Level level;
    protected final ContainerData data;

    protected AbstractPoweredMenu(MenuType<?> type, int id, Inventory inv, BlockEntity entity, ContainerData data) {
        super(type, id);
        m_38869_(inv, 0);
        this.blockEntity = (AbstractPoweredBlockEntity) entity;
        this.level = inv.f_35978_.m_9236_();
        this.data = data;

        addPlayerInventory(inv);
        addPlayerHotbar(inv);

        m_38884_(data);
    }

    // Progress properties - need scaled versions
    public int getScaledProgress() {
        int progress = this.data.m_6413_(0);
        int maxProgress = this.data.m_6413_(1);
        int progressArrowSize = 24; // This is the width in pixels of the progress arrow

        // Multiplies before dividing so integer division keeps the precision, e.g. 50 of 100 gives
        // 50 * 24 / 100 = 12 pixels. A zero max gives 0 rather than dividing by zero.
        return maxProgress != 0 && progress != 0 ? progress * progressArrowSize / maxProgress : 0;
    }

    public int getScaledEnergy() {
        int energyStored = getEnergyStored();
        int maxEnergy = getMaxEnergyStored();
        int energyBarSize = 53; // This is the height in pixels of the energy bar

        // Divides in float, then truncates, e.g. 5000 of 10000 gives 0.5 * 53 = 26.5, drawn as 26
        // pixels. A zero max gives 0.
        return maxEnergy != 0 ? (int) ((float) energyStored / maxEnergy * energyBarSize) : 0;
    }

    public boolean hasEnoughEnergy() {
        // Any positive stored amount counts, however small.
        return this.getEnergyStored() > 0;
    }

    // Raw values
    public int getRedstoneMode() {
        return this.data.m_6413_(4);
    }

    public boolean isAutoShutOff() {
        return this.data.m_6413_(5) != 0;
    }

    public int getEnergyStored() {
        // The low half comes back sign-extended from its 16-bit sync, so it is masked again.
        return this.data.m_6413_(9) << 16 | this.data.m_6413_(2) & 0xFFFF;
    }

    public int getMaxEnergyStored() {
        return this.data.m_6413_(10) << 16 | this.data.m_6413_(3) & 0xFFFF;
    }

    public int getEnergyInputRate() {
        return this.data.m_6413_(7);
    }

    public int getEnergyOutputRate() {
        return this.data.m_6413_(8);
    }

    public int getEnergyTransferRate() {
        // The net rate goes negative when output exceeds input, e.g. 40 in and 100 out gives -60.
        return getEnergyInputRate() - getEnergyOutputRate();
    }

    private void addPlayerInventory(Inventory playerInventory) {
        for (int i = 0; i < 3; ++i) {
            for (int l = 0; l < 9; ++l) {
                // Fills inventory indices 9 to 35 in three rows of 18 pixel cells. For example,
                // row 2 column 8 is index 35, drawn at x 152, y 120.
                this.m_38897_(new Slot(playerInventory, l + i * 9 + 9, 8 + l * 18, 84 + i * 18));
            }
        }
    }

    private void addPlayerHotbar(Inventory playerInventory) {
        for (int i = 0; i < 9; ++i) {
            // Hotbar indices 0 to 8 sit in one row at y 142, below the three inventory rows.
            this.m_38897_(new Slot(playerInventory, i, 8 + i * 18, 142));
        }
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        return m_38889_(ContainerLevelAccess.m_39289_(level, blockEntity.m_58899_()),
                player,
                blockEntity.m_58900_().m_60734_());
    }
}
