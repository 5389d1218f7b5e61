/*
 * Gives machines an item inventory and an internal energy buffer, and publishes them to neighbours
 * through Forge capabilities that exist only after onLoad and are invalidated again by
 * invalidateCaps. Neighbours see a wrapper that can fill the buffer but never drain it, while the
 * machine draws from the inner store directly. An eleven-slot ContainerData carries progress,
 * energy, settings and per-tick rates to menus. The save and load overrides persist the same
 * fields except the rates. serverTick must run once per tick so the transfer counters roll over
 * and each reported rate covers exactly one tick.
 */
package com.bridatro.radioactive.common.blockentities;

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
import org.jetbrains.annotations.Nullable;

/**
 * Base for machines with an item inventory and an energy buffer. Outside blocks can only fill the
 * buffer; only the machine itself draws from it. Subclasses supply the display name, the menu and
 * the tick behaviour.
 */
public abstract class AbstractPoweredBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * Sized by inventorySize; its stacks are scattered by drops and saved under the "inventory"
     * key.
     */
    protected final ItemStackHandler itemHandler;
    /**
     * The machine's own store; subclasses extract from it directly, bypassing the receive-only
     * wrapper.
     */
    protected final EnergyStorage energyStorage;
    /**
     * Wraps energyStorage for capability callers: receiving and the stored amounts pass through,
     * but extraction always returns 0.
     */
    protected final IEnergyStorage exposedEnergyStorage;

    // Caches
    protected LazyOptional<IItemHandler> lazyItemHandler;
    /**
     * Both start empty, so getCapability yields nothing until onLoad replaces them with real
     * handlers.
     */
    protected LazyOptional<IEnergyStorage> lazyEnergyHandler;

    // Progress for timed operations
    protected int progress;
    protected int maxProgress;
    /**
     * 0 runs only with a redstone signal, 1 only without one, and 2 ignores redstone; see
     * canActivateBasedOnRedstone.
     */
    protected int redstoneMode = 0;
    /**
     * When on, the decontaminator idles unless a player in its area has radiation above 0.
     */
    protected boolean autoShutOff = false;

    /**
     * In creative mode energyCapacity and maxTransfer are ignored and a fixed full store is used;
     * both storage types built here extend ModEnergyStorage, so the instanceof checks below
     * succeed.
     */
    public AbstractPoweredBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state,
                                     int inventorySize, int energyCapacity, int maxTransfer, boolean creativeMode) {
        super(type, pos, state);

        this.itemHandler = new ItemStackHandler(inventorySize);

        if (creativeMode) {
            this.energyStorage = new CreativeEnergyStorage();
        } else {
            this.energyStorage = new ModEnergyStorage(energyCapacity, maxTransfer);
        }

        this.exposedEnergyStorage = new ReceiveOnlyEnergyStorage(this.energyStorage);

        this.lazyItemHandler = LazyOptional.empty();
        this.lazyEnergyHandler = LazyOptional.empty();
    }

    /**
     * Synced slots: 0 progress, 1 maxProgress, 2 stored energy, 3 capacity, 4 redstone mode, 5
     * auto shut-off as 0/1, 6 left for subclasses (always 0 here), 7 energy received last tick, 8
     * energy extracted last tick. The game syncs each slot as 16 bits, so 2 and 3 hold the low
     * halves of stored energy and capacity and 9 and 10 their high halves.
     */
    protected final ContainerData data = new ContainerData() {
        // Example: with 70000 stored, slot 2 is 70000 & 0xFFFF = 4464 and slot 9 is 70000 >>> 16 =
        // 1, and 1 << 16 | 4464 gives 70000 back.
        @Override
        public int m_6413_(int index) {
            return switch (index) {
                case 0 -> progress;
                case 1 -> maxProgress;
                case 2 -> energyStorage.getEnergyStored() & 0xFFFF;
                case 3 -> energyStorage.getMaxEnergyStored() & 0xFFFF;
                case 4 -> redstoneMode;
                case 5 -> autoShutOff ? 1 : 0;
                case 6 -> 0;
                case 7 -> energyStorage instanceof ModEnergyStorage modES ? modES.getLastTransferRate() : 0; // Input rate (in)
                case 8 -> energyStorage instanceof ModEnergyStorage modES ? modES.getLastExtractionRate() : 0; // Output rate (out)
                case 9 -> energyStorage.getEnergyStored() >>> 16;
                case 10 -> energyStorage.getMaxEnergyStored() >>> 16;
                default -> 0;
            };
        }

        // Only progress, maxProgress, redstone mode and auto shut-off can be written; energy and
        // rate slots are derived from the store, so writes to them or to any index the switch
        // omits change nothing.
        @Override
        public void m_8050_(int index, int value) {
            switch (index) {
                case 0 -> progress = value;
                case 1 -> maxProgress = value;
                case 4 -> redstoneMode = value;
                case 5 -> autoShutOff = value != 0;
                case 8 -> {
                    // Rate fields are read-only from client's perspective
                }
            }
        }

        @Override
        public int m_6499_() {
            return 11;
        }
    };

    /**
     * Out-of-range values are clamped, so 5 becomes 2 and -1 becomes 0.
     */
    public void setRedstoneMode(int mode) {
        this.redstoneMode = org.joml.Math.clamp(0, 2, mode);
        this.m_6596_();
    }

    public void toggleAutoShutOff() {
        this.autoShutOff = !this.autoShutOff;
        this.m_6596_();
    }

    /**
     * Any redstoneMode other than 0, 1 or 2 keeps the machine off.
     */
    protected boolean canActivateBasedOnRedstone(Level level, BlockPos pos) {
        boolean receivingRedstone = level.m_276867_(pos);
        return switch (redstoneMode) {
            case 0 -> receivingRedstone;
            case 1 -> !receivingRedstone;
            case 2 -> true;
            default -> false;
        };
    }

    @NotNull
    @Override
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            return lazyItemHandler.cast();
        }
        if (cap == ForgeCapabilities.ENERGY) {
            return lazyEnergyHandler.cast();
        }
        return super.getCapability(cap, side);
    }

    /**
     * The suppliers return the existing handlers, so every capability holder shares the same
     * instances.
     */
    @Override
    public void onLoad() {
        super.onLoad();
        this.lazyItemHandler = LazyOptional.of(() -> itemHandler);
        this.lazyEnergyHandler = LazyOptional.of(() -> exposedEnergyStorage);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        this.lazyItemHandler.invalidate();
        this.lazyEnergyHandler.invalidate();
    }

    /**
     * Copies each slot's stack into a temporary SimpleContainer, the form Containers.m_19002_
     * takes; nothing is dropped while f_58857_ is null.
     */
    public void drops() {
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
        nbt.m_128365_("inventory", itemHandler.serializeNBT());
        nbt.m_128405_("machine.progress", progress);
        nbt.m_128405_("machine.maxProgress", maxProgress);
        nbt.m_128405_("machine.energyStored", energyStorage.getEnergyStored());
        nbt.m_128405_("machine.redstoneMode", redstoneMode);
        nbt.m_128379_("machine.autoShutOff", autoShutOff);
    }

    @Override
    public void m_142466_(@NotNull CompoundTag nbt) {
        super.m_142466_(nbt);
        itemHandler.deserializeNBT(nbt.m_128469_("inventory"));
        progress = nbt.m_128451_("machine.progress");
        maxProgress = nbt.m_128451_("machine.maxProgress");
        if (energyStorage instanceof ModEnergyStorage modES) {
            modES.setEnergyStored(nbt.m_128451_("machine.energyStored"));
        }
        redstoneMode = nbt.m_128451_("machine.redstoneMode");
        autoShutOff = nbt.m_128471_("machine.autoShutOff");
    }

    /**
     * Rolls the per-tick counters; the decontaminator calls this before extracting, so its slot 8
     * shows the previous tick's draw.
     */
    public void serverTick(Level level, BlockPos pos, BlockState state) {
        if (energyStorage instanceof ModEnergyStorage modES) {
            modES.tick();
        }
    }

    /**
     * Client-side tick for particles and sounds. Does nothing by default; subclasses override it.
     */
    @OnlyIn(Dist.CLIENT)
    public void clientTick(Level level, BlockPos pos, BlockState state) {
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
    }

    @NotNull
    @Override
    public abstract Component m_5446_();

    @Nullable
    @Override
    public abstract AbstractContainerMenu m_7208_(int containerId, @NotNull Inventory playerInventory, @NotNull Player player);

    /**
     * Subclasses may return a wrapper around data instead, as the decontaminator does for slot 6.
     */
    public ContainerData getContainerData() {
        return data;
    }

    /**
     * Counts only committed transfers; simulated calls leave the counters alone. The Forge
     * constructor uses maxTransfer as both the receive and the extract limit per call.
     */
    private static class ModEnergyStorage extends EnergyStorage {
        private int receivedLastTick = 0;
        private int receivedThisTick = 0;
        private int extractedLastTick = 0;
        private int extractedThisTick = 0;

        public ModEnergyStorage(int capacity, int maxTransfer) {
            super(capacity, maxTransfer);
        }

        /**
         * Example with a 10000 capacity: 12000 becomes 10000 and -5 becomes 0.
         */
        public void setEnergyStored(int amount) {
            this.energy = org.joml.Math.clamp(0, this.capacity, amount);
        }

        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            int received = super.receiveEnergy(maxReceive, simulate);
            if (!simulate) {
                receivedThisTick += received;
            }
            return received;
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            int extracted = super.extractEnergy(maxExtract, simulate);
            if (!simulate) {
                extractedThisTick += extracted;
            }
            return extracted;
        }

        public int getLastTransferRate() {
            return receivedLastTick;
        }

        public int getLastExtractionRate() {
            return extractedLastTick;
        }

        /**
         * Example: 100 received during one tick becomes receivedLastTick at the next call, and the
         * running total restarts at 0.
         */
        public void tick() {
            receivedLastTick = receivedThisTick;
            receivedThisTick = 0;
            extractedLastTick = extractedThisTick;
            extractedThisTick = 0;
        }
    }

    /**
     * Reports 50000 of 50000 stored and accepts or supplies any requested amount, simulated or
     * not, without changing state; it never reaches the counting overrides, and its rates are
     * fixed at 0.
     */
    private static class CreativeEnergyStorage extends ModEnergyStorage {
        public CreativeEnergyStorage() {
            super(50000, Integer.MAX_VALUE);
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

        @Override
        public int getLastTransferRate() {
            return 0;
        }

        @Override
        public int getLastExtractionRate() {
            return 0;
        }
    }

    /**
     * Neighbours can push energy through it, but canExtract is false and extractEnergy returns 0.
     */
    private static final class ReceiveOnlyEnergyStorage implements IEnergyStorage {
        private final IEnergyStorage delegate;

        private ReceiveOnlyEnergyStorage(IEnergyStorage delegate) {
            this.delegate = delegate;
        }

        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            return delegate.receiveEnergy(maxReceive, simulate);
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            return 0;
        }

        @Override
        public int getEnergyStored() {
            return delegate.getEnergyStored();
        }

        @Override
        public int getMaxEnergyStored() {
            return delegate.getMaxEnergyStored();
        }

        @Override
        public boolean canExtract() {
            return false;
        }

        @Override
        public boolean canReceive() {
            return delegate.canReceive();
        }
    }
}
