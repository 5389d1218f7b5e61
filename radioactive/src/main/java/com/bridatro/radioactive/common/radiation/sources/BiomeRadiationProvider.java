package com.bridatro.radioactive.common.radiation.sources;

import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;
import com.bridatro.radioactive.common.radiation.RadiationRegistry;
import com.bridatro.radioactive.common.radiation.sources.interfaces.IRadiationSourceProvider;
import com.bridatro.radioactive.common.radiation.spatial.SafeChunkRegistryAPI;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;

/**
 * Radiation provider that reads the radiation value of the biome at the player's position.
 */
public class BiomeRadiationProvider implements IRadiationSourceProvider {

    /**
     * Reads the biome's radiation value unless the config switch is off or the chunk is safe.
     */
    @Override
    public float getRadiation(Player player) {
        // The config switch is checked first, so the safe-chunk lookup only runs while biome
        // radiation is enabled.
        if(!RadioactiveCommonConfigs.ENABLE_BIOME_RADIATION.get()) return 0.0f;
        // A safe chunk yields zero whatever its biome's value.
        if (SafeChunkRegistryAPI.isSafe(player.m_9236_(),
                player.m_146902_())) {
            return 0.0f;
        }
        Optional<ResourceKey<Biome>> biomeKey = player.m_9236_()
                .m_204166_(player.m_20183_())
                .m_203543_();
        // An absent biome key yields zero. The position is passed on, so the biome's tags are
        // matched as well.
        return biomeKey
                .map(key -> RadiationRegistry.getBiomeRadiation(player.m_9236_(), player.m_20183_()))
                .orElse(0.0F);
    }
}
