/*
 * Eatable item that adds a fixed radiation dose through RadiationHelper once its 32-tick eat
 * animation finishes on the server. It also plays a crunch sound and uses up one item unless the
 * player is in creative mode. Using the item starts eating through ItemUtils, which leads to the
 * finishing method.
 */
package com.bridatro.radioactive.common.items;

import com.bridatro.radioactive.common.radiation.RadiationHelper;
import com.bridatro.radioactive.common.registry.ModSounds;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * Test item: eating it adds a fixed dose, as much as one basic Radaway takes away.
 */
public class ItemEdibleUranium extends Item {
    /**
     * Dose added for each item eaten; RadiationHelper.addRadiation receives it as is.
     */
    private static final float EATEN_RADIATION = 100.0F;

    public ItemEdibleUranium(Properties properties) {
        super(properties);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // Only the server side changes radiation. On the client, or for an eater that is not a
        // player, the stack comes back untouched.
        if (!level.f_46443_ && entity instanceof Player player) {
            RadiationHelper.addRadiation(player, EATEN_RADIATION);
            level.m_5594_(null, player.m_20183_(), ModSounds.CRUNCH.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
            // Creative players keep the item.
            if (!player.m_7500_())
                stack.m_41774_(1);
        }
        return stack;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.EAT;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 32;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return ItemUtils.m_150959_(level, player, hand);
    }
}
