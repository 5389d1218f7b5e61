/*
 * Gives every player entity one PlayerRadiation state, exposes it through Forge's capability
 * lookup and saves and loads it with the player's NBT. onAttachCapabilities creates a provider for
 * each Player, and that provider's single instance backs getCapability and both NBT methods.
 * onPlayerClone copies the three values from the old player entity to the new one, so a respawned
 * or returning player starts with the old values.
 */
package com.bridatro.radioactive.common.radiation.capabilities;

import com.bridatro.radioactive.common.radiation.spatial.ChunkRadiation;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.NotNull;

/**
 * Player radiation capability: one PlayerRadiation per player, saved with the player.
 */
@Mod.EventBusSubscriber(modid = "radioactive", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class RadiationProvider implements ICapabilityProvider, INBTSerializable<CompoundTag> {
    /**
     * The anonymous CapabilityToken subclass keeps the generic type for lookup, and getCapability
     * compares against this one object by identity.
     */
    public static final Capability<IRadiationCapability> RADIATION =
        CapabilityManager.get(new CapabilityToken<IRadiationCapability>() {});
    public static final ResourceLocation ID = new ResourceLocation("radioactive", "radiation");

    private final PlayerRadiation instance = new PlayerRadiation();
    /**
     * Every caller gets this same optional, so all of them see the one instance until it is
     * invalidated.
     */
    private final LazyOptional<IRadiationCapability> optional = LazyOptional.of(() -> instance);

    /**
     * Mod bus: registers this capability and the chunk capability of RadiationCapabilities.
     */
    public static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        event.register(IRadiationCapability.class);
        event.register(ChunkRadiation.class);
    }

    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        if (event.getObject() instanceof Player) {
            RadiationProvider provider = new RadiationProvider();
            // ID is the key the state is saved under in the player's data, so changing it leaves
            // previously saved radiation unread.
            event.addCapability(ID, provider);
            // When the entity's capabilities are invalidated, this empties the optional so cached
            // references stop resolving to the old instance.
            event.addListener(provider.optional::invalidate);
        }
    }

    /**
     * Runs before RadiationHandler.onPlayerClone, which then resets a death unless radiation
     * persists on death. Other clones (returning from the End) keep the copied values.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onPlayerClone(PlayerEvent.Clone event) {
        Player original = event.getOriginal();
        // By the time of a clone the original's capabilities are invalidated, so they must be
        // revived before reading and are invalidated again afterwards.
        original.reviveCaps();
        // If either player lacks the capability, nothing is copied and the new player keeps its
        // freshly created defaults.
        original.getCapability(RADIATION).ifPresent(old -> event.getEntity().getCapability(RADIATION).ifPresent(cap -> {
            cap.setRadiation(old.getRadiation());
            cap.setExposureRate(old.getExposureRate());
            cap.setResistance(old.getResistance());
        }));
        original.invalidateCaps();
    }

    @NotNull
    @Override
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // The side is ignored, and any capability other than RADIATION yields an empty optional.
        return cap == RADIATION ? optional.cast() : LazyOptional.empty();
    }

    @Override
    public CompoundTag serializeNBT() {
        return instance.serializeNBT();
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        instance.deserializeNBT(nbt);
    }
}
