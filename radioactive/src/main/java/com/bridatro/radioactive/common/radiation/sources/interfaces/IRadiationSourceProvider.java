package com.bridatro.radioactive.common.radiation.sources.interfaces;

import net.minecraft.world.entity.player.Player;

/**
 * Supplies a radiation value for a player.
 */
@FunctionalInterface
public interface IRadiationSourceProvider {
    /**
     * The implementations shown return 0 when their source is disabled or unavailable.
     */
    float getRadiation(Player player);
}
