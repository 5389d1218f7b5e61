/*
 * Registers the mod's seven mob effects through one deferred register, each built by its own
 * effect class, mostly with a category and a color value. register attaches the register to an
 * event bus, after which the RegistryObject fields resolve.
 */
package com.bridatro.radioactive.common.registry;

import com.bridatro.radioactive.common.effects.EffectEgoDissolving;
import com.bridatro.radioactive.common.effects.EffectImpendingDeath;
import com.bridatro.radioactive.common.effects.EffectRadiationFlushing;
import com.bridatro.radioactive.common.effects.EffectRadiationPoisoning;
import com.bridatro.radioactive.common.effects.EffectRadiationResistance;
import com.bridatro.radioactive.common.effects.EffectToxicParticles;
import com.bridatro.radioactive.common.effects.EffectWoozy;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEffects {
	public static final DeferredRegister<MobEffect> MOB_EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS,
                                                                                          "radioactive");
    
    /**
     * Uses the no-argument constructor, so its category and color come from
     * EffectRadiationResistance itself. Its id matches the attribute in ModAttributes, but the two
     * live in separate registries and do not clash.
     */
    public static final RegistryObject<MobEffect> RADIATION_RESISTANCE =
            MOB_EFFECTS.register("radiation_resistance", EffectRadiationResistance::new);

	public static final RegistryObject<MobEffect> IMPENDING_DEATH =
			MOB_EFFECTS.register("impending_death",
								 () -> new EffectImpendingDeath(MobEffectCategory.NEUTRAL, 4849664));

	public static final RegistryObject<MobEffect> WOOZY =
			MOB_EFFECTS.register("woozy", () -> new EffectWoozy(MobEffectCategory.HARMFUL, 13136620));

	/**
	 * Radiation poisoning and toxic particles pass the same color value, so they differ only by
	 * their effect class.
	 */
	public static final RegistryObject<MobEffect> RADIATION_POISONING =
			MOB_EFFECTS.register("radiation_poisoning", () -> new EffectRadiationPoisoning(MobEffectCategory.HARMFUL,
																						   8368411));


	public static final RegistryObject<MobEffect> TOXIC_PARTICLES =
			MOB_EFFECTS.register("toxic_particles", () -> new EffectToxicParticles(MobEffectCategory.HARMFUL,
																				   8368411));

	/**
	 * The only effect here registered as BENEFICIAL; impending death and ego dissolving are
	 * NEUTRAL, while woozy, radiation poisoning and toxic particles are HARMFUL.
	 */
	public static final RegistryObject<MobEffect> RADIATION_FLUSHING =
			MOB_EFFECTS.register("radiation_flushing",
								 () -> new EffectRadiationFlushing(MobEffectCategory.BENEFICIAL,
	                                                               8368818));

	public static final RegistryObject<MobEffect> EGO_DISSOLVING =
			MOB_EFFECTS.register("ego_dissolving", () -> new EffectEgoDissolving(MobEffectCategory.NEUTRAL, 11141290));

	public static void register(IEventBus eventBus) {
        MOB_EFFECTS.register(eventBus);
    }
}
