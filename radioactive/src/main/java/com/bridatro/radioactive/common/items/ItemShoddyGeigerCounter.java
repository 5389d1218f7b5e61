package com.bridatro.radioactive.common.items;

import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;
import com.bridatro.radioactive.common.network.NetworkHandler;
import com.bridatro.radioactive.common.network.packets.S2CGeigerBrokenPacket;
import com.bridatro.radioactive.common.network.packets.S2CGeigerUpdatePacket;
import com.bridatro.radioactive.common.radiation.RadiationHelper;
import com.bridatro.radioactive.common.registry.ModSounds;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.Tags;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * Runs from both the inventory tick and a curio slot. All per-stack state (reading, quality,
 * broken flag, tick counter) lives in the stack's tag.
 */
public class ItemShoddyGeigerCounter extends ItemWithShiftTooltip implements ICurioItem {
	private static final int TICK_INTERVAL = 15;
	public static final String KEY_LAST_READING = "last_reading";
	private static final String KEY_QUALITY = "shoddy";
	private static final String KEY_TICK_COUNTER = "tick_counter";
	public static final String KEY_BROKEN = "broken";
	private static final int DURABILITY = 500;
	/**
	 * Wear starts once the real reading reaches this times (0.5 + quality). That is 15 at quality
	 * 0 and 45 at quality 1.
	 */
	private final float RADIOACTIVE_RATE_LIMIT = 30.0F; // if rad_rate goes over this, will damage item

	public ItemShoddyGeigerCounter(Properties properties) {
		super(properties.m_41503_(DURABILITY));
	}

	// For held items
	public void m_6883_(@NotNull ItemStack stack, @NotNull Level level, @NotNull Entity entity,
			int slot, boolean selected) {
		if (entity instanceof Player player) {
			boolean isHeld = (player.m_21205_() == stack) || (player.m_21206_() == stack);
			boolean inHotbar = false;

			// Check if this item is in the player's hotbar
			if (!isHeld) {
				// Only the nine hotbar slots are scanned, by reference, so an equal but distinct
				// stack does not count.
				for (int i = 0; i < 9; i++) {
					if (player.m_150109_().m_8020_(i) == stack) {
						inHotbar = true;
						break;
					}
				}
			}

			// Process if item is held or in hotbar
			if (isHeld || inHotbar) {
				doGeigerCounter(stack, player, level);
			}
		}
	}

	// For curios
	@Override
	public void curioTick(SlotContext slotContext, ItemStack stack) {
		if (slotContext.entity() instanceof Player player) {
			doGeigerCounter(stack, player, player.m_9236_());
		}
	}

	@Override
	public void m_7836_(ItemStack pStack, Level pLevel, Player pPlayer) {
		final RandomSource random = pLevel.m_213780_();
		final CompoundTag tag = pStack.m_41784_();

		// Resets every per-stack key, which gives the stack a new random quality.
		tag.m_128350_(KEY_LAST_READING, 0F);
		tag.m_128350_(KEY_QUALITY, random.m_188501_());
		tag.m_128379_(KEY_BROKEN, false);
		tag.m_128405_(KEY_TICK_COUNTER, 0);
		pStack.m_41751_(tag);
	}

