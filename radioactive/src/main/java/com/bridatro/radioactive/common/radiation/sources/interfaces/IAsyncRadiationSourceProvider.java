package com.bridatro.radioactive.common.radiation.sources.interfaces;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

/**
 * Provider that computes its radiation asynchronously; the synchronous getter returns 0.
 */
public interface IAsyncRadiationSourceProvider extends IRadiationSourceProvider {
    /**
     * Callers that want this provider's value must use the future; getRadiation returns 0 unless
     * an implementation overrides it.
     */
    CompletableFuture<Float> getRadiationAsync(Player player);

    @Override
    default float getRadiation(Player player) {
        return 0f;
    }
}
