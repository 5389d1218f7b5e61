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
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * While powered and holding enough energy, lowers the radiation of players standing in the box
 * above it.
 */
public class DecontaminatorBlockEntity extends AbstractPoweredBlockEntity {
    private static final int ENERGY_USAGE_PER_TICK = 20;
    private static final int DECONTAMINATION_SIZE = 3;
    private static final float RADIATION_REDUCTION_PER_TICK = 5.0f;
    private static final Random RANDOM = new Random();
    private static final int PARTICLES_PER_TICK = 3;
    private static final double PARTICLE_SPEED = 0.05;
    private static final double PARTICLE_SPREAD = 0.25;

    @OnlyIn(Dist.CLIENT)
    private DecontaminatorSoundInstance decontaminatorSound;

    public DecontaminatorBlockEntity(BlockPos pos, BlockState state) {
        // With no item slots, drops spawns nothing. A full buffer of 10000 lasts 500 ticks at 20
        // per tick.
        super(ModBlockEntities.DECONTAMINATOR.get(), pos, state, 0, 10000, 100, false);
        this.maxProgress = 78;
    }

    public static void tick(Level level, BlockPos pos, BlockState state, DecontaminatorBlockEntity entity) {
        if (level.m_5776_()) {
            entity.clientTick(level, pos, state);
        } else {
            entity.serverTick(level, pos, state);
        }
    }

    // 3x3x3 area directly above the block
    private static AABB getDecontaminationArea(BlockPos pos) {
        // The upper corner is a block edge, not a block. For a block at y 64 the box spans 65.0 to
        // 68.0, which is blocks 65 to 67, and one block either side in x and z.
        return new AABB(
                pos.m_7918_(-1, 1, -1),
                pos.m_7918_(2, 4, 2)
        );
    }

    private static void spawnDecontaminationParticles(Level level, BlockPos pos, BlockState state) {
        // With facing fixed to UP, particles start 0.55 above the centre, just over the top face,
        // and spread only in x and z.
        Direction facing = Direction.UP;
        double x = pos.m_123341_() + 0.5;
        double y = pos.m_123342_() + 0.5;
        double z = pos.m_123343_() + 0.5;

        x += facing.m_122429_() * 0.55;
        y += facing.m_122430_() * 0.55;
        z += facing.m_122431_() * 0.55;

        for (int i = 0; i < PARTICLES_PER_TICK; i++) {
            double spreadX = 0, spreadY = 0, spreadZ = 0;

            if (facing.m_122434_() != Direction.Axis.X) {
                spreadX = (RANDOM.nextDouble() - 0.5) * PARTICLE_SPREAD;
            }
            if (facing.m_122434_() != Direction.Axis.Y) {
                spreadY = (RANDOM.nextDouble() - 0.5) * PARTICLE_SPREAD;
            }
            if (facing.m_122434_() != Direction.Axis.Z) {
                spreadZ = (RANDOM.nextDouble() - 0.5) * PARTICLE_SPREAD;
            }

            double motionX = facing.m_122429_() * PARTICLE_SPEED;
            double motionY = facing.m_122430_() * PARTICLE_SPEED;
            double motionZ = facing.m_122431_() * PARTICLE_SPEED;

            // Adds jitter of at most 0.005 per axis on top of the 0.05 upward speed.
            motionX += (RANDOM.nextDouble() - 0.5) * 0.01;
            motionY += (RANDOM.nextDouble() - 0.5) * 0.01;
            motionZ += (RANDOM.nextDouble() - 0.5) * 0.01;

            level.m_7106_(ParticleTypes.f_123806_,
                    x + spreadX, y + spreadY, z + spreadZ,
                    motionX, motionY, motionZ);
        }
    }

    @Override
    public void serverTick(Level level, BlockPos pos, BlockState state) {
        boolean hasRedstoneSignal = level.m_276867_(pos);

        if (hasRedstoneSignal && hasEnoughEnergy()) {
            // Energy is taken before players are looked up, so the machine drains even with nobody
            // in range.
            energyStorage.extractEnergy(ENERGY_USAGE_PER_TICK, false);
            // The state is written on every tick, whether or not the property changed.
            level.m_7731_(pos, state.m_61124_(BlockStateProperties.f_61443_, true), 3);

            AABB area = getDecontaminationArea(pos);
            List<Player> playersInRange = level.m_45976_(Player.class, area);

            for (Player player : playersInRange) {
                float currentRadiation = RadiationHelper.getRadiation(player);
                // Players with no radiation are skipped. Every other player in the box loses 5 per
                // tick.
                if (currentRadiation > 0) {
                    RadiationHelper.addRadiation(player, -RADIATION_REDUCTION_PER_TICK);
                }
            }
        } else {
            level.m_7731_(pos, state.m_61124_(BlockStateProperties.f_61443_, false), 3);
        }
    }

    private boolean hasEnoughEnergy() {
        return energyStorage.getEnergyStored() >= ENERGY_USAGE_PER_TICK;
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void clientTick(Level level, BlockPos pos, BlockState state) {
        // Reads the f_61443_ property that serverTick sets, so client effects follow the block
        // state.
        if (state.m_61143_(BlockStateProperties.f_61443_)) {
            spawnDecontaminationParticles(level, pos, state);

            // A new sound starts only when none exists or the previous one reports m_7801_, so
            // sounds do not pile up each tick.
            if (decontaminatorSound == null || decontaminatorSound.m_7801_()) {
                decontaminatorSound = new DecontaminatorSoundInstance(this);
                Minecraft.m_91087_().m_91106_().m_120367_(decontaminatorSound);
            }
        }
    }

    @Override
    @NotNull
    public Component m_5446_() {
        return Component.m_237115_("block.radioactive.decontaminator");
    }

    @Override
    @Nullable
    public AbstractContainerMenu m_7208_(int id, @NotNull Inventory inv, @NotNull Player player) {
        return new DecontaminatorMenu(id, inv, this, getContainerData());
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
