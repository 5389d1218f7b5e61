package com.bridatro.biohazardchanges.common.items;

import com.bridatro.biohazardchanges.client.screen.BetterIDScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Opens the ID card screen on the client. The survivor ID is the card's "SurvivorID" tag, 0 when
 * the card has none.
 */
public class IDCardItem extends Item {
    public IDCardItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level.f_46443_) {
            CompoundTag tag = stack.m_41783_();
            Client.open(tag != null ? tag.m_128451_("SurvivorID") : 0);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    // Kept in its own class so a server never loads the screen classes.
    private static class Client {
        static void open(int survivorID) {
            Minecraft.m_91087_().m_91152_(new BetterIDScreen(Minecraft.m_91087_().f_91074_, survivorID));
        }
    }
}
