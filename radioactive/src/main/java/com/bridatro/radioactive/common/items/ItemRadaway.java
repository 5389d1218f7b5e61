/*
 * Defines a consumable item that lowers a player's stored radiation when its use completes,
 * removes the radiation poisoning effect once the computed level reaches zero, and applies nausea
 * whose length depends on the tier string. Constructor values fix the reduction amount, use
 * duration and tier for each instance, and the tier also decides what m_5812_ returns. Client
 * hooks supply a custom arm pose while the item is in use and a RendererRadaway that is built
 * lazily. The animation cache is created per item instance and no controllers are registered.
 */
package com.bridatro.radioactive.common.items;

import com.bridatro.radioactive.client.model.ModArmPoses;
import com.bridatro.radioactive.client.renderer.item.RendererRadaway;
import com.bridatro.radioactive.common.radiation.RadiationHelper;
import com.bridatro.radioactive.common.registry.ModEffects;
import com.bridatro.radioactive.common.registry.ModSounds;

import java.text.DecimalFormat;
import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.SingletonGeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class ItemRadaway extends Item implements GeoItem {
	private final AnimatableInstanceCache cache = GeckoLibUtil
			.createInstanceCache(this);
	private final float radiationReduction;
	private final int useDuration;
	/**
	 * Compared as an exact string in the nausea switch and in m_5812_, so any tier other than
	 * basic, advanced or ultimate gets 200 ticks of nausea and a false result there.
	 */
	private final String tier;
	/**
	 * Keeps at most one decimal and drops a trailing zero, so 10.0 shows as 10 and 12.5 shows as
	 * 12.5.
	 */
	private static final DecimalFormat RADIATION_FORMAT = new DecimalFormat("0.#");

	public ItemRadaway(Properties properties, float radiationReduction,
			int useDuration, String tier) {
		super(properties);
		this.radiationReduction = radiationReduction;
		this.useDuration = useDuration;
		this.tier = tier;

		// Register with synced animatable system
		SingletonGeoAnimatable.registerSyncedAnimatable(this);
	}

	@Override
	public ItemStack m_5922_(ItemStack stack, Level level,
			LivingEntity entityLiving) {
		// Runs only when level.f_46443_ is false, the same guard the geiger counter marks as
		// server side, and only for players; other entities get the stack back unchanged.
		if (!level.f_46443_ && entityLiving instanceof Player player) {
			float currentRadiation = RadiationHelper.getRadiation(player);
			// Derived from the value read before the subtraction and clamped at zero, so with 30
			// stored and a reduction of 50 it is 0 and the poisoning effect is removed.
			double newRadiation = Math.max(0, currentRadiation - radiationReduction);

			RadiationHelper.addRadiation(player, -radiationReduction);
			if (newRadiation <= 0f)
				player.m_21195_(ModEffects.RADIATION_POISONING.get());

			// Stronger tiers give shorter nausea: 200, 100 or 60 ticks.
			final int nauseaDuration = switch (tier) {
				case "basic" -> 200;
				case "advanced" -> 100;
				case "ultimate" -> 60;
				default -> 200;
			};

			level.m_5594_(null, player.m_20183_(), ModSounds.RADAWAY_USE.get(),
					SoundSource.PLAYERS, 1.0F, 1.0F);

			player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, nauseaDuration));

			// The stack shrinks by one only when player.m_7500_() is false; the same stack object
			// is returned either way.
			if (!player.m_7500_())
				stack.m_41774_(1);
		}
		return stack;
	}

	@Override
	public void m_7373_(ItemStack stack, @Nullable Level level,
			List<Component> tooltip, TooltipFlag flag) {
		// Formats the reduction with RADIATION_FORMAT and adds this grey line ahead of whatever
		// the superclass appends.
		tooltip.add(
				Component.m_237110_("tooltip.radioactive.radaway_reduction",
						new Object[] { RADIATION_FORMAT.format(radiationReduction) })
						.m_130940_(ChatFormatting.GRAY));
		super.m_7373_(stack, level, tooltip, flag);
	}

	@Override
	public void initializeClient(@Nonnull Consumer<IClientItemExtensions> consumer) {
		// Register custom arm pose
		consumer.accept(new IClientItemExtensions() {
			@Override
			public HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand,
					ItemStack stack) {
				// Check if entity is using this item
				if (entity.m_21211_() == stack && entity.m_21212_() > 0) {
					return ModArmPoses.INJECT_BLOOD;
				}
				return IClientItemExtensions.super.getArmPose(entity, hand, stack);
			}
		});

		// Register custom renderer
		consumer.accept(new IClientItemExtensions() {
			// Created on the first request and reused for every later call on this extension
			// object.
			private RendererRadaway renderer;

			@Override
			public BlockEntityWithoutLevelRenderer getCustomRenderer() {
				if (renderer == null) {
					renderer = new RendererRadaway();
				}
				return renderer;
			}
		});
	}

	@Override
	public UseAnim m_6164_(ItemStack stack) {
		return UseAnim.NONE; // We'll use our custom arm pose instead
	}

	@Override
	public int m_8105_(ItemStack stack) {
		// Tick count supplied to the constructor, the same for every stack of this item.
		return useDuration;
	}

	@Override
	public boolean m_5812_(ItemStack stack) {
		return this.tier.equals("ultimate");
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player,
			InteractionHand hand) {
		return ItemUtils.m_150959_(level, player, hand);
	}

	public String getTier() {
		return this.tier;
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// No animations needed
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}
}
