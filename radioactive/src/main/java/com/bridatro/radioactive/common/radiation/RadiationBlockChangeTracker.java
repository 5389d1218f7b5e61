/*
 * Listens on the Forge event bus for block placements, block breaks and explosions, and turns each
 * into a queued radiation update for the server level. Every handler looks up the affected block's
 * registry id, asks RadiationRegistry for its radiation value, and acts only when that value is
 * positive. Placement queues an add with RadiationUpdateService. Breaks and blocks listed by an
 * explosion queue a remove. Both use the same registry value, so the amount removed for a block
 * type matches the amount added.
 */
package com.bridatro.radioactive.common.radiation;

import com.bridatro.radioactive.common.Radioactive;
import com.bridatro.radioactive.common.radiation.spatial.RadiationUpdateService;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "radioactive", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RadiationBlockChangeTracker {

    private RadiationBlockChangeTracker() {}

    /*---------------------------------------------------------------------*
     *  Placement → add (if radioactive)                                   *
     *---------------------------------------------------------------------*/

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent e) {
        var lvl = (Level) e.getLevel();
        // Cancelled placements are skipped, so a block that never lands queues nothing; the
        // ServerLevel cast below is only reached once this guard passes.
        if (lvl.f_46443_ || e.isCanceled()) return;

        var id  = ForgeRegistries.BLOCKS.getKey(e.getState().m_60734_());
        float rad = RadiationRegistry.getBlockRadiation(id);
        // A value of 0f or below queues nothing.
        if (rad > 0f) {
            RadiationUpdateService.queueAdd(
                    (ServerLevel) lvl,
                    e.getPos(),
                    rad
            );
        }
    }

    /*---------------------------------------------------------------------*
     *  Break → remove (if radioactive)                                    *
     *---------------------------------------------------------------------*/

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent e) {
        var lvl = (Level) e.getLevel();
        if (lvl.f_46443_ || e.isCanceled()) return;

        var id  = ForgeRegistries.BLOCKS.getKey(e.getState().m_60734_());
        float rad = RadiationRegistry.getBlockRadiation(id);
        if (rad > 0f) {
            RadiationUpdateService.queueRemove(
                    (ServerLevel) lvl,
                    e.getPos(),
                    rad
            );
        }
    }

    @SubscribeEvent
    public static void onExplosionEvent(ExplosionEvent event) {
        Level level = event.getLevel();
        if (level.f_46443_) return;

        if (event.isCanceled()) return;

        Explosion explosion = event.getExplosion();
        // An explosion that keeps blocks (a creeper with mob griefing off) still lists them.
        if (!explosion.m_254884_()) return;
        // Each listed position is read from the level as it stands when the event fires, and that
        // block's id decides the value removed.
        explosion.m_46081_().forEach(pos -> {
            ResourceLocation id = ForgeRegistries.BLOCKS.getKey(level.m_8055_(pos).m_60734_());
            float rad = RadiationRegistry.getBlockRadiation(id);
            if (rad > 0f) {
                RadiationUpdateService.queueRemove((ServerLevel) level, pos, rad);
                Radioactive.LOGGER.debug(
                        "Removed radiation source for {} at {}", id, pos);
            }
        });
    }
}
