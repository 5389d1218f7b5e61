/*
 * Sets up the mod when it is loaded: the constructor attaches the item, block, block entity and
 * sound registries to the mod event bus, registers the common config, and adds the two setup
 * listeners. Common setup registers the network channels and server event handlers. It then queues
 * work that uses reflection to find Forge's lava fluid interactions and removes the second entry.
 * Client setup registers the VFX timelines. All of this goes through the mod event bus, which
 * fires the setup events after construction.
 */
package com.bridatro.biohazardchanges;

import com.bridatro.biohazardchanges.client.vfx.BiohazardVFX;
import com.bridatro.biohazardchanges.common.events.ServerEventRegistry;
import com.bridatro.biohazardchanges.common.network.NetworkHandler;
import com.bridatro.biohazardchanges.common.registry.ModBlockEntities;
import com.bridatro.biohazardchanges.common.registry.ModBlocks;
import com.bridatro.biohazardchanges.common.registry.ModItems;
import com.bridatro.biohazardchanges.common.registry.ModSounds;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fluids.FluidInteractionRegistry;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod("biohazardchanges")
public class Biohazardchanges {
    public static final String MODID = "biohazardchanges";
    public static Logger LOGGER = LogManager.getLogger(MODID);

    /**
     * Registries and listeners are attached during construction, so they are in place before the
     * lifecycle events they depend on are fired.
     */
    public Biohazardchanges() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        ModItems.register(modEventBus);
        ModBlocks.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModSounds.register(modEventBus);

        // Reading Config.CONFIG runs Config's static initializer, so the spec is fully built
        // before it is registered.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.CONFIG);

        // Register the setup method for modloading
        modEventBus.addListener(this::setup);
        // Fired on the client only
        modEventBus.addListener(this::clientSetup);
    }

    public void clientSetup(final FMLClientSetupEvent event) {
        // The timelines must be registered before the first PlayVFXPacket is handled.
        BiohazardVFX.register();
    }

    public void setup(final FMLCommonSetupEvent event) {
        // Register network channels
        NetworkHandler.register();

        // Register event handlers
        ServerEventRegistry.registerEvents();

        // Remove basalt interaction
        event.enqueueWork(() -> {
            // Any failure inside the queued work is caught and logged, such as a renamed field, a
            // failed cast or a missing lava type, so setup carries on.
            try {
                // Use reflection to access the private INTERACTIONS map
                Field interactionsField = FluidInteractionRegistry.class.getDeclaredField("INTERACTIONS");
                // The field is private, so it must be made accessible first; it is static, which
                // is why get is called with null.
                interactionsField.setAccessible(true);

                // Get the Map
                @SuppressWarnings("unchecked")
                Map<FluidType, List<FluidInteractionRegistry.InteractionInformation>> interactions =
                    (Map<FluidType, List<FluidInteractionRegistry.InteractionInformation>>) interactionsField.get(null);

                // Get lava interactions list
                List<FluidInteractionRegistry.InteractionInformation> lavaInteractions =
                    interactions.get(ForgeMod.LAVA_TYPE.get());

                // If lava has no registered interactions, nothing changes.
                if (lavaInteractions != null) {
                    Iterator<FluidInteractionRegistry.InteractionInformation> iterator = lavaInteractions.iterator();
                    while (iterator.hasNext()) {
                        FluidInteractionRegistry.InteractionInformation interaction = iterator.next();

                        // Check if this is likely the basalt interaction (second interaction)
                        if (lavaInteractions.size() == 2 && lavaInteractions.indexOf(interaction) == 1) {
                            iterator.remove();
                            LOGGER.info("Removed basalt interaction (by position in list)");
                            // Returning right after the removal means the iterator is not used
                            // again once the list has changed.
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                // Only the message goes to the log; the full stack trace is printed separately
                // below.
                LOGGER.error("Failed to remove basalt interaction: {}", e.getMessage());
                e.printStackTrace();
            }
        });
    }

    @Mod.EventBusSubscriber(modid = MODID)
    public static class ServerEvents {
        @SubscribeEvent
        public static void onRegisterCommands(RegisterCommandsEvent event) {

        }
    }
}
