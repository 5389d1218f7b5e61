// Stand-in for the host (Minecraft): a bed; using it asks to sleep there (PlayerSleepInBedEvent), nothing more.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;

import java.util.Optional;

public class BedBlock extends Block {
    public BedBlock(Properties properties) { super(properties); }

    @Override public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // Only posts the sleep event; the host's bed also checks the dimension and any occupant,
        // then actually starts sleeping.
        MinecraftForge.EVENT_BUS.post(new PlayerSleepInBedEvent(player, Optional.of(pos)));
        return InteractionResult.CONSUME;
    }
}
