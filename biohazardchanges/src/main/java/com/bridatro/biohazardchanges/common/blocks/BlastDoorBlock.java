/*
 * A multi-block door of 50 positions, all holding this block. Placing one block fills a 10 by 5
 * area with parts, breaking any part clears the rest, and using any part toggles the door. Parts
 * find their master by searching back from their own position, and only the master's block entity
 * ticks, on the server. The door's shape shrinks from the bottom as PROGRESS climbs, and at 15 it
 * stops blocking movement.
 */
package com.bridatro.biohazardchanges.common.blocks;

import com.bridatro.biohazardchanges.common.blocks.blockentity.BlastDoorBE;
import com.bridatro.biohazardchanges.common.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A 10 wide (toward FACING's clockwise side) by 5 high door. The placed block is the master: it
 * holds the BlastDoorBE, whose ticker writes PROGRESS into every part.
 */
public class BlastDoorBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    /**
     * Opening stage, from 0 closed to 15 open; each step removes one pixel slice from the block's
     * shape.
     */
    public static final IntegerProperty PROGRESS = IntegerProperty.m_61631_("progress", 0, 15);
    /**
     * True only at the placed position; the 49 parts written in m_6402_ carry false, and only a
     * true state gets a block entity.
     */
    public static final BooleanProperty MASTER = BooleanProperty.m_61465_("master");

    public static final int WIDTH = 10;
    public static final int HEIGHT = 5;

    public BlastDoorBlock(Properties properties) {
        super(properties);
        // Default state: facing NORTH, closed and master, so the block that gets placed is the
        // master.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(PROGRESS, 0).m_61124_(MASTER, true));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, PROGRESS, MASTER);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockState state = m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
        Direction leftDir = state.m_61143_(FACING).m_122427_();
        // The whole area must be free, or the door is not placed.
        for (int x = 0; x < WIDTH; x++) for (int y = 0; y < HEIGHT; y++) {
            // One failing position among the 50 cancels placement by returning null.
            if (!context.m_43725_().m_8055_(context.m_8083_().m_5484_(leftDir, x).m_6630_(y)).m_60629_(context)) return null;
        }
        return state;
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        Direction leftDir = state.m_61143_(FACING).m_122427_();
        for (int x = 0; x < WIDTH; x++) for (int y = 0; y < HEIGHT; y++) {
            // Skips (0, 0), the master itself, and writes the other 49 positions as copies of the
            // master's state with MASTER set to false, using flag 3 for each write.
            if (x != 0 || y != 0) level.m_7731_(pos.m_5484_(leftDir, x).m_6630_(y), state.m_61124_(MASTER, false), 3);
        }
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // The master is found from the broken part, so breaking any part, not only the master,
        // clears the door; if no master is found, only this block goes.
        BlastDoorBE door = findDoor(level, pos, state);
        if (door != null) {
            BlockPos origin = door.m_58899_();
            Direction leftDir = state.m_61143_(FACING).m_122427_();
            for (int x = 0; x < WIDTH; x++) for (int y = 0; y < HEIGHT; y++) {
                BlockPos p = origin.m_5484_(leftDir, x).m_6630_(y);
                // The broken position is left to the super call, and only blocks still of this
                // type are replaced, so other blocks in the area survive.
                if (!p.equals(pos) && level.m_8055_(p).m_60734_() == this) level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
            }
        }
        super.m_5707_(level, pos, state, player);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!level.f_46443_) {
            BlastDoorBE door = findDoor(level, pos, state);
            // Only the server toggles; a part with no master found does nothing.
            if (door != null) door.toggle();
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /**
     * The block's 16 slices (pixels) give way one per PROGRESS step, from the bottom up; at 15 the
     * top slice is left, so the open door can still be aimed at and closed.
     */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Example: PROGRESS 4 gives a box from y 4 to 16, 12 pixels tall; PROGRESS 0 gives the
        // full block.
        return m_49796_(0, state.m_61143_(PROGRESS), 0, 16, 16, 16);
    }

    /** Open (15), nothing is in the way. */
    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return state.m_61143_(PROGRESS) == 15 ? Shapes.m_83040_() : m_5940_(state, level, pos, context);
    }

    /**
     * The master whose area holds this part: searched toward the counter-clockwise side and down.
     */
    @Nullable
    private static BlastDoorBE findDoor(Level level, BlockPos pos, BlockState state) {
        Direction leftDir = state.m_61143_(FACING).m_122427_();
        for (int x = 0; x < WIDTH; x++) for (int y = 0; y < HEIGHT; y++) {
            // Reverses the placement offsets: a part placed 3 along leftDir and 2 up is found at x
            // 3, y 2. The first block entity of this type met wins, scanning x from 0 and, for
            // each x, y from 0.
            if (level.m_7702_(pos.m_5484_(leftDir, -x).m_6625_(y)) instanceof BlastDoorBE door) return door;
        }
        return null;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Only the master gets a block entity; parts have none and reach it through findDoor.
        return state.m_61143_(MASTER) ? new BlastDoorBE(pos, state) : null;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // The server ticker is given only on a server level and only for the blast door block
        // entity type; the cast relies on that type check.
        return !level.f_46443_ && type == ModBlockEntities.BLAST_DOOR_BE.get() ? (BlockEntityTicker<T>) BlastDoorBE.SERVER_TICKER : null;
    }
}
