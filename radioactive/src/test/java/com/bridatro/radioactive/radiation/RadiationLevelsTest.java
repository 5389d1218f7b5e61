/*
 * Moves the player's radiation across the thresholds of the test data-pack levels and checks the
 * damage, effects, attribute modifiers and commands that each level adds and removes. Radiation is
 * set directly through RadiationHelper.setRadiation, then the host is ticked, because levels
 * change only on a tick. The command checks count matching entries in the server's shared list of
 * performed commands against a count taken before the change. isolate and leave zero the radiation
 * and tick before resetting effects and health, so any active level lifts first.
 */
package com.bridatro.radioactive.radiation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;
import com.bridatro.radioactive.common.radiation.RadiationHelper;

import java.util.Collections;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Host;

/**
 * R4: levels of src/test/resources/data/radtest/radioactive/levels: "sick" (700: scaling damage 1 / +0.5 / max 2
 * every 20 ticks, weakness once, speed -0.05) and "dying" (900, stacks the lower ones: hunger by command, max health -4,
 * speed -0.02 in the same modifier slot as "sick").
 */
class RadiationLevelsTest {
    private static Host host;
    private static ServerPlayer player;

    @BeforeAll
    static void start() {
        host = TestWorld.start(RadiationLevelsTest.class);
        player = host.player();
    }

    @BeforeEach
    void isolate() {
        player.m_6034_(-3000.5, 0, -3000.5);
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) player.m_150109_().m_6836_(i, ItemStack.f_41583_);
        player.removeAllEffects();
        RadiationHelper.setRadiation(player, 0);
        // One tick at zero radiation lifts any level still active, so its modifiers are gone
        // before health is reset.
        host.tick(1);
        // 20 is the starting value that the damage assertions subtract from.
        player.m_21153_(20);
    }

    @AfterEach
    void leave() {
        RadiationHelper.setRadiation(player, 0);
        host.tick(1);
        player.removeAllEffects();
        player.m_21153_(20);
        player.m_6034_(0.5, 0, 0.5);
    }

    @Test
    void crossingThresholdsAppliesLevelsAndFallingBackLiftsThem() {
        List<String> performed = host.server().m_129892_().performed;
        // Counted up front because the performed list is shared across tests and may already hold
        // this command.
        int before = Collections.frequency(performed, "effect give Dev minecraft:hunger 10 0");
        RadiationHelper.setRadiation(player, 750);
        // 80 ticks are four of the 20-tick damage intervals of "sick".
        host.tick(80);
        // four hits: 1, 1.5, 2, then capped at 2
        assertEquals(20f - 6.5f, player.m_21223_(), 1e-4);
        assertTrue(player.m_21023_(MobEffects.WEAKNESS));
        // Speed is 0.1 with no level active, as the last check of this test shows, so "sick"
        // leaves 0.05.
        assertEquals(0.1 - 0.05, player.m_21051_(Attributes.MOVEMENT_SPEED).m_22135_(), 1e-9);
        // Hunger comes only from "dying", so it must be absent at 750.
        assertFalse(player.m_21023_(MobEffects.HUNGER));

        // "dying" stacks: "sick" stays active, the command runs once, as the player where it stands
        RadiationHelper.setRadiation(player, 950);
        host.tick(40);
        // Exactly one more run after 40 ticks shows the command is not repeated while "dying"
        // stays active.
        assertEquals(before + 1, Collections.frequency(performed, "effect give Dev minecraft:hunger 10 0"));
        // The source is taken at the same index as the last matching command, since the two
        // recorded lists grow together.
        CommandSourceStack source = host.server().m_129892_().sources.get(performed.lastIndexOf("effect give Dev minecraft:hunger 10 0"));
        assertEquals(player.m_20182_(), source.m_81371_());
        assertEquals(player.m_9236_(), source.m_81372_());
        assertTrue(player.m_21023_(MobEffects.HUNGER));
        assertEquals(16.0, player.m_21051_(Attributes.MAX_HEALTH).m_22135_(), 1e-9);
        // 0.1 - 0.02 = 0.08: "dying" replaces the -0.05 of "sick" in the shared slot rather than
        // adding to it.
        assertEquals(0.08, player.m_21051_(Attributes.MOVEMENT_SPEED).m_22135_(), 1e-9);

        // back to "sick" alone: it keeps its speed modifier though "dying" took the shared slot away
        RadiationHelper.setRadiation(player, 750);
        host.tick(1);
        assertEquals(20.0, player.m_21051_(Attributes.MAX_HEALTH).m_22135_(), 1e-9);
        // 0.1 - 0.05 again: once "dying" lifts, "sick" has its own modifier back.
        assertEquals(0.05, player.m_21051_(Attributes.MOVEMENT_SPEED).m_22135_(), 1e-9);

        RadiationHelper.setRadiation(player, 10);
        host.tick(1);
        assertEquals(20.0, player.m_21051_(Attributes.MAX_HEALTH).m_22135_(), 1e-9);
        // Both attributes are back at base once radiation is below every threshold.
        assertEquals(0.1, player.m_21051_(Attributes.MOVEMENT_SPEED).m_22135_(), 1e-9);
    }

    @Test
    void scalingDamageStartsAgainAfterTheLevelLifts() {
        RadiationHelper.setRadiation(player, 750);
        host.tick(40);
        RadiationHelper.setRadiation(player, 0);
        host.tick(1);
        player.m_21153_(20);
        RadiationHelper.setRadiation(player, 750);
        host.tick(20);
        // Lifting the level reset its scaling, so the first hit after the level returns is 1
        // again: 20 - 1 = 19.
        assertEquals(19f, player.m_21223_(), 1e-4);
    }

    @Test
    void levelsKeptThroughDeathApplyAgainToTheRespawnedPlayer() {
        // Restored in finally because the config is shared static state that later tests expect to
        // be off.
        RadioactiveCommonConfigs.PERSIST_RADIATION_ON_DEATH.set(true);
        try {
            RadiationHelper.setRadiation(player, 750);
            host.tick(20);
            host.respawn();
            // Respawning gives a new player object, so the field is reassigned for leave and the
            // later tests.
            player = host.player();
            host.tick(1);
            // 0.1 - 0.05: "sick" was applied again to the new player from the kept radiation.
            assertEquals(0.05, player.m_21051_(Attributes.MOVEMENT_SPEED).m_22135_(), 1e-9);
        } finally {
            RadioactiveCommonConfigs.PERSIST_RADIATION_ON_DEATH.set(false);
        }
    }

    @Test
    void radiationIsSavedWithThePlayerAndLogoutForgetsActiveLevels() {
        List<String> performed = host.server().m_129892_().performed;
        int before = Collections.frequency(performed, "effect give Dev minecraft:hunger 10 0");
        RadiationHelper.setRadiation(player, 950);
        host.tick(1);
        float saved = RadiationHelper.getRadiation(player);
        host.logout();
        host.login();
        player = host.player();
        // Read straight after login, before any tick, so the value can only come from the saved
        // player data.
        assertEquals(saved, RadiationHelper.getRadiation(player), 1e-4);
        // One tick after login applies "dying" again; with the run before logout, that makes two
        // runs.
        host.tick(1);
        // active levels were dropped at logout, so the rejoined player's "dying" runs its command again
        assertEquals(before + 2, Collections.frequency(performed, "effect give Dev minecraft:hunger 10 0"));
    }
}
