/*
 * Supplies backpack-content radiation for a player: zero while the config switch is off, otherwise
 * the sum from BackpackedCompat, which is zero when the mod is absent or unresolved.
 */
package com.bridatro.radioactive.common.radiation.sources.compat;

import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;
import com.bridatro.radioactive.common.radiation.sources.interfaces.IRadiationSourceProvider;

import net.minecraft.world.entity.player.Player;

public class BackpackedRadiation implements IRadiationSourceProvider {

    @Override
    public float getRadiation(Player player) {
        if (!RadioactiveCommonConfigs.ENABLE_BACKPACKED_RADIATION.get()) return 0;
        return BackpackedCompat.getBackpackContentsRadiation(player);
    }
}
