/*
 * Runs a powered decontaminator that, on each server tick, draws energy and lowers the radiation
 * of players inside a cube above the block. It works only when the redstone mode allows it and,
 * with auto shut-off on, only while some player in range is irradiated. The server records whether
 * it worked in a boolean block state property, and clientTick reads that property to spawn
 * particles and keep a sound playing. The cube's width, 1, 3 or 5, reaches the menu through slot 6
 * of a wrapping ContainerData and is saved alongside the base fields.
 */
package com.bridatro.radioactive.common.blockentities;

import com.bridatro.radioactive.client.sound.DecontaminatorSoundInstance;
import com.bridatro.radioactive.common.menu.DecontaminatorMenu;
import com.bridatro.radioactive.common.radiation.RadiationHelper;
import com.bridatro.radioactive.common.registry.ModBlockEntities;

import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DecontaminatorBlockEntity extends AbstractPoweredBlockEntity {

    /**
     * Cost per tick at the default size of 3; other sizes scale it by volume.
     */
    private static final int BASE_ENERGY_USAGE_PER_TICK = 20;
    private static final int DECONTAMINATION_SIZE = 3;
    /**
     * Largest radiation drop per player per tick.
     */
    private static final float RADIATION_REDUCTION_PER_TICK = 5.0f;

    private static final Random RANDOM = new Random();
    private static final int PARTICLES_PER_TICK = 3;
    private static final double PARTICLE_SPEED = 0.05;
    private static final double PARTICLE_SPREAD = 0.25;

    /**
     * Only 1, 3 or 5 is kept; setDeconSize and the load override both fall back to 3.
     */
    protected int deconSize = DECONTAMINATION_SIZE;

    @OnlyIn(Dist.CLIENT)
    private DecontaminatorSoundInstance decontaminatorSound;

    /**
     * No item slots, a 10000 buffer and 100 per transfer call; the size 5 cost of 92 stays under
     * that limit, so a single extractEnergy call takes the full cost.
     */
    public DecontaminatorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DECONTAMINATOR.get(), pos, state,
                0,
                10000,
                100,
                false);
        // One progress cycle is 100 active ticks; serverTick wraps progress back to 0 after 99.
        this.maxProgress = 100;
    }

    /**
     * Shared ticker entry that splits on the level's side check: the true branch runs clientTick
     * and the other runs serverTick.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, DecontaminatorBlockEntity entity) {
        if (level.m_5776_()) {
            entity.clientTick(level, pos, state);
        } else {
            entity.serverTick(level, pos, state);
        }
    }

    /**
     * For size 3, halfSize is 1, so the corners are offset from pos by (-1, 1, -1) and (2, 4, 2),
     * a box 3 wide, deep and high starting one block up; size 1 gives (0, 1, 0) to (1, 2, 1), and
     * size 5 gives (-2, 1, -2) to (3, 6, 3).
     */
    private static AABB getDecontaminationArea(BlockPos pos, int size) {
        int halfSize = size / 2;
        return new AABB(pos.m_7918_(-halfSize, 1, -halfSize),
                       pos.m_7918_(halfSize + 1, size + 1, halfSize + 1));
    }

    private static void spawnDecontaminationParticles(Level level, BlockPos pos, BlockState state, int size) {
        // facing is fixed at UP, so particles start 0.55 above the block centre, the Y spread
        // stays 0 and the base motion points up.
        Direction facing = Direction.UP;

        double x = pos.m_123341_() + 0.5;
        double y = pos.m_123342_() + 0.5;
        double z = pos.m_123343_() + 0.5;

        x += facing.m_122429_() * 0.55;
        y += facing.m_122430_() * 0.55;
        z += facing.m_122431_() * 0.55;

        // Spread scales with size: 1 gives 0.33, 3 gives 1.0 and 5 about 1.67, so at size 3 each
        // offset lies within ±0.125 (0.5 × 0.25).
        double particleSpreadScale = size / 3.0;

        for (int i = 0; i < PARTICLES_PER_TICK; i++) {
            double spreadX = 0, spreadY = 0, spreadZ = 0;
            if (facing.m_122434_() != Direction.Axis.X) {
                spreadX = (RANDOM.nextDouble() - 0.5) * PARTICLE_SPREAD * particleSpreadScale;
            }
            if (facing.m_122434_() != Direction.Axis.Y) {
                spreadY = (RANDOM.nextDouble() - 0.5) * PARTICLE_SPREAD * particleSpreadScale;
            }
            if (facing.m_122434_() != Direction.Axis.Z) {
                spreadZ = (RANDOM.nextDouble() - 0.5) * PARTICLE_SPREAD * particleSpreadScale;
            }

            double motionX = facing.m_122429_() * PARTICLE_SPEED;
            double motionY = facing.m_122430_() * PARTICLE_SPEED;
            double motionZ = facing.m_122431_() * PARTICLE_SPEED;

            // Adds up to ±0.005 to each motion component.
            motionX += (RANDOM.nextDouble() - 0.5) * 0.01;
            motionY += (RANDOM.nextDouble() - 0.5) * 0.01;
            motionZ += (RANDOM.nextDouble() - 0.5) * 0.01;

            level.m_7106_(
                ParticleTypes.f_123806_,
                x + spreadX, y + spreadY, z + spreadZ,
                motionX, motionY, motionZ
            );
        }
    }

    @Override
    public ContainerData getContainerData() {
        // Builds a fresh wrapper on each call. Index 6, which is always 0 in the base data, reads
        // and writes deconSize, and every other index goes to the base data, keeping the same
        // 11-slot count.
        return new ContainerData() {
            @Override
            public int m_6413_(int index) {
                if (index == 6) {
                    return deconSize;
                }
                return data.m_6413_(index);
            }

            @Override
            public void m_8050_(int index, int value) {
                if (index == 6) {
                    setDeconSize(value);
                } else {
                    data.m_8050_(index, value);
                }
            }

            @Override
            public int m_6499_() {
                return 11;
            }
        };
    }

    /**
     * Any value other than 1 or 5 becomes 3, so a menu sending 4 gets the default size.
     */
    public void setDeconSize(int size) {
        this.deconSize = switch (size) {
            case 1, 5 -> size;
            default -> DECONTAMINATION_SIZE;
        };
        this.m_6596_();
    }

    @Override
    public void serverTick(Level level, BlockPos pos, BlockState state) {
        // Runs first so the counters roll over before this tick's extraction, which the rate slot
        // then reports one tick later.
        super.serverTick(level, pos, state);

        boolean canActivate = canActivateBasedOnRedstone(level, pos);
        AABB area = getDecontaminationArea(pos, deconSize);
        List<Player> playersInRange = level.m_45976_(Player.class, area);

        // With auto shut-off off the machine always wants to work; with it on, one player in range
        // with radiation above 0 is enough.
        boolean needsWork = !autoShutOff;

        if (autoShutOff) {
            needsWork = false;
            for (Player player : playersInRange) {
                if (RadiationHelper.getRadiation(player) > 0) {
                    needsWork = true;
                    break;
                }
            }
        }

        // Energy cost scales with the area's volume, relative to a 3x3x3 area
        int energyUsage = Math.max(1, (int)(BASE_ENERGY_USAGE_PER_TICK * Math.pow(deconSize, 3) / 27));

        // The cast truncates, but never below 1: size 1 costs 1 per tick, size 3 costs 20, and
        // size 5 costs 92 (20*125/27 = 92.6).
        if (canActivate && needsWork && energyStorage.getEnergyStored() >= energyUsage) {
            energyStorage.extractEnergy(energyUsage, false);
            // The same state property drives the particles and sound in clientTick.
            // The state is written on every tick, whether or not the property changed.
            level.m_7731_(pos, state.m_61124_(BlockStateProperties.f_61443_, true), 3);

            for (Player player : playersInRange) {
                float currentRadiation = RadiationHelper.getRadiation(player);
                if (currentRadiation > 0) {
                    // The drop is capped at the current level, so radiation never goes below 0:
                    // 3.2 gives -3.2, and 12 gives -5.
                    float reduction = -Math.min(RADIATION_REDUCTION_PER_TICK, currentRadiation);
                    RadiationHelper.addRadiation(player, reduction);
                }
            }

            // Loops from 0 to 99; the count is only stored and synced here and does not gate the
            // effect.
            progress = (progress + 1) % maxProgress;
        } else {
            // Idle ticks, including ticks with too little energy, clear the property and reset
            // progress, so clientTick stops spawning particles.
            level.m_7731_(pos, state.m_61124_(BlockStateProperties.f_61443_, false), 3);
            progress = 0;
        }
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void clientTick(Level level, BlockPos pos, BlockState state) {
        if (state.m_61143_(BlockStateProperties.f_61443_)) {
            spawnDecontaminationParticles(level, pos, state, deconSize);

            // A new sound instance is queued only when none exists or the current one returns true
            // from m_7801_, so a running one is not doubled.
            if (decontaminatorSound == null || decontaminatorSound.m_7801_()) {
                decontaminatorSound = new DecontaminatorSoundInstance(this);
                Minecraft.m_91087_().m_91106_().m_120367_(decontaminatorSound);
            }
        }
    }

    @Override
    protected void m_183515_(CompoundTag nbt) {
        super.m_183515_(nbt);
        nbt.m_128405_("machine.deconSize", deconSize);
    }

    @Override
    public void m_142466_(@NotNull CompoundTag nbt) {
        super.m_142466_(nbt);
        // Values other than 1, 3 or 5 fall back to 3, the same rule setDeconSize applies.
        deconSize = nbt.m_128451_("machine.deconSize");
        if (deconSize != 1 && deconSize != 3 && deconSize != 5) {
            deconSize = DECONTAMINATION_SIZE;
        }
    }

    @NotNull
    @Override
    public Component m_5446_() {
        return Component.m_237115_("block.radioactive.decontaminator");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int containerId, @NotNull Inventory playerInventory, @NotNull Player player) {
        // Passes the wrapped data, so the menu sees deconSize in slot 6.
        return new DecontaminatorMenu(containerId, playerInventory, this, getContainerData());
    }

    @Override
    public void drops() {
        super.drops();
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
    }
}
