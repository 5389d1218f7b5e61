package com.bridatro.radioactive.common.blockentities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.EnergyStorage;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;

/**
 * Base for machines with an item handler and an energy buffer. Subclasses supply the display name,
 * the menu and the tick behaviour.
 */
public abstract class AbstractPoweredBlockEntity extends BlockEntity implements MenuProvider {
    protected final ItemStackHandler itemHandler;
    protected final EnergyStorage energyStorage;

    // Caches
    protected LazyOptional<IItemHandler> lazyItemHandler;
    protected LazyOptional<IEnergyStorage> lazyEnergyHandler;

    // Progress for timed operations
    protected int progress;
    protected int maxProgress;

    // Shared ContainerData instance: progress, max progress, stored energy, energy capacity
    protected final ContainerData data = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            return switch (index) {
                case 0 -> progress;
                case 1 -> maxProgress;
                case 2 -> energyStorage.getEnergyStored();
                case 3 -> energyStorage.getMaxEnergyStored();
                default -> 0;
            };
        }

        @Override
        public void m_8050_(int index, int value) {
            switch (index) {
                case 0 -> progress = value;
                case 1 -> maxProgress = value;
            }
        }

        @Override
        public int m_6499_() {
            // Must match the number of indices handled in the switches above.
            return 4;
        }
    };

    public AbstractPoweredBlockEntity(BlockEntityType<?> type,
                                      BlockPos pos,
                                      BlockState state,
                                      int itemSlots,
                                      int energyCapacity,
                                      int maxTransfer,
                                      boolean isCreative) {
        super(type, pos, state);
        this.itemHandler = new ItemStackHandler(itemSlots);

        // A creative block ignores energyCapacity and maxTransfer.
        if (isCreative) {
            this.energyStorage = new CreativeEnergyStorage();
        } else {
            this.energyStorage = new EnergyStorage(energyCapacity, maxTransfer);
        }

        // Both capabilities stay empty until onLoad, so getCapability returns nothing before the
        // entity is loaded.
        this.lazyItemHandler = LazyOptional.empty();
        this.lazyEnergyHandler = LazyOptional.empty();
    }

    /**
     * Server-side tick. Does nothing by default; subclasses override it.
     */
    public void serverTick(Level level, BlockPos pos, BlockState state) {
    }

    /**
     * Client-side tick for particles and sounds. Does nothing by default; subclasses override it.
     */
    @OnlyIn(Dist.CLIENT)
    public void clientTick(Level level, BlockPos pos, BlockState state) {
    }


    @Override
    @NotNull
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // The side is ignored, so every face exposes the same handlers.
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            return lazyItemHandler.cast();
        }
        if (cap == ForgeCapabilities.ENERGY) {
            return lazyEnergyHandler.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        lazyItemHandler = LazyOptional.of(() -> itemHandler);
        lazyEnergyHandler = LazyOptional.of(() -> energyStorage);
    }

    @Override
    public void invalidateCaps() {
        // Invalidating lets holders of the optionals drop the handlers once the capabilities are
        // invalidated.
        super.invalidateCaps();
        lazyItemHandler.invalidate();
        lazyEnergyHandler.invalidate();
    }

    /**
     * Spawns the contents of the item handler's slots in the world.
     */
    public void drops() {
        // Stacks are copied into a container because the drop helper takes a container. With a
        // null level nothing is dropped.
        SimpleContainer inventory = new SimpleContainer(itemHandler.getSlots());
        for (int i = 0; i < itemHandler.getSlots(); i++) {
            inventory.m_6836_(i, itemHandler.getStackInSlot(i));
        }
        if (this.f_58857_ != null) {
            Containers.m_19002_(this.f_58857_, this.f_58858_, inventory);
        }
    }

    @Override
    protected void m_183515_(CompoundTag nbt) {
        super.m_183515_(nbt);
        // These keys must match the ones read back in m_142466_.
        nbt.m_128365_("inventory", itemHandler.serializeNBT());
        nbt.m_128405_("machine.progress", progress);
        nbt.m_128405_("machine.maxProgress", maxProgress);
        nbt.m_128405_("machine.energyStored", energyStorage.getEnergyStored());
    }

    @Override
    public void m_142466_(@NotNull CompoundTag nbt) {
        super.m_142466_(nbt);
        itemHandler.deserializeNBT(nbt.m_128469_("inventory"));
        this.progress = nbt.m_128451_("machine.progress");
        this.maxProgress = nbt.m_128451_("machine.maxProgress");
        // Loaded energy is added to whatever is already in the buffer.
        int stored = nbt.m_128451_("machine.energyStored");
        // receiveEnergy is capped by the transfer rate, so feed the stored amount in steps
        while (stored > 0) {
            int received = energyStorage.receiveEnergy(stored, false);
            if (received <= 0) {
                break;
            }
            stored -= received;
        }
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
    }

    @NotNull
    public abstract Component m_5446_();

    @Nullable
    public abstract AbstractContainerMenu m_7208_(int id, @NotNull Inventory playerInventory, @NotNull Player player);

    public ContainerData getContainerData() {
        return data;
    }

    /**
     * Always reports a full buffer of 50000. Receive and extract claim the whole requested amount
     * without changing what is stored, so energy checks on it always pass.
     */
    private static class CreativeEnergyStorage extends EnergyStorage {
        public CreativeEnergyStorage() {
            super(50000);
        }

        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            return maxReceive;
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            return maxExtract;
        }

        @Override
        public int getEnergyStored() {
            return getMaxEnergyStored();
        }
    }
}
