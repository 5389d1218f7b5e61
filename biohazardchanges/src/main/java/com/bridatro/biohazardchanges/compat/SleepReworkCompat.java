/*
 * Caches whether the class weather2.ClientTickHandler can be found, and listens on the Forge bus
 * for bed-sleep attempts, calling m_9158_ with the bed position for server players.
 */
package com.bridatro.biohazardchanges.compat;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "biohazardchanges", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SleepReworkCompat  {
    /**
     * Null means not checked yet; the first call stores true or false and later calls reuse it.
     */
    private static Boolean isLoaded = null;
    public static boolean SleepReworkIsLoaded() {
        if (isLoaded == null) {
            try {
                Class.forName("weather2.ClientTickHandler");
                isLoaded = true;

            } catch (ClassNotFoundException e) {
                isLoaded = false;
            }
        }

        return isLoaded;
    }
    // Sets the player's respawn point at the bed whenever sleeping there is possible
    @SubscribeEvent
    public static void onSleepEvent(PlayerSleepInBedEvent event) {
        // The ServerPlayer pattern also binds player for the call below.
        if (!event.getEntity().m_9236_().m_5776_() && event.getEntity() instanceof ServerPlayer player) {
            // Any other status, including null, still reaches the call.
            if (event.getResultStatus() != Player.BedSleepingProblem.NOT_POSSIBLE_HERE) {
                player.m_9158_(player.m_9236_().m_46472_(), event.getPos(), player.m_146908_(), false, true);
            }
        }
    }
}
