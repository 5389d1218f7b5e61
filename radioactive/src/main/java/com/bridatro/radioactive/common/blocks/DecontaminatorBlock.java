/*
 * Ties the decontaminator machine to its own block entity: placing the block creates a
 * DecontaminatorBlockEntity, and the ticker passes each tick to that entity's static tick method,
 * which chooses client or server work. The menu, item drops and the LIT state all come from
 * AbstractPoweredBlock.
 */
package com.bridatro.radioactive.common.blocks;

import com.bridatro.radioactive.common.blockentities.DecontaminatorBlockEntity;
import com.bridatro.radioactive.common.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The decontaminator machine. LIT is set by its block entity while it works.
 */
public class DecontaminatorBlock extends AbstractPoweredBlock {
    public DecontaminatorBlock(Properties properties) {
        super(properties);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new DecontaminatorBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // m_152132_ gives a ticker only when the requested type is the DECONTAMINATOR type and
        // null otherwise; it is returned on both sides, so tick does the split.
        return m_152132_(type, ModBlockEntities.DECONTAMINATOR.get(), DecontaminatorBlockEntity::tick);
    }
}
