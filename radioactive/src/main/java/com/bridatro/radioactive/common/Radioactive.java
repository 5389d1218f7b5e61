package com.bridatro.radioactive.common;

import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;
import com.bridatro.radioactive.common.network.NetworkHandler;
import com.bridatro.radioactive.common.radiation.RadiationRegistry;
import com.bridatro.radioactive.common.radiation.capabilities.RadiationProvider;
import com.bridatro.radioactive.common.recipe.ingredient.ArmorTierIngredient;
import com.bridatro.radioactive.common.recipe.ingredient.DamagedItemIngredient;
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

/**
 * Mod entry point. The constructor wires registries, config, networking and event listeners onto
 * the mod bus and the Forge bus.
 */
@Mod(Radioactive.MODID)
public class Radioactive {
    public static final String MODID = "radioactive";
    public static final Logger LOGGER = LogManager.getLogger();

    /**
     * A DeferredRegister only queues entries. Nothing is created until the register is attached to
     * the mod bus in the constructor.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.f_279569_, MODID);
    
    /**
     * The display callback resolves each RegistryObject only when the tab is built, after
     * registration has filled them. Entries appear in the tab in the order they are added.
     * The icon is built lazily, so the item only needs to exist once the tab is shown.
     */
    public static final RegistryObject<CreativeModeTab> RADIOACTIVE_TAB = CREATIVE_MODE_TABS.register("radioactive_tab", () -> CreativeModeTab.builder()
        .m_257941_(Component.m_237115_("itemGroup.radioactive"))
        // set the icon to the geiger counter
        .m_257737_(() -> ModItems.GEIGER_COUNTER.get().m_7968_())
        // add the items to the tab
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
            output.m_246326_(ModBlocks.RADIATION_BIOSCANNER_BLOCK.get());
            output.m_246326_(ModBlocks.RADIATION_DETECTOR_BLOCK.get());
            output.m_246326_(ModBlocks.RADIATION_ABSORBER_TIER_1.get());
            output.m_246326_(ModBlocks.RADIATION_ABSORBER_TIER_2.get());
            output.m_246326_(ModBlocks.RADIATION_ABSORBER_TIER_CREATIVE.get());
            
            // Test items
            output.m_246326_(ModItems.RADIOACTIVE_TEST_ITEM.get());
            output.m_246326_(ModItems.URANIUM_TEST_ITEM.get());
            output.m_246326_(ModBlocks.RADIOACTIVE_TEST_BLOCK.get());
        })
        .m_257652_());
    
    // Particle Types
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = 
        DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, MODID);
    
    /**
     * Decontamination particle effect for the decontaminator block.
     */
    public static final RegistryObject<SimpleParticleType> DECONTAMINATION_PARTICLE = 
        PARTICLE_TYPES.register("decontamination_particle", () -> new SimpleParticleType(true));
    
    /**
     * Radiation fog particle.
     * overrideLimiter = true.
     */
    public static final RegistryObject<SimpleParticleType> RAD_FOG =
        PARTICLE_TYPES.register("rad_fog", () -> new SimpleParticleType(true));

    /**
     * Every deferred register has to be attached to the mod bus here, during construction, so its
     * entries exist before the registry events fire.
     */
    public Radioactive() {
        // Config
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Registers the common spec under the file name radioactive-common.toml.
        // The common config is registered first so its spec is known before any of the handlers
        // below read it.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, RadioactiveCommonConfigs.SPEC, "radioactive-common.toml");
        
        
        // Register Content
        ModRecipeSerializers.register(modEventBus);
        // Each register call attaches its DeferredRegister to the mod bus. These calls have to
        // happen here in the constructor, before the registry events fire.
        ModItems.register(modEventBus);
        ModBlocks.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModMenuTypes.register(modEventBus);
        ModEnchantments.register(modEventBus);
        ModEntities.register(modEventBus);
        ModSounds.register(modEventBus);
        ModEffects.register(modEventBus);
        ModAttributes.register(modEventBus);
        // If these two registers are not attached, the tab and particle RegistryObjects are never
        // filled and get() on them fails.
        CREATIVE_MODE_TABS.register(modEventBus);
        PARTICLE_TYPES.register(modEventBus);

        // Initialize networking
        // Register the network channel
        NetworkHandler.register();
        
        // Config reload listener for radiation system
        // Only listens on the mod bus, because config reload events are fired there and not on the
        // game bus.
        modEventBus.addListener(this::onConfigReloading);

        // Player and chunk radiation capabilities
        modEventBus.addListener(RadiationProvider::onRegisterCapabilities);

        // register on forge event bus
        MinecraftForge.EVENT_BUS.register(this);
        // Registering the class object subscribes its static event handlers, while register(this)
        // above subscribes the instance methods of this mod object.
        MinecraftForge.EVENT_BUS.register(RadiationRegistry.class);

        LOGGER.info("Radioactive mod initialized");

        // Common setup for custom ingredients
        modEventBus.addListener(this::commonSetup);
    }

    /**
     * The spec is compared by identity, so reloads of other configs are ignored. Beyond logging,
     * nothing else happens on reload.
     */
    private void onConfigReloading(ModConfigEvent.Reloading event) {
        // Only react to our common spec
        if (event.getConfig().getSpec() == RadioactiveCommonConfigs.SPEC) {
            LOGGER.info("Radioactive configs reloaded - reinitializing radiation system");
        }
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // enqueueWork runs the task on the main thread after parallel setup, which keeps
        // ingredient serializer registration off the parallel setup threads.
        event.enqueueWork(() -> {
            // Register ARMOR_TIER ingredient for use in data packs
            CraftingHelper.register(ArmorTierIngredient.NAME, ArmorTierIngredient.Serializer.INSTANCE);

            // Register DAMAGED_ITEM ingredient for use in data packs
            CraftingHelper.register(DamagedItemIngredient.NAME, DamagedItemIngredient.Serializer.INSTANCE);
        });
    }

}
