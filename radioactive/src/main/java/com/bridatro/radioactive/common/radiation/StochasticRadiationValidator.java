/*
 * Every 100 ticks of a server level, picks up to two distinct chunks that hold players, at random,
 * and strips radiation sources whose block no longer gives off radiation. onWorldTick gathers and
 * shuffles the player chunks. validateChunk then reads each chosen chunk's radiation index,
 * collects the stale inverse-square sources and removes them in one batch. Chunks without players
 * are never checked by this class.
 */
package com.bridatro.radioactive.common.radiation;

import com.bridatro.radioactive.common.Radioactive;
import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;
import com.bridatro.radioactive.common.radiation.capabilities.RadiationCapabilities;
import com.bridatro.radioactive.common.radiation.spatial.Attenuation;
import com.bridatro.radioactive.common.radiation.spatial.ChunkRadiation;
import com.bridatro.radioactive.common.radiation.spatial.RadiationIndex;
import com.bridatro.radioactive.common.radiation.spatial.RadiationSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// Periodically removes ghost radiation sources from randomly chosen player-occupied chunks.
@Mod.EventBusSubscriber(modid = "radioactive", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class StochasticRadiationValidator {
    private static final Random RANDOM = new Random();
    /**
     * Caps the work per cycle: with five player chunks only the first two after the shuffle are
     * checked, and with one chunk just that one.
     */
    private static final int CHUNKS_TO_VALIDATE_PER_CYCLE = 2;

    @SubscribeEvent
    public static void onWorldTick(TickEvent.LevelTickEvent event) {
        // Runs once per tick, at the END phase, and only for server levels, so client copies of
        // the level never edit the index.
        if (event.phase != TickEvent.Phase.END || event.level.m_5776_() || !(event.level instanceof ServerLevel level)) return;
        // Limits checks to one tick in 100 of the level's tick counter, so tick 200 runs and tick
        // 250 does not.
        if (event.level.m_46467_() % 100 != 0) return;
        // Collecting into a set counts a chunk once, even when several players stand in it.
        Set<ChunkPos> playerChunkPositions = level.m_6907_().stream().map(Entity::m_146902_).collect(Collectors.toSet());
        if (playerChunkPositions.isEmpty()) return;
        List<ChunkPos> chunkList = new ArrayList<>(playerChunkPositions);
        // Shuffling spreads the checks over all occupied chunks across cycles instead of always
        // picking the same ones.
        Collections.shuffle(chunkList, RANDOM);
        int validationCount = Math.min(CHUNKS_TO_VALIDATE_PER_CYCLE, chunkList.size());
        for (int i = 0; i < validationCount; i++) {
            ChunkPos posToValidate = chunkList.get(i);
            LevelChunk chunk = level.m_6325_(posToValidate.f_45578_, posToValidate.f_45579_);
            validateChunk(chunk, level);
        }
    }

    /**
     * Only sources with the INV_SQ law are tested. Each counts as a ghost when the block at its
     * position has registry radiation of zero or less. If container radiation is enabled, a block
     * entity there that exposes an item handler or is a Container keeps the source.
     */
    private static void validateChunk(LevelChunk chunk, ServerLevel level) {
        chunk.getCapability(RadiationCapabilities.CHUNK_RADIATION).ifPresent((ChunkRadiation cap) -> {
            RadiationIndex localIndex = cap.getIndex();
            if (localIndex.size() == 0) return;
            List<RadiationSource> ghosts = new ArrayList<>();
            for (RadiationSource source : localIndex.entries()) {
                if (source.law() == Attenuation.INV_SQ) {
                    // The minimum corner of the source's bounds, truncated to ints, is taken as
                    // its block position.
                    BlockPos pos = new BlockPos((int) source.bounds().f_82288_, (int) source.bounds().f_82289_, (int) source.bounds().f_82290_);
                    float currentRadiation = RadiationRegistry.getBlockRadiation(level.m_8055_(pos).m_60734_());
                    if (currentRadiation <= 0) {
                        if (RadioactiveCommonConfigs.ENABLE_CONTAINER_RADIATION.get()) {
                            BlockEntity be = level.m_7702_(pos);
                            if (be != null && (be.getCapability(ForgeCapabilities.ITEM_HANDLER).isPresent() || be instanceof Container)) {
                                continue; // Valid container, not a ghost.
                            }
                        }
                        ghosts.add(source);
                    }
                }
            }
            if (!ghosts.isEmpty()) {
                if (RadioactiveCommonConfigs.ENABLE_RADIATION_DEBUG_LOGS.get()) {
                    Radioactive.LOGGER.debug("Validator removed {} ghost sources from player-occupied chunk {}.", ghosts.size(), chunk.m_7697_());
                }
                // Removes all ghosts in one call, as the log above reports, then flags the chunk
                // for saving so the change persists.
                localIndex.batchUpdate(null, ghosts);
                chunk.m_8092_(true);
            }
        });
    }
}