	private void doGeigerCounter(ItemStack stack, Player player, Level level) {
		final CompoundTag tag = stack.m_41784_();

		// Update tick counter
		int tickCounter = tag.m_128451_(KEY_TICK_COUNTER);
		tickCounter++;

		// Initialize missing tags
		if (!tag.m_128441_(KEY_BROKEN)) {
			tag.m_128379_(KEY_BROKEN, false);
		}

		if (!tag.m_128441_(KEY_QUALITY)) {
			tag.m_128350_(KEY_QUALITY, level.m_213780_().m_188501_());
		}

		// Get the shoddy quality - low quality geigers update less frequently
		float quality = tag.m_128457_(KEY_QUALITY);

		// Lower quality geigers update less frequently
		// 0.0 quality = every 15 ticks, 1.0 quality = every 5 ticks
		final float effectiveInterval = TICK_INTERVAL - (10 * quality);

		// Check if it's time to update - if counter hasn't reached the interval yet,
		// skip
		if (tickCounter < effectiveInterval) {
			// The counter is stored only while waiting; on an update cycle it is reset to 0
			// instead.
			tag.m_128405_(KEY_TICK_COUNTER, tickCounter);
			return;
		}

		// Reset counter for next cycle
		tag.m_128405_(KEY_TICK_COUNTER, 0);

		// Only do radiation logic on server side
		if (!level.f_46443_) {
			float stored = RadiationHelper.getRadiation(player);
			float radRate = RadiationHelper.getRadiationRate(player);
			float resistance = RadiationHelper.getRadiationResistance(player);

			// Check for broken status
			boolean isBroken = tag.m_128471_(KEY_BROKEN);

			// Calculate radiation for display based on quality
			// Low quality geigers show inaccurate readings with both under and over reading
			float realReading = radRate * (1 - resistance);

			// Inaccuracy increases as quality decreases
			float inaccuracyMargin = 0.8f * (1.0f - quality); // Up to ±80% error at worst quality
			// The error lies within plus or minus the margin. At quality 0.5 the margin is 0.4, so
			// a real 10 may display anywhere from 6 to 14.
			float randomInaccuracy = (level.m_213780_().m_188501_() - 0.5f) * 2.0f * inaccuracyMargin;
			float radiationRateReading = Math.max(0, realReading * (1 + randomInaccuracy));

			tag.m_128350_(KEY_LAST_READING, radiationRateReading);

			// More radiation = faster wear - only if not already broken
			// Wear follows the real reading, not the displayed one. At quality 0.5 the threshold
			// is 30; a real 45 adds 1 + (int)(450 / 30) = 16 damage.
			if (!isBroken && realReading >= (RADIOACTIVE_RATE_LIMIT * (0.5 + quality))) {
				int radwear = 1 + (int) (10 * realReading / RADIOACTIVE_RATE_LIMIT);
				stack.m_41721_(stack.m_41773_() + radwear);
			}

			// Handle breaking and item destruction
			boolean nowBroken = stack.m_41773_() >= stack.m_41776_() - 1;
			if (nowBroken && !isBroken) {
				// Item just broke
				stack.m_41721_(stack.m_41776_() - 1);
				tag.m_128379_(KEY_BROKEN, true);

				// Play sound
				level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
						ModSounds.TUBE_BREAK.get(),
						SoundSource.PLAYERS,
						1.0F, 1.0F + (level.m_213780_().m_188501_() - 0.5F) * 0.2F);

				// Notify the client that the tube broke
				NetworkHandler.sendToPlayer(
						new S2CGeigerBrokenPacket(true), (ServerPlayer) player);
			} else if (!nowBroken && isBroken) {
				// Geiger was repaired on an anvil
				tag.m_128379_(KEY_BROKEN, false);

				// Notify the client that the tube works again
				NetworkHandler.sendToPlayer(
						new S2CGeigerBrokenPacket(false), (ServerPlayer) player);
			}

			// Play geiger sound
			if (RadioactiveCommonConfigs.ENABLE_GEIGER_SOUNDS.get() && !nowBroken) {
				playGeigerSound(level, player, radiationRateReading, quality);
			}

			// Always send the reading to the client
			S2CGeigerUpdatePacket packet = new S2CGeigerUpdatePacket(true, stored, radiationRateReading,
					radiationRateReading);
			NetworkHandler.sendToPlayer(packet, (ServerPlayer) player);
		}
	}

	private void playGeigerSound(Level level, Player player, float reading, float quality) {
		if (level.m_5776_())
			return;

		RandomSource random = level.m_213780_();

		// Lower quality = more sound variation
		float soundVariation = (1.0f - quality) * 0.5f;
		float pitchMod = 1.0f + (random.m_188501_() - 0.5f) * soundVariation;

		// Calculate sound volume/frequency based on imperfect reading
		// Higher readings = more "clicks" with lower quality introducing more variance
		float readingRatio = Math.min(1.0f, reading / 40.0f);
		float clickFrequency = readingRatio * pitchMod;

		// Use random distribution instead of thresholds for better effect
		if (random.m_188501_() < clickFrequency) {
			level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
					ModSounds.GEIGER_CLICK.get(),
					SoundSource.PLAYERS,
					RadioactiveCommonConfigs.GEIGER_SOUND_VOLUME.get().floatValue(),
					1.0F + (random.m_188501_() - 0.5F) * 0.2F);
		}
		// Occasionally play phantom clicks
		else if (random.m_188503_(5) == 0) {
			level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
					ModSounds.GEIGER_CLICK.get(),
					SoundSource.PLAYERS,
					RadioactiveCommonConfigs.GEIGER_SOUND_VOLUME.get().floatValue()
							* 0.5F,
					1.0F);
		}
	}

	@Override
	protected void addBaseTooltip(ItemStack stack,
			@Nullable Level level,
			List<Component> tooltip,
			TooltipFlag flag) {
		// Get the reading from the stored tag
		CompoundTag tag = stack.m_41783_();
		// A missing tag or key displays as 0, which falls in the safe band.
		float lastRadiationReading = 0f;

		if (tag != null && tag.m_128441_(KEY_LAST_READING)) {
			lastRadiationReading = tag.m_128457_(KEY_LAST_READING);
		}

		// Display broken status if applicable
		if (tag != null && tag.m_128471_(KEY_BROKEN)) {
			tooltip.add(Component.m_237115_("tooltip.radioactive.shoddy_geiger.broken")
					.m_130940_(ChatFormatting.RED));
		} else {
			tooltip.add(Component.m_237115_("tooltip.radioactive.shoddy_geiger.reading").m_130946_(": ")
					.m_7220_(getShoddyReadingText(lastRadiationReading)));
		}
	}

	@Override
	protected void addShiftTooltip(ItemStack stack,
			@Nullable Level level,
			List<Component> tooltip,
			TooltipFlag flag) {
		tooltip.add(Component.m_237115_("tooltip.radioactive.shoddy_geiger.desc")
				.m_130940_(ChatFormatting.GRAY));
		tooltip.add(Component.m_237115_("tooltip.radioactive.shoddy_geiger.desc2")
				.m_130940_(ChatFormatting.GRAY));

		float quality = 0.0f;
		// A missing value shows the worst quality text.
		if (stack.m_41783_() != null && stack.m_41783_().m_128441_(KEY_QUALITY)) {
			quality = stack.m_41783_().m_128457_(KEY_QUALITY);
		}
		// Show quality
		tooltip.add(getShoddyQualityText(quality));
	}

	@Override
	public boolean m_6832_(ItemStack pStack, ItemStack pRepairCandidate) {
		return pRepairCandidate.m_150930_(Items.f_42451_) ||
				pRepairCandidate.m_150930_(Items.f_151041_) ||
				pRepairCandidate.m_204117_(Tags.Items.GLASS) || // Glass
				pRepairCandidate.m_204117_(Tags.Items.INGOTS_COPPER); // Copper Ingot
	}

	/**
	 * Returns just the formatted text component for shoddy geiger counter readings
	 */
	private Component getShoddyReadingText(float radiationLevel) {
		// Bands: up to 0.1 is safe, below 5 low, below 20 medium, below 40 high, otherwise
		// extreme. The 40 matches the click saturation point.
		if (radiationLevel <= 0.1f)
			return Component.m_237115_("tooltip.radioactive.geiger.safe")
					.m_130940_(ChatFormatting.GREEN);
		else if (radiationLevel < 5.0f)
			return Component.m_237115_("tooltip.radioactive.shoddy_geiger.low")
					.m_130940_(ChatFormatting.YELLOW);
		else if (radiationLevel < 20.0f)
			return Component.m_237115_("tooltip.radioactive.shoddy_geiger.medium")
					.m_130940_(ChatFormatting.GOLD);
		else if (radiationLevel < 40.0f)
			return Component.m_237115_("tooltip.radioactive.shoddy_geiger.high")
					.m_130940_(ChatFormatting.RED);
		else
			return Component.m_237115_("tooltip.radioactive.shoddy_geiger.extreme")
					.m_130940_(ChatFormatting.DARK_RED);
	}

	/**
	 * Returns just the formatted text component for shoddy quality
	 */
	private Component getShoddyQualityText(float quality) {
		// Bands: below 0.2 very bad, below 0.5 bad, below 0.8 poor, otherwise good.
		if (quality < 0.2f)
			return Component.m_237115_("tooltip.radioactive.shoddy_geiger.very_bad")
					.m_130940_(ChatFormatting.DARK_RED);
		else if (quality < 0.5f)
			return Component.m_237115_("tooltip.radioactive.shoddy_geiger.bad")
					.m_130940_(ChatFormatting.RED);
		else if (quality < 0.8f)
			return Component.m_237115_("tooltip.radioactive.shoddy_geiger.poor")
					.m_130940_(ChatFormatting.GOLD);
		else
			return Component.m_237115_("tooltip.radioactive.shoddy_geiger.good")
					.m_130940_(ChatFormatting.GREEN);
	}

	@Override
	public @NotNull InteractionResultHolder<ItemStack> m_7203_(Level level, Player player,
			@NotNull InteractionHand hand) {
		return InteractionResultHolder.m_19092_(player.m_21120_(hand),
				level.m_5776_());
	}

	@Override
	public boolean isDamageable(ItemStack stack) {
		// This is true regardless of the broken flag, so a broken counter can still take repair.
		return true;
	}

	@Override
	public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
		return !oldStack.m_41720_().equals(newStack.m_41720_());
	}
}
