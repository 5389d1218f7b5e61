// Stand-in for the host (Minecraft): where and how a block item places its block (the clicked block, or the one beside it).
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos pos;
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        super(context.m_43725_(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
        BlockPos clicked = context.getHitResult().m_82425_();
        this.replaceClicked = context.m_43725_().m_8055_(clicked).m_60795_();
        this.pos = replaceClicked ? clicked : clicked.m_121945_(context.getClickedFace());
    }

    @Override
    public BlockPos m_8083_() {
        return pos;
    }

    public boolean canPlace() {
        return replaceClicked || m_43725_().m_8055_(pos).m_60795_();
    }
}
