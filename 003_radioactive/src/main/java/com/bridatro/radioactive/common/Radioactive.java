package com.bridatro.radioactive.common;

import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;
import com.bridatro.radioactive.common.network.NetworkHandler;
import com.bridatro.radioactive.common.radiation.RadiationRegistry;
import com.bridatro.radioactive.common.recipe.ingredient.ArmorTierIngredient;
import com.bridatro.radioactive.common.registry.ModAttributes;
import com.bridatro.radioactive.common.registry.ModBlockEntities;
import com.bridatro.radioactive.common.registry.ModBlocks;
import com.bridatro.radioactive.common.registry.ModEffects;
import com.bridatro.radioactive.common.registry.ModEnchantments;
import com.bridatro.radioactive.common.registry.ModEntities;
import com.bridatro.radioactive.common.registry.ModItems;
import com.bridatro.radioactive.common.registry.ModMenuTypes;
import com.bridatro.radioactive.common.registry.ModRecipeSerializers;
import com.bridatro.radioactive.common.registry.ModSounds;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod("radioactive")
public class Radioactive {
    public static final String MODID = "radioactive";
    public static final Logger LOGGER = LogManager.getLogger();

    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, MODID);

    /**
     * Items appear in the tab in the order they are accepted below. The icon is built lazily, so
     * the item only needs to exist once the tab is shown.
     */
    public static final RegistryObject<CreativeModeTab> RADIOACTIVE_TAB = CREATIVE_MODE_TABS.register("radioactive_tab",
        () -> CreativeModeTab.builder()
        .m_257941_(Component.m_237115_("itemGroup.radioactive"))
        .m_257737_(() -> ModItems.GEIGER_COUNTER.get().m_7968_())

        .m_257501_((parameters, output) -> {
            output.m_246326_(ModItems.GEIGER_COUNTER.get());
            output.m_246326_(ModItems.SHODDY_GEIGER_COUNTER.get());
            output.m_246326_(ModItems.INDUSTRIAL_TONGS.get());
            output.m_246326_(ModItems.RADAWAY_BASIC.get());
            output.m_246326_(ModItems.RADAWAY_ADVANCED.get());
            output.m_246326_(ModItems.RADAWAY_ULTIMATE.get());
            output.m_246326_(ModItems.RADX_BASIC.get());
            output.m_246326_(ModItems.ANTI_RAD_TIER_1.get());
            output.m_246326_(ModItems.ANTI_RAD_TIER_2.get());
            output.m_246326_(ModItems.ANTI_RAD_TIER_3.get());
            output.m_246326_(ModBlocks.DECONTAMINATOR.get());
            output.m_246326_(ModBlocks.RADIATION_ABSORBER_TIER_1.get());
            output.m_246326_(ModBlocks.RADIATION_ABSORBER_TIER_2.get());
            output.m_246326_(ModBlocks.RADIATION_ABSORBER_TIER_CREATIVE.get());
            output.m_246326_(ModItems.RADIOACTIVE_TEST_ITEM.get());
            output.m_246326_(ModItems.URANIUM_TEST_ITEM.get());
            output.m_246326_(ModBlocks.RADIOACTIVE_TEST_BLOCK.get());
        })
        .m_257652_());

    //Particles
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, MODID);

    public static final RegistryObject<SimpleParticleType> DECONTAMINATION_PARTICLE =
            PARTICLE_TYPES.register("decontamination_particle", () -> new SimpleParticleType(true));

    public static final RegistryObject<SimpleParticleType> RAD_FOG =
            PARTICLE_TYPES.register("rad_fog", () -> new SimpleParticleType(true));

    /**
     * Every deferred register has to be attached to the mod bus here, during construction, so its
     * entries exist before the registry events fire.
     */
    public Radioactive() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // The common config is registered first so its spec is known before any of the handlers
        // below read it.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, RadioactiveCommonConfigs.SPEC, "radioactive-common.toml");

        ModRecipeSerializers.register(modEventBus);
        ModItems.register(modEventBus);
        ModBlocks.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModMenuTypes.register(modEventBus);
        ModEnchantments.register(modEventBus);
        ModEntities.register(modEventBus);
        ModSounds.register(modEventBus);
        ModEffects.register(modEventBus);
        ModAttributes.register(modEventBus);

        CREATIVE_MODE_TABS.register(modEventBus);
        PARTICLE_TYPES.register(modEventBus);

        // Register the network channel
        NetworkHandler.register();

        // Only listens on the mod bus, because config reload events are fired there and not on the
        // game bus.
        modEventBus.addListener(this::onConfigReloading);

        MinecraftForge.EVENT_BUS.register(this);
        // Registering the class itself, not an instance, subscribes only its static event
        // handlers.
        MinecraftForge.EVENT_BUS.register(RadiationRegistry.class);

        LOGGER.info("Radioactive mod initialized");
        modEventBus.addListener(this::commonSetup);
    }

    private void onConfigReloading(ModConfigEvent.Reloading event) {
        // Compared by identity so that reloads of other mods' configs are ignored. At present a
        // matching reload only logs.
        if (event.getConfig().getSpec() == RadioactiveCommonConfigs.SPEC) {
            LOGGER.info("Radioactive configs reloaded - reinitializing radiation system");
        }
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // Setup events can run in parallel across mods. The work is therefore queued so the
        // ingredient serializer is registered on the main thread.
        event.enqueueWork(() -> {
            CraftingHelper.register(ArmorTierIngredient.NAME, ArmorTierIngredient.Serializer.INSTANCE);
        });
    }
}
