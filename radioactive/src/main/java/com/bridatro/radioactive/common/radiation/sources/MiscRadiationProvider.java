/*
 * Sums three independent extra radiation terms for a player: horizontal distance from the world
 * origin, sun exposure during the first half of the day cycle, and a flat amount while an effect
 * is active. The master toggle or a safe chunk zeroes all three at once.
 */
package com.bridatro.radioactive.common.radiation.sources;

import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;
import com.bridatro.radioactive.common.radiation.sources.interfaces.IRadiationSourceProvider;
import com.bridatro.radioactive.common.radiation.spatial.SafeChunkRegistryAPI;
import com.bridatro.radioactive.common.registry.ModEffects;

import net.minecraft.world.entity.player.Player;

public class MiscRadiationProvider implements IRadiationSourceProvider {
    @Override
    public float getRadiation(Player p) {
        // Master toggle for misc radiation
        if (!RadioactiveCommonConfigs.ENABLE_MISC_RADIATION.get()) return 0f;

        // Skip all misc radiation effects in safe zones
        if (SafeChunkRegistryAPI.isSafe(p.m_9236_(), p.m_146902_())) return 0f;

        return distanceRadiation(p) + sunRadiation(p) + fogRadiation(p);
    }

    private float distanceRadiation(Player p) {
        // Uses only the two horizontal coordinates, so height never changes this term; a player at
        // (3000, 4000) with threshold 1000 gets 4000 blocks of excess.
        double d = Math.hypot(p.m_20185_(), p.m_20189_());
        double threshold = RadioactiveCommonConfigs.DISTANCE_RADIATION_THRESHOLD.get();
        if (d <= threshold) return 0f;

        float perBlock = RadioactiveCommonConfigs.RADIATION_PER_BLOCK_DISTANCE.get().floatValue();
        return (float) (d - threshold) * perBlock;
    }

    private float sunRadiation(Player p) {
        if (!RadioactiveCommonConfigs.SUN_RADIATION.get()) return 0f;

        if (p.m_9236_().m_46461_() && p.m_9236_().m_45527_(p.m_20183_())) {
            long t = p.m_9236_().m_46468_() % 24000L;
            // Peaks at time 6000 and falls linearly to zero at 0 and 12000; time 3000 gives 1 -
            // 3000/6000 = 0.5 of the peak rate.
            float sunFactor = t < 12000L ? (1.0f - Math.abs((t - 6000L)) / 6000f) : 0f;
            return RadioactiveCommonConfigs.SUN_RADIATION_PEAK_RATE.get().floatValue() * sunFactor;
        }
        return 0f;
    }

    private float fogRadiation(Player p) {
        // A flat configured amount while the player has the toxic particles effect, and zero
        // otherwise.
        return p.m_21023_(ModEffects.TOXIC_PARTICLES.get()) ? RadioactiveCommonConfigs.FOG_RADIATION_AMOUNT.get().floatValue() : 0f;
    }
}
