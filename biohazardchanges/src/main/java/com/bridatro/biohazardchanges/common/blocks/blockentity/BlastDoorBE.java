/*
 * Drives a multi-block blast door from one block entity. toggle flips shouldOpen, and
 * SERVER_TICKER moves progress toward 1 or 0 by SPEED on each tick. Each time the 0 to 15 step
 * changes, the ticker copies it into the PROGRESS property of every BlastDoorBlock part in the
 * WIDTH by HEIGHT grid. Smoke is spawned once as opening starts and once when the door comes to
 * rest closed, and burstAfterClose limits that closing burst to a single tick. shouldOpen and
 * progress are saved and loaded, so a door reloaded mid-travel resumes from its stored progress.
 */
package com.bridatro.biohazardchanges.common.blocks.blockentity;

import com.bridatro.biohazardchanges.common.blocks.BlastDoorBlock;
import com.bridatro.biohazardchanges.common.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class BlastDoorBE extends BlockEntity implements GeoBlockEntity {

    /**
     * DEPLOY_ANIM is the controller's default; OPEN_ANIM and CLOSE_ANIM are reached only through
     * the "open" and "close" triggers that toggle fires.
     */
    protected static final RawAnimation DEPLOY_ANIM = RawAnimation.begin().thenPlayAndHold("animation.idle");
    protected static final RawAnimation OPEN_ANIM   = RawAnimation.begin().thenPlayAndHold("animation.open");
    protected static final RawAnimation CLOSE_ANIM  = RawAnimation.begin().thenPlayAndHold("animation.close");

    /* progress change per tick: full travel takes 220 ticks */
    private static final float SPEED = 0.0045454544F;

    /* SERVER  */
    public static final BlockEntityTicker<BlastDoorBE> SERVER_TICKER = (lvl,pos,st,be) -> {
        // Exits early when lvl.f_46443_ is set; everything below writes block states and spawns
        // particles.
        if (lvl.f_46443_) return;

        float target = be.shouldOpen ? 1F : 0F;
        // When progress already matches the target, the tick ends here. For a closed target, the
        // burst fires only on the first such tick, because burstAfterClose stays true until the
        // next opening starts.
        if (Mth.m_14033_(be.progress, target)) {

            // ★ 完全閉じて停止した瞬間だけ白煙バースト
            if (target == 0F && !be.burstAfterClose) {
                be.burstEndClose();
                be.burstAfterClose = true;
            }
            return;
        }

        // This is checked before progress moves, so the opening puff fires on the one tick when an
        // open request leaves 0. Clearing burstAfterClose arms the burst for the next full close.
        boolean atStart = Mth.m_14033_(be.progress, 0F);
        if (atStart && be.shouldOpen) {
            be.puffStartOpen();
            be.burstAfterClose = false;
        }

        /* 前進 or 後退で progress 更新 ---------------- */
        be.progress = Mth.m_14036_(be.progress + Math.copySign(SPEED,target-be.progress), 0F, 1F);

        /* === 16スライス中央寄せ === */
        int progressStep = Mth.m_14143_(be.progress * 15f + 0.5f);          // 0‥15
        // Worked numbers: progress 0.5 gives 0.5*15+0.5 = 8.0 before m_14143_, and progress 1
        // gives 15.5. Since SPEED is about 1/220, one step covers roughly 15 ticks, so the parts
        // are rewritten only when the step value changes, not on every tick.
        if (progressStep != st.m_61143_(BlastDoorBlock.PROGRESS)) {
            Direction leftDir = st.m_61143_(BlastDoorBlock.FACING).m_122427_();
            for (int x=0;x<BlastDoorBlock.WIDTH;x++) for (int y=0;y<BlastDoorBlock.HEIGHT;y++) {
                BlockPos p = pos.m_5484_(leftDir, x).m_6630_(y);
                BlockState part = lvl.m_8055_(p);
                // Skips positions that hold another block or lack PROGRESS, so a broken or partly
                // replaced door gets no state written into foreign blocks.
                if (part.m_60734_() instanceof BlastDoorBlock && part.m_61138_(BlastDoorBlock.PROGRESS))
                    lvl.m_7731_(p, part.m_61124_(BlastDoorBlock.PROGRESS, progressStep), 2);
            }
        }
    };

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    private boolean shouldOpen = false;
    private float progress = 0;
    private boolean burstAfterClose = true; // a door placed closed has no close to mark

    private void puffStartOpen() { spawnSmoke(  6, 0.02); }   // 開き始めの薄い煙
    private void burstEndClose() { spawnSmoke( 20, 0.05); }   // 完全閉時の派手な雲

    private void spawnSmoke(int count,double spread){
        // Particles are sent only through a ServerLevel; on any other level this method does
        // nothing.
        if (!(f_58857_ instanceof ServerLevel srv)) return;
        BlockState st = m_58900_();
        Direction leftDir = st.m_61143_(BlastDoorBlock.FACING).m_122427_();

        // Worked example: if leftDir's m_122429_ is 1 and m_122431_ is 0, the smoke centre sits at
        // f_58858_ x+5.0, z+0.5 and y+2.5, which is 4.5 blocks out along leftDir.
        double baseX = f_58858_.m_123341_() + .5 + leftDir.m_122429_()*4.5;
        double baseZ = f_58858_.m_123343_() + .5 + leftDir.m_122431_()*4.5;
        double baseY = f_58858_.m_123342_() + 2.5;

        srv.m_8767_(ParticleTypes.f_123796_, baseX, baseY, baseZ,
                count, spread, .02, spread, 0.0);
    }

    /* CTOR */
    public BlastDoorBE(BlockPos pos, BlockState st) {
        super(ModBlockEntities.BLAST_DOOR_BE.get(), pos, st);
    }

    /* AnimationController */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "door", 0, this::deployAnimController)
                .triggerableAnim("open",  OPEN_ANIM)
                .triggerableAnim("close", CLOSE_ANIM));
    }
    /**
     * Serves as the "door" controller's state handler and always returns DEPLOY_ANIM as its base
     * animation.
     */
    protected <E extends BlastDoorBE> PlayState deployAnimController(AnimationState<E> state) {
        return state.setAndContinue(DEPLOY_ANIM);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }

    /* トグル */
    public void toggle() {
        // Only the flag flips here; SERVER_TICKER does the travel on later ticks. Because copySign
        // follows the sign of target minus progress, a toggle mid-travel reverses direction from
        // the current progress.
        shouldOpen = !shouldOpen;
        // The flag flips on any level, but the animation trigger and m_6596_ run only on a
        // ServerLevel.
        if (f_58857_ instanceof ServerLevel) {
            triggerAnim("door", shouldOpen ? "open" : "close");
            m_6596_();
        }
    }

    /* 保存・読込 (shouldOpen, progress) */
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // The keys "shouldOpen" and "progress" must match the reads in m_142466_; burstAfterClose
        // is not written.
        tag.m_128379_("shouldOpen", shouldOpen);
        tag.m_128350_("progress", progress);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        shouldOpen = tag.m_128471_("shouldOpen");
        progress = tag.m_128457_("progress");
    }

    /* 描画サイズ拡張 */
    @Override
    public AABB getRenderBoundingBox() { return new AABB(f_58858_).m_82377_(10,5,10); }
}
