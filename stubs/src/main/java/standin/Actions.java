// Stand-in for the host (Minecraft): what a player does with the mouse (use on a block, use an item, break a block) and an explosion.
package standin;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;

import java.util.List;

public final class Actions {
    private Actions() {}

    private static BlockHitResult hit(BlockPos pos, Direction face) {
        Vec3 c = Vec3.m_82512_(pos).m_82520_(face.m_122429_() * 0.5, face.m_122430_() * 0.5, face.m_122431_() * 0.5);
        return new BlockHitResult(c, face, pos, false);
    }

    /** Right click on a block face: RightClickBlock, the block's use first, then the held item's useOn (placing a block item). */
    public static InteractionResult useItemOn(ServerPlayer player, InteractionHand hand, BlockPos pos, Direction face) {
        Level level = player.m_9236_();
        BlockHitResult hit = hit(pos, face);
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos, face))) return InteractionResult.PASS;
        BlockState state = level.m_8055_(pos);
        InteractionResult r = state.m_60734_().m_6227_(state, level, pos, player, hand, hit);
        if (r == InteractionResult.SUCCESS || r == InteractionResult.CONSUME) return r;
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_41619_()) return InteractionResult.PASS;
        return stack.m_41720_().m_6225_(new UseOnContext(player, hand, hit));
    }

    /** Right click on a block with an empty main hand (the block's use, top face). */
    public static InteractionResult useBlock(ServerPlayer player, BlockPos pos) {
        Level level = player.m_9236_();
        BlockState state = level.m_8055_(pos);
        if (state.m_60808_(level, pos).m_83281_()) return InteractionResult.PASS; // no outline: nothing to aim at
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, Direction.UP))) return InteractionResult.PASS;
        return state.m_60734_().m_6227_(state, level, pos, player, InteractionHand.MAIN_HAND, hit(pos, Direction.UP));
    }

    /** Right click in the air: the item's use; a started eat/drink use is finished at once (m_5922_). */
    public static InteractionResultHolder<ItemStack> useItem(ServerPlayer player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        Item item = stack.m_41720_();
        InteractionResultHolder<ItemStack> r = item.m_7203_(player.m_9236_(), player, hand);
        if (r.getObject() != stack) player.m_21008_(hand, r.getObject());
        if (player.isUsingItem() && player.m_21211_() == player.m_21120_(hand)) {
            UseAnim anim = item.m_6164_(player.m_21211_());
            if (anim == UseAnim.EAT || anim == UseAnim.DRINK) player.completeUsingItem();
        }
        return r;
    }

    /** Breaks a block: BreakEvent (cancellable), playerWillDestroy, removal; a survival player gets the block's item dropped. */
    public static void breakBlock(ServerPlayer player, BlockPos pos) {
        Level level = player.m_9236_();
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) return;
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) return;
        state.m_60734_().m_5707_(level, pos, state, player);
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        Item drop = state.m_60734_().m_5456_();
        if (!player.m_7500_() && drop != null)
            level.m_7967_(new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, new ItemStack(drop)));
    }

    /** An explosion: ExplosionEvent.Start (cancellable), blocks collected, ExplosionEvent.Detonate (may edit the list), removal unless it keeps blocks. */
    public static void explode(ServerLevel level, Vec3 center, float radius, Explosion.BlockInteraction interaction) {
        Explosion e = new Explosion(level, null, center.f_82479_, center.f_82480_, center.f_82481_, radius, interaction);
        if (MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Start(level, e))) return;
        e.m_46061_();
        List<Entity> hitEntities = level.m_6443_(Entity.class, new AABB(center, center).m_82400_(radius * 2), x -> true);
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, e, hitEntities));
        e.m_46075_(true);
    }
}
