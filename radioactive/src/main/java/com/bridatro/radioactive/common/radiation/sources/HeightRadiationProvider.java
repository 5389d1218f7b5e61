/*
 * Adds radiation that grows linearly with how far the player stands below a configured safe
 * altitude, and returns zero when the feature is off or the player is at or above that altitude.
 */
package com.bridatro.radioactive.common.radiation.sources;

import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;
import com.bridatro.radioactive.common.radiation.sources.interfaces.IRadiationSourceProvider;

import net.minecraft.world.entity.player.Player;

public class HeightRadiationProvider implements IRadiationSourceProvider {
    @Override
    public float getRadiation(Player player) {
        if(!RadioactiveCommonConfigs.HEIGHT_RADIATION_ENABLED.get())
            return 0f;

        int playerY = player.m_20183_().m_123342_();
        int safeAltitude = RadioactiveCommonConfigs.HEIGHT_RADIATION_SAFE_ALTITUDE.get();
        if(playerY >= safeAltitude) return 0f;
        // Example: safe altitude 0, player at Y -20 and 0.5 per block gives a depth of 20 and 20 *
        // 0.5 = 10.
        float depth = safeAltitude - playerY;
        return depth * RadioactiveCommonConfigs.HEIGHT_RADIATION_PER_BLOCK.get().floatValue();
    }
}
