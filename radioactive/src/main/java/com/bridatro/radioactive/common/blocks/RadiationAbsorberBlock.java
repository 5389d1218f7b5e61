package com.bridatro.radioactive.common.blocks;

import com.bridatro.radioactive.common.blockentities.RadiationAbsorberBlockEntity;
import com.bridatro.radioactive.common.network.NetworkHandler;
import com.bridatro.radioactive.common.radiation.spatial.SafeChunkRegistryAPI;
import com.bridatro.radioactive.common.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * A radiation absorber of one tier. While LIT, its block entity keeps the chunks within tier - 1
 * of its own chunk safe.
 */
public class RadiationAbsorberBlock extends AbstractPoweredBlock {
    // isCreative and tier are left to the block entity type's factory, which tells the blocks apart.
    public RadiationAbsorberBlock(Properties properties, boolean isCreative, int tier) {
        super(properties);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Built by the type's factory, as a block entity loaded from a saved chunk is, so both
        // get the same tier.
        return ModBlockEntities.RADIATION_ABSORBER.get().m_155264_(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        return m_152132_(type, ModBlockEntities.RADIATION_ABSORBER.get(), RadiationAbsorberBlockEntity::tick);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // The block entity only gives its range back when it switches off, so a lit absorber that
        // is removed gives that range back here; the base class then drops its items.
        if (!state.m_60713_(newState.m_60734_()) && !level.f_46443_ && state.m_61143_(LIT)
                && level.m_7702_(pos) instanceof RadiationAbsorberBlockEntity entity) {
            ChunkPos center = new ChunkPos(pos);
            int range = entity.getRange();
            SafeChunkRegistryAPI.modifyRange(level, center, range, false);
            RadiationAbsorberBlockEntity.forEachChunk(center, range, cp -> NetworkHandler.sendSafeChunkPacketToClients(level, cp, false));
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }
}
