/*
 * Gives the radiation a player receives from standing inside radioactive structures, skipping the
 * lookup when the feature is off or the player's chunk is safe. Each structure id listed by the
 * radiation registry is resolved in the level's structure registry and tested at the player's
 * position. Matching values are either summed or reduced to the largest, depending on config.
 */
package com.bridatro.radioactive.common.radiation.sources;

import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;
import com.bridatro.radioactive.common.radiation.RadiationRegistry;
import com.bridatro.radioactive.common.radiation.sources.interfaces.IRadiationSourceProvider;
import com.bridatro.radioactive.common.radiation.spatial.SafeChunkRegistryAPI;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureRadiationProvider implements IRadiationSourceProvider {
    @Override
    public float getRadiation(Player p) {
        if (!RadioactiveCommonConfigs.ENABLE_STRUCTURE_RADIATION.get()) return 0f;

        // Skip all structure radiation effects in safe zones
        if (SafeChunkRegistryAPI.isSafe(p.m_9236_(), p.m_146902_())) return 0f;

        // Server-side structure lookup
        return calculateStructureRadiation((ServerLevel) p.m_9236_(), p.m_20183_());
    }

    private float calculateStructureRadiation(ServerLevel level, BlockPos pos) {
        // Starting at zero means a position inside no listed structure yields 0 in both the
        // stacking and the max mode.
        float radiation = 0f;
        StructureManager sm = level.m_215010_();

        // Look up the structure registry
        Registry<Structure> reg = level.m_9598_().m_175515_(Registries.f_256944_);

        // Check all registered radioactive structures
        for (ResourceLocation structId : RadiationRegistry.getRadioactiveStructures().keySet()) {
            // Ids that this level's registry does not contain are skipped rather than failing.
            Structure struct = reg.m_7745_(structId);
            if (struct == null) continue;

            // Check if player is inside this structure
            StructureStart start = sm.m_220494_(pos, struct);
            // A start that fails this check means the position is not inside that structure, so it
            // adds nothing.
            if (!start.m_73603_()) continue;

            float structRad = RadiationRegistry.getStructureRadiation(structId);

            // Whether to stack radiation from multiple overlapping structures
            if (RadioactiveCommonConfigs.STACK_STRUCTURE_RADIATION.get()) {
                radiation += structRad;
            } else {
                // Example: overlapping structures worth 3 and 5 give 8 when stacking is on and 5
                // when it is off.
                radiation = Math.max(radiation, structRad);
            }
        }

        return radiation;
    }
}
