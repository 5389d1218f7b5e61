/*
 * Geiger counter that takes a reading every fifth tick while it is in a hand, in the hotbar or in
 * a Curios slot. Both the inventory tick and the Curios tick lead into doGeigerCounter, which
 * keeps its own tick counter in the stack tag. On the server it reads the player's radiation rate
 * and resistance and stores the effective reading in the stack's NBT. It then clicks with a sound
 * chosen from that reading and sends the values to the client HUD. The tooltip reads back the last
 * stored reading.
 */
package com.bridatro.radioactive.common.items;

import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;
import com.bridatro.radioactive.common.network.NetworkHandler;
import com.bridatro.radioactive.common.network.packets.S2CGeigerUpdatePacket;
import com.bridatro.radioactive.common.radiation.RadiationHelper;
import com.bridatro.radioactive.common.registry.ModSounds;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * The full Geiger counter: it reads the holder's radiation as it is, it never wears out, and it
 * clicks with the level sounds GEIGER1..6 and shows both the exposure and the effective rate on
 * the HUD.
 */
public class ItemGeigerCounter extends ItemWithShiftTooltip implements ICurioItem {
    /**
     * Calls 1 to 4 only count up; the fifth call resets the counter to 0 and takes a reading.
     */
    private static final int TICK_INTERVAL = 5;
    private static final String KEY_TICK_COUNTER = "tick_counter";

    public ItemGeigerCounter(Properties properties) {
        super(properties);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (entity instanceof Player player) {
            // The two hands are checked first; the loop then looks at hotbar slots 0 to 8 only
            // until a match is found. The == test matches this exact stack object, not an equal
            // copy.
            boolean heldOrInHotbar = player.m_21205_() == stack || player.m_21206_() == stack;
            for (int i = 0; i < 9 && !heldOrInHotbar; i++) {
                heldOrInHotbar = player.m_150109_().m_8020_(i) == stack;
            }
            if (heldOrInHotbar) {
                doGeigerCounter(stack, player, level);
            }
        }
    }

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        if (slotContext.entity() instanceof Player player) {
            doGeigerCounter(stack, player, player.m_9236_());
        }
    }

    private void doGeigerCounter(ItemStack stack, Player player, Level level) {
        CompoundTag tag = stack.m_41784_();
        // The counter is stepped and reset before the side check, so both sides keep counting on
        // their own tag; only the server goes on to measure.
        int tickCounter = tag.m_128451_(KEY_TICK_COUNTER) + 1;
        if (tickCounter < TICK_INTERVAL) {
            tag.m_128405_(KEY_TICK_COUNTER, tickCounter);
            return;
        }
        tag.m_128405_(KEY_TICK_COUNTER, 0);

        if (level.f_46443_)
            return;

        float stored = RadiationHelper.getRadiation(player);
        float radRate = RadiationHelper.getRadiationRate(player);
        float resistance = RadiationHelper.getRadiationResistance(player);

        // Negative rates read as 0. The effective reading scales the rate by the share that
        // resistance lets through: a rate of 8 with resistance 0.25 gives 8 × 0.75 = 6.
        float exposureReading = Math.max(0, radRate);
        float effectiveReading = Math.max(0, radRate * (1 - resistance));
        // Saved under the shoddy counter's key, so both counter items use one NBT field for the
        // tooltip reading.
        tag.m_128350_(ItemShoddyGeigerCounter.KEY_LAST_READING, effectiveReading);

        int soundLevel = getSoundLevel(effectiveReading);
        // Band 0 never plays, even with sounds enabled; the volume is read from the config on each
        // click.
        if (RadioactiveCommonConfigs.ENABLE_GEIGER_SOUNDS.get() && soundLevel > 0) {
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    ModSounds.getGeigerSound(soundLevel), SoundSource.PLAYERS,
                    RadioactiveCommonConfigs.GEIGER_SOUND_VOLUME.get().floatValue(), 1.0F);
        }

        // Sends the stored radiation and both readings with active set to true, which is the only
        // case the client handler applies.
        NetworkHandler.sendToPlayer(new S2CGeigerUpdatePacket(true, stored, exposureReading, effectiveReading),
                (ServerPlayer) player);
    }

    /**
     * 0 is silent; 1..6 pick GEIGER1..6. The bands follow the tooltip bands, with 40 as the top.
     */
    static int getSoundLevel(float reading) {
        // Example: 0.1 gives 0 (silent), 0.5 gives 1, 7 gives 3, and 40 or more gives 6. Each
        // upper bound is exclusive, except that 0.1 itself stays silent.
        if (reading <= 0.1f) return 0;
        if (reading < 1.0f) return 1;
        if (reading < 5.0f) return 2;
        if (reading < 10.0f) return 3;
        if (reading < 20.0f) return 4;
        if (reading < 40.0f) return 5;
        return 6;
    }

    @Override
    protected void addBaseTooltip(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        CompoundTag tag = stack.m_41783_();
        // A stack with no tag shows the safe line. The 0.1 threshold matches the silent sound
        // band.
        float reading = tag != null ? tag.m_128457_(ItemShoddyGeigerCounter.KEY_LAST_READING) : 0f;
        if (reading <= 0.1f) {
            tooltip.add(Component.m_237115_("tooltip.radioactive.geiger.safe").m_130940_(ChatFormatting.GREEN));
        } else {
            // One decimal with Locale.ROOT, so a reading of 7.46 shows as 7.5 whatever the game's
            // locale is.
            tooltip.add(Component.m_237110_("tooltip.radioactive.geiger.reading",
                    new Object[] { String.format(java.util.Locale.ROOT, "%.1f", reading) }).m_130940_(ChatFormatting.YELLOW));
        }
    }

    @Override
    protected void addShiftTooltip(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.radioactive.geiger.desc").m_130940_(ChatFormatting.GRAY));
    }
}
