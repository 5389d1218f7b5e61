/*
 * Block entity for a powered absorber that marks a square of chunks around itself in
 * SafeChunkRegistryAPI while running, and mirrors each chunk change to clients through
 * NetworkHandler. The static tick dispatches to serverTick or clientTick. serverTick switches the
 * f_61443_ state property on redstone and stored energy, updates the registry and clients on each
 * switch, and drains energy while on. clientTick draws particles and keeps a looping sound alive.
 * onLoad brings the registry back in line with the saved property.
 */
package com.bridatro.radioactive.common.blockentities;

import com.bridatro.radioactive.client.sound.RadiationAbsorberSoundInstance;
import com.bridatro.radioactive.common.menu.RadiationAbsorberMenu;
import com.bridatro.radioactive.common.network.NetworkHandler;
import com.bridatro.radioactive.common.radiation.spatial.SafeChunkRegistryAPI;
import com.bridatro.radioactive.common.registry.ModBlockEntities;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RadiationAbsorberBlockEntity extends AbstractPoweredBlockEntity {
    /**
     * Base energy per covered chunk per tick, before dividing by the tier's efficiency factor.
     */
    private static final int ENERGY_USAGE_PER_CHUNK = 20;
    private static final float RADIATION_ABSORPTION_RATE = 1.0f;
    private int tier = 1;

    @OnlyIn(Dist.CLIENT)
    private RadiationAbsorberSoundInstance radiationAbsorberSound;

    public RadiationAbsorberBlockEntity(BlockPos pos, BlockState state, int tier, boolean isCreative) {
        // Capacity grows with the square of the covered width: tier 1 gives 10000, tier 2 gives
        // 90000, tier 3 gives 250000.
        super(ModBlockEntities.RADIATION_ABSORBER.get(), pos, state, 0, 10000 * (int)Math.pow((tier * 2 - 1), 2), 100 * tier, isCreative);
        this.tier = tier;
        this.maxProgress = 100;
    }

    public static void tick(Level level, BlockPos pos, BlockState state, RadiationAbsorberBlockEntity entity) {
        if (level.m_5776_()) {
            entity.clientTick(level, pos, state);
        } else {
            entity.serverTick(level, pos, state);
        }
    }

    /**
     * Visits a (2·range+1) square of chunk positions centred on center. Range 0 visits only
     * center, and a negative range visits none.
     */
    public static void forEachChunk(ChunkPos center, int range, Consumer<ChunkPos> fn) {
        for (int dx = -range; dx <= range; dx++) {
            for (int dz = -range; dz <= range; dz++) {
                fn.accept(new ChunkPos(center.f_45578_ + dx, center.f_45579_ + dz));
            }
        }
    }

    /** The chunks around its own that it keeps safe while on. */
    public int getRange() {
        // Tier 1 covers only its own chunk, and tier 2 also covers the eight chunks around it.
        return tier - 1;
    }

    @Override
    public void serverTick(Level level, BlockPos pos, BlockState state) {
        // Returns early when m_5776_ is true, matching the branch that tick sends to clientTick.
        if (level.m_5776_()) return;
        super.serverTick(level, pos, state);

        boolean shouldBeOn = canActivateBasedOnRedstone(level, pos);
        boolean isCurrentlyOn = state.m_61143_(BlockStateProperties.f_61443_);

        int range = tier - 1;
        ChunkPos center = new ChunkPos(pos);

        // The number of chunks in the square, for example 9 at tier 2.
        int chunks = (int) Math.pow(((range * 2) + 1), 2);
        float efficiencyFactor = 0.5f * tier + 0.5f;
        // The int product is divided by a float and then truncated. Tier 1 needs 20 per tick, tier
        // 2 needs 180/1.5 = 120, and tier 3 needs 500/2.0 = 250.
        int energyNeededPerTick = (int)((ENERGY_USAGE_PER_CHUNK * chunks) / efficiencyFactor);

        // A simulated extraction that only counts as sufficient when the full amount could be
        // taken.
        boolean hasSufficientEnergy = energyStorage.extractEnergy(energyNeededPerTick, true) == energyNeededPerTick;

        // Registry and client updates happen only on a transition, so the same chunks are not
        // re-marked on every tick while the state stays the same.
        if (shouldBeOn && !isCurrentlyOn && hasSufficientEnergy) {
            level.m_7731_(pos, state.m_61124_(BlockStateProperties.f_61443_, true), 3);

            SafeChunkRegistryAPI.modifyRange(level, center, range, true);
            forEachChunk(center, range, cp -> NetworkHandler.sendSafeChunkPacketToClients(level, cp, true));
        } else if ((!shouldBeOn || !hasSufficientEnergy) && isCurrentlyOn) {
            level.m_7731_(pos, state.m_61124_(BlockStateProperties.f_61443_, false), 3);

            SafeChunkRegistryAPI.modifyRange(level, center, range, false);
            forEachChunk(center, range, cp -> NetworkHandler.sendSafeChunkPacketToClients(level, cp, false));
        }

        // Reads the state passed into this tick, not the one just written above. Draining
        // therefore starts the tick after switching on, and still happens on the tick it switches
        // off.
        if (state.m_61143_(BlockStateProperties.f_61443_)) {
            energyStorage.extractEnergy(energyNeededPerTick, false);
        }
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void clientTick(Level level, BlockPos pos, BlockState state) {
        if (state.m_61143_(BlockStateProperties.f_61443_)) {
            spawnAbsorptionParticles(level, pos);

            // A new sound instance is created and played only when there is none yet or when
            // m_7801_ reports true for the current one, which avoids stacking sounds every tick.
            if (radiationAbsorberSound == null || radiationAbsorberSound.m_7801_()) {
                radiationAbsorberSound = new RadiationAbsorberSoundInstance(this);
                Minecraft.m_91087_().m_91106_().m_120367_(radiationAbsorberSound);
            }
        }
    }

    @OnlyIn(Dist.CLIENT)
    private void spawnAbsorptionParticles(Level level, BlockPos pos) {
        double centerX = pos.m_123341_() + 0.5;
        double centerY = pos.m_123342_() + 0.5;
        double centerZ = pos.m_123343_() + 0.5;

        // Three particles per tick, each offset by a random spread scaled by 0.25 around the block
        // centre, with a small upward velocity.
        for (int i = 0; i < 3; i++) {
            double spreadX = (level.f_46441_.m_188500_() - 0.5) * 0.25;
            double spreadY = (level.f_46441_.m_188500_() - 0.5) * 0.25;
            double spreadZ = (level.f_46441_.m_188500_() - 0.5) * 0.25;

            level.m_7106_(ParticleTypes.f_123762_,
                    centerX + spreadX, centerY + spreadY, centerZ + spreadZ,
                    0, 0.05, 0);
        }
    }

    @Override
    @NotNull
    public Component m_5446_() {
        return Component.m_237115_("block.radioactive.radiation_absorber");
    }

    @Override
    @Nullable
    public AbstractContainerMenu m_7208_(int id, @NotNull Inventory inv, @NotNull Player player) {
        return new RadiationAbsorberMenu(id, inv, this, getContainerData());
    }

    @Override
    public void drops() {
        super.drops();
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (this.f_58857_ != null && !this.f_58857_.m_5776_()) {
            BlockState currentState = this.m_58900_();
            boolean isLitOnLoad = currentState.m_61143_(BlockStateProperties.f_61443_);
            int range = tier - 1;
            ChunkPos center = new ChunkPos(this.f_58858_);

            // Passes the stored property straight through, so a block saved as on re-marks its
            // chunks and one saved as off clears them, and clients receive the same value.
            SafeChunkRegistryAPI.modifyRange(this.f_58857_, center, range, isLitOnLoad);

            forEachChunk(center, range, cp -> NetworkHandler.sendSafeChunkPacketToClients(this.f_58857_, cp, isLitOnLoad));
        }
    }
}
