package com.bridatro.radioactive.common;

import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;
import com.bridatro.radioactive.common.network.NetworkHandler;
import com.bridatro.radioactive.common.radiation.RadiationRegistry;
import com.bridatro.radioactive.common.recipe.ingredient.ArmorTierIngredient;
import com.bridatro.radioactive.common.recipe.ingredient.DamagedItemIngredient;
import com.bridatro.radioactive.common.registries.RadAttributes;
import com.bridatro.radioactive.common.registries.RadBlockEntities;
import com.bridatro.radioactive.common.registries.RadBlocks;
import com.bridatro.radioactive.common.registries.RadEffects;
import com.bridatro.radioactive.common.registries.RadEnchantments;
import com.bridatro.radioactive.common.registries.RadEntities;
import com.bridatro.radioactive.common.registries.RadItems;
import com.bridatro.radioactive.common.registries.RadMenuTypes;
import com.bridatro.radioactive.common.registries.RadRecipeSerializers;
import com.bridatro.radioactive.common.registries.RadSounds;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.crafting.CraftingHelper;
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
     */
    public static final RegistryObject<CreativeModeTab> RADIOACTIVE_TAB = CREATIVE_MODE_TABS.register("radioactive_tab", () -> CreativeModeTab.builder()
        .m_257941_(Component.m_237115_("itemGroup.radioactive"))
        // set the icon to the geiger counter
        .m_257737_(() -> RadItems.GEIGER_COUNTER.get().m_7968_())
        // add the items to the tab
        .m_257501_((parameters, output) -> {
            // add the items to the tab
            output.m_246326_(RadItems.GEIGER_COUNTER.get());
            output.m_246326_(RadItems.SHODDY_GEIGER_COUNTER.get());
            output.m_246326_(RadItems.INDUSTRIAL_TONGS.get());
            output.m_246326_(RadItems.RADAWAY_BASIC.get());
            output.m_246326_(RadItems.RADAWAY_ADVANCED.get());
            output.m_246326_(RadItems.RADAWAY_ULTIMATE.get());
            output.m_246326_(RadItems.RADX_BASIC.get());
            output.m_246326_(RadItems.ANTI_RAD_TIER_1.get());
            output.m_246326_(RadItems.ANTI_RAD_TIER_2.get());
            output.m_246326_(RadItems.ANTI_RAD_TIER_3.get());
            output.m_246326_(RadBlocks.DECONTAMINATOR.get());
            output.m_246326_(RadBlocks.RADIATION_BIOSCANNER_BLOCK.get());
            output.m_246326_(RadBlocks.RADIATION_DETECTOR_BLOCK.get());
            output.m_246326_(RadBlocks.RADIATION_ABSORBER_TIER_1.get());
            output.m_246326_(RadBlocks.RADIATION_ABSORBER_TIER_2.get());
            output.m_246326_(RadBlocks.RADIATION_ABSORBER_CREATIVE.get());
            
            // Test items
            output.m_246326_(RadItems.RADIOACTIVE_TEST_ITEM.get());
            output.m_246326_(RadItems.URANIUM_TEST_ITEM.get());
            output.m_246326_(RadBlocks.RADIOACTIVE_TEST_BLOCK.get());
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

    public Radioactive() {
        // Config
        var bus = FMLJavaModLoadingContext.get().getModEventBus();
        // Registers the common spec under the file name radioactive-common.toml.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, RadioactiveCommonConfigs.SPEC, "radioactive-common.toml");
        
        
        // Register Content
        RadRecipeSerializers.register(bus);
        // Each register call attaches its DeferredRegister to the mod bus. These calls have to
        // happen here in the constructor, before the registry events fire.
        RadItems.register(bus);
        RadBlocks.register(bus);
        RadBlockEntities.register(bus);
        RadMenuTypes.register(bus);
        RadEnchantments.register(bus);
        RadEntities.register(bus);
        RadSounds.register(bus);
        RadEffects.register(bus);
        RadAttributes.register(bus);
        // If these two registers are not attached, the tab and particle RegistryObjects are never
        // filled and get() on them fails.
        CREATIVE_MODE_TABS.register(bus);
        PARTICLE_TYPES.register(bus);

        // Initialize networking
        NetworkHandler.register();
        
        // Config reload listener for radiation system
        bus.addListener(this::onConfigReloading);

        // register on forge event bus
        MinecraftForge.EVENT_BUS.register(this);
        // Registering the class object subscribes its static event handlers, while register(this)
        // above subscribes the instance methods of this mod object.
        MinecraftForge.EVENT_BUS.register(RadiationRegistry.class);

        LOGGER.info("Radioactive mod initialized");

        // Common setup for custom ingredients
        bus.addListener(this::commonSetup);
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

    private void commonSetup(FMLCommonSetupEvent event) {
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
