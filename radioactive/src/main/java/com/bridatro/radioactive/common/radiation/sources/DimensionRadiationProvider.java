/*
 * Reports the radiation a player receives from the dimension they are in: zero when dimension
 * radiation is disabled in the config, otherwise the value RadiationRegistry holds for that
 * dimension's location.
 */
package com.bridatro.radioactive.common.radiation.sources;

import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;
import com.bridatro.radioactive.common.radiation.RadiationRegistry;
import com.bridatro.radioactive.common.radiation.sources.interfaces.IRadiationSourceProvider;

import net.minecraft.world.entity.player.Player;

/**
 * Dimension-based radiation source.
 * 
 * Returns radiation value based on current dimension, as provided by
 * {@link com.bridatro.radioactive.common.radiation.RadiationRegistry}.
 */
public class DimensionRadiationProvider implements IRadiationSourceProvider {

    @Override
    public float getRadiation(Player player) {
        if (!RadioactiveCommonConfigs.ENABLE_DIMENSION_RADIATION.get()) {
            return 0f;
        }

        // The key comes from the player's current level on each call, so the value follows the
        // player when they change dimension.
        return RadiationRegistry.getDimensionRadiation(
                player.m_9236_().m_46472_().m_135782_()
        );
    }
}
