/*
 * A block with a BirthdayButtonBE that passes every use by a player to that block entity's
 * onInteract.
 */
package com.bridatro.biohazardchanges.common.blocks;

import com.bridatro.biohazardchanges.common.blocks.blockentity.BirthdayButtonBE;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class BirthdayButtonBlock extends Block implements EntityBlock {
    public BirthdayButtonBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new BirthdayButtonBE(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // If the block entity is missing or of another type, nothing is done, but the same result
        // is still returned.
        if (level.m_7702_(pos) instanceof BirthdayButtonBE button) {
            button.onInteract(player); // returns at once on the client
        }
        // The result depends only on which side runs the call, not on what onInteract did.
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
