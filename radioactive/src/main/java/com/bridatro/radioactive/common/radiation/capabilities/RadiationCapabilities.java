/*
 * Attaches a ChunkRadiation store to every LevelChunk and persists it with the chunk's NBT.
 * onAttachCapabilities builds one Provider per chunk. The Provider answers capability queries for
 * CHUNK_RADIATION only and forwards saving and loading to the store. It flags the chunk for saving
 * when loading reports that the stored data needs rewriting.
 */
package com.bridatro.radioactive.common.radiation.capabilities;

import com.bridatro.radioactive.common.Radioactive;
import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;
import com.bridatro.radioactive.common.radiation.spatial.ChunkRadiation;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.NotNull;

/**
 * Capability system for radiation in Radioactive mod.
 * Registers the Chunk radiation capability and provider.
 */
@Mod.EventBusSubscriber(modid = "radioactive", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class RadiationCapabilities {
    /**
     * Resolved through the token, this is the key other code passes to getCapability, as the
     * validator does.
     */
    public static final Capability<ChunkRadiation> CHUNK_RADIATION =
        CapabilityManager.get(new CapabilityToken<ChunkRadiation>() {});
    public static final ResourceLocation ID = new ResourceLocation("radioactive", "chunk_radiation");

    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<LevelChunk> event) {
        Provider provider = new Provider(event.getObject(), new ChunkRadiation());
        event.addCapability(ID, provider);
        // Invalidating the optional when the chunk drops its capabilities makes LazyOptionals
        // handed out earlier report empty instead of still reaching the store.
        event.addListener(provider.optional::invalidate);
    }

    private static class Provider implements ICapabilityProvider, INBTSerializable<CompoundTag> {
        private final LevelChunk chunk;
        private final ChunkRadiation instance;
        private final LazyOptional<ChunkRadiation> optional;

        public Provider(LevelChunk chunk, ChunkRadiation instance) {
            this.chunk = chunk;
            this.instance = instance;
            // The supplier returns the one store held by this Provider, so every query sees the
            // same instance.
            this.optional = LazyOptional.of(() -> this.instance);
        }

        @NotNull
        @Override
        public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
            // Compared by identity; any other capability gets an empty optional.
            return cap == CHUNK_RADIATION ? optional.cast() : LazyOptional.empty();
        }

        @Override
        public CompoundTag serializeNBT() {
            return instance.serializeNBT();
        }

        @Override
        public void deserializeNBT(CompoundTag nbt) {
            instance.deserializeNBT(nbt);
            // When loading flags the stored NBT for rewriting, marking the chunk unsaved makes the
            // next save write the data back in its current form.
            if (instance.consumeNeedsNbtRewrite()) {
                chunk.m_8092_(true);
                if (RadioactiveCommonConfigs.ENABLE_RADIATION_DEBUG_LOGS.get()) {
                    Radioactive.LOGGER.debug("Marked chunk {} for save to rewrite migrated chunk radiation NBT.", chunk.m_7697_());
                }
            }
        }
    }
}
