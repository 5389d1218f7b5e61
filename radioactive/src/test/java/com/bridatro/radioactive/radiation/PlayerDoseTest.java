/*
 * Measures the radiation a player takes each second from held and dropped items, biome tags,
 * radioactive mobs, a dimension, structures and altitude, and also checks decay, the cap and what
 * survives a player clone, all using the radtest data files. One Host and one ServerPlayer are
 * shared across the tests. Before each test, reset puts the player at x 3000.5, z 3000.5 in plains
 * with zero radiation, and one second of ticks runs. Doses are read after advancing 20 ticks at a
 * time, one dose cycle each. Checks on dropped items poll through awaitRate, because their
 * raycasts finish off the server thread. Tests that change shared config values set them back in
 * finally blocks.
 */
package com.bridatro.radioactive.radiation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;
import com.bridatro.radioactive.common.radiation.RadiationHelper;
import com.bridatro.radioactive.common.radiation.RadiationRegistry;
import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Host;

/** R2: the rate a player takes once a second, then decay and the cap (data: src/test/resources/data/radtest). */
class PlayerDoseTest {
    /**
     * Shared by every test, so each one depends on isolate and reset to start from the same state.
     */
    private static Host host;
    private static ServerPlayer player;

    @BeforeAll
    static void start() {
        host = TestWorld.start(PlayerDoseTest.class);
        player = host.player();
    }

    @BeforeEach
    void isolate() {
        // A chunk of its own, far from other tests' blocks, in plain plains.
        reset(3000.5, 3000.5);
        host.level().m_46745_(player.m_20183_()).setBiome(Biomes.PLAINS);
        // One full dose cycle runs under the reset state, so nothing an earlier test left on the
        // player carries into this one.
        host.tick(20);
    }

    @AfterAll
    static void leave() {
        // Leaves the shared player at the origin, emptied and with zero radiation, for whatever
        // runs after this class.
        reset(0.5, 0.5);
    }

    /**
     * Used by isolate, by the item tests' cleanup and by leave. y is always 0 here, which the
     * altitude test relies on.
     */
    private static void reset(double x, double z) {
        player.m_6034_(x, 0, z);
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) player.m_150109_().m_6836_(i, ItemStack.f_41583_);
        player.removeAllEffects();
        player.m_21153_(20);
        RadiationHelper.setRadiation(player, 0);
    }

    @Test
    void heldItemsAndBiomeTagAreTakenOnceASecondThenDecay() {
        // 2 lightning rods (max of 3.0 and 4.0 in two files) + 1 firework rocket (#radtest:hot_items 0.5)
        player.m_150109_().m_6836_(0, new ItemStack(Items.f_151041_, 2));
        player.m_150109_().m_6836_(1, new ItemStack(Items.f_42688_, 1));
        // badlands is in #radtest:hot_biomes (2.0)
        host.level().m_46745_(player.m_20183_()).setBiome(ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("badlands")));
        host.tick(20);
        // 2 rods × 4.0 + 0.5 + 2.0 = 10.5. After one second from zero, the stored radiation equals
        // that rate.
        assertEquals(10.5f, RadiationHelper.getRadiationRate(player), 1e-4);
        assertEquals(10.5f, RadiationHelper.getRadiation(player), 1e-4);
        assertEquals(2.0f, RadiationRegistry.getBiomeRadiation(new ResourceLocation("badlands")), "by id, through its tags");
        host.tick(20);
        // decay first: 5.0 x 0.5 (below 50 rads), then the second second's dose
        assertEquals(10.5f - 2.5f + 10.5f, RadiationHelper.getRadiation(player), 1e-4);
    }

    @Test
    void droppedItemNearbyAddsHalfLifeDoseUntilPickedUp() throws InterruptedException {
        ItemEntity rod = new ItemEntity(host.level(), 3003.5, 0, 3000.5, new ItemStack(Items.f_151041_, 1));
        host.level().m_7967_(rod);
        // 4.0 from the near side of the item's box under HALF_LIFE(16), nothing in between
        double d = rod.m_20191_().f_82288_ - 3000.5;
        try {
            // The bounds wait until only the dropped dose shows: above zero, but below what a held
            // rod gives.
            assertEquals((float) (4.0 * Math.pow(0.5, d / 16.0)), awaitRate(r -> r > 0 && r < 4), 1e-3);
            // walked over and picked up: no longer a dropped item, now a held one
            rod.m_6123_(player);
            assertEquals(4.0f, awaitRate(r -> r == 4), 1e-6);
        } finally {
            rod.discard();
            reset(3000.5, 3000.5);
            // Waiting for zero keeps a dose still being computed off-thread from leaking into the
            // next test.
            awaitRate(r -> r == 0);
        }
    }

    @Test
    void partOfADroppedStackLeftOnTheGroundStillCounts() throws InterruptedException {
        ItemEntity rods = new ItemEntity(host.level(), 3003.5, 0, 3000.5, new ItemStack(Items.f_151041_, 2));
        host.level().m_7967_(rods);
        double d = rods.m_20191_().f_82288_ - 3000.5;
        float oneOnTheGround = (float) (4.0 * Math.pow(0.5, d / 16.0));
        // room for one more rod only (the rescan fallback is off by default)
        for (int i = 1; i < 36; i++) player.m_150109_().m_6836_(i, new ItemStack(Items.f_42451_, 64));
        player.m_150109_().m_6836_(0, new ItemStack(Items.f_151041_, 63));
        try {
            rods.m_6123_(player);
            assertEquals(1, rods.m_32055_().m_41613_());
            // 64 held rods give 256, plus the falloff dose of the one left behind; the predicate
            // waits until both have been counted.
            assertEquals(64 * 4 + oneOnTheGround, awaitRate(r -> r > 64 * 4), 1e-3);
        } finally {
            rods.discard();
            reset(3000.5, 3000.5);
            awaitRate(r -> r == 0);
        }
    }

    @Test
    void radioactiveMobIsCountedAgainOnceTheCacheIntervalHasPassed() throws InterruptedException {
        // any living entity whose data carries radioactive:radiation_override is a radioactive mob
        LivingEntity mob = new LivingEntity(EntityType.PLAYER, host.level()) {};
        mob.getPersistentData().m_128405_("radioactive:radiation_override", 8);
        mob.m_6034_(3003.5, 0, 3000.5);
        host.level().m_7967_(mob);
        try {
            double d = mob.m_20191_().f_82288_ - 3000.5;
            // Mobs fall off with the inverse square of the distance, not a half-life, so a gap of
            // 2 blocks would give 8 / 4 = 2.
            assertEquals((float) (8 / (d * d)), awaitRate(r -> r > 0), 1e-3);
            // out of the 5-block mob radius: the cached value goes once mobRadiationCacheInterval has passed
            mob.m_6034_(3020.5, 0, 3000.5);
            assertEquals(0f, awaitRate(r -> r == 0), 1e-6);
        } finally {
            mob.discard();
            host.tick(1);
        }
        // by type: mobs/zombies.json gives minecraft:zombie a base of 6.0
        LivingEntity zombie = EntityType.ZOMBIE.create(host.level());
        zombie.m_6034_(3003.5, 0, 3000.5);
        host.level().m_7967_(zombie);
        try {
            double d = zombie.m_20191_().f_82288_ - 3000.5;
            // The same inverse-square rule applies, with the base of 6.0 taken from the zombie's
            // type.
            assertEquals((float) (6 / (d * d)), awaitRate(r -> r > 0), 1e-3);
        } finally {
            zombie.discard();
            host.tick(1);
        }
    }

    /** Item entities are raycast off the server thread: ticks until the rate the player takes passes the check. */
    private static float awaitRate(java.util.function.DoublePredicate check) throws InterruptedException {
        // This runs at most 100 rounds of 20 ticks with a 20 ms sleep each. If the check never
        // passes it still returns the last rate, so the caller's assertion reports the actual
        // value.
        for (int i = 0; i < 100 && !check.test(RadiationHelper.getRadiationRate(player)); i++) {
            host.tick(20);
            Thread.sleep(20);
        }
        return RadiationHelper.getRadiationRate(player);
    }

    @Test
    void dimensionValueAppliesOnlyThere() {
        // The visitor in the nether gets 3.0 from the dimension value, while the main player in
        // the overworld still reads 0.
        ServerLevel nether = host.server().m_129880_(Level.f_46429_);
        ServerPlayer visitor = new ServerPlayer(host.server(), nether, new GameProfile(UUID.randomUUID(), "Visitor"));
        visitor.m_6034_(0.5, 64, 0.5);
        nether.m_7967_(visitor);
        try {
            host.tick(20);
            assertEquals(3.0f, RadiationHelper.getRadiationRate(visitor), 1e-4);
            assertEquals(0f, RadiationHelper.getRadiationRate(player), 1e-4);
        } finally {
            nether.removeEntity(visitor);
        }
    }

    @Test
    void overlappingStructuresStackOrGiveTheHighest() {
        // a place of its own: the starts stay in the level
        player.m_6034_(3200.5, 0, 3000.5);
        var structures = host.level().m_9598_().m_175515_(Registries.f_256944_);
        for (String id : new String[] {"bunker", "silo"}) {
            ResourceLocation key = new ResourceLocation("radtest", id);
            // A structure is registered only when its id is absent, so neither is registered
            // twice.
            if (structures.m_7745_(key) == null) structures.register(key, new Structure());
            // Both boxes span x 3190 to 3210 and z 2990 to 3010, so the player at x 3200.5, z
            // 3000.5 is inside both.
            host.level().m_215010_().addStart(structures.m_7745_(key), new AABB(3190, -10, 2990, 3210, 10, 3010));
        }
        host.tick(20);
        assertEquals(2.0f, RadiationHelper.getRadiationRate(player), 1e-5);
        RadioactiveCommonConfigs.STACK_STRUCTURE_RADIATION.set(false);
        try {
            host.tick(20);
            // Stacked they sum to 2.0, and the highest alone is 1.5, so the other structure gives
            // 0.5.
            assertEquals(1.5f, RadiationHelper.getRadiationRate(player), 1e-5);
        } finally {
            RadioactiveCommonConfigs.STACK_STRUCTURE_RADIATION.set(true);
        }
    }

    @Test
    void belowTheSafeAltitudeEachBlockAdds() {
        // Height radiation is off outside this test, which keeps the other tests' expected rates
        // free of the altitude dose.
        RadioactiveCommonConfigs.HEIGHT_RADIATION_ENABLED.set(true);
        try {
            host.tick(20);
            // y 0 is 64 blocks below the default safe altitude, 0.01 each
            assertEquals(0.64f, RadiationHelper.getRadiationRate(player), 1e-5);
        } finally {
            RadioactiveCommonConfigs.HEIGHT_RADIATION_ENABLED.set(false);
        }
    }

    @Test
    void decayStepsFollowThresholdsAndStopAtTheMinimum() {
        // Each pair is a start value and the value one second later: steps of 7.5, 5 and 2.5 as
        // the thresholds fall, while 0.3 stops at 0.1 instead of going below it.
        float[][] cases = {{400, 400 - 7.5f}, {100, 95}, {20, 17.5f}, {0.3f, 0.1f}};
        for (float[] c : cases) {
            RadiationHelper.setRadiation(player, c[0]);
            host.tick(20);
            assertEquals(c[1], RadiationHelper.getRadiation(player), 1e-4, "from " + c[0]);
        }
    }

    @Test
    void radiationIsCappedAtMaxRadiation() {
        // 64 rods add 256 per second on top of 1100, so the result can only equal MAX_RADIATION if
        // the cap is applied.
        player.m_150109_().m_6836_(0, new ItemStack(Items.f_151041_, 64));
        RadiationHelper.setRadiation(player, 1100);
        host.tick(20);
        assertEquals(RadioactiveCommonConfigs.MAX_RADIATION.get().floatValue(), RadiationHelper.getRadiation(player), 1e-4);
    }

    @Test
    void radiationSurvivesEndReturnAndDeathOnlyWhenConfigured() {
        // An end return keeps the 50, while a death resets it to 0 unless
        // PERSIST_RADIATION_ON_DEATH is on.
        assertEquals(50f, clone(true), 1e-4);
        assertEquals(0f, clone(false), 1e-4);
        RadioactiveCommonConfigs.PERSIST_RADIATION_ON_DEATH.set(true);
        try {
            assertEquals(50f, clone(false), 1e-4);
        } finally {
            RadioactiveCommonConfigs.PERSIST_RADIATION_ON_DEATH.set(false);
        }
    }

    /**
     * Both players share one profile, and only the old one is given 50. Whatever next reads after
     * restoreFrom therefore came across in the copy.
     */
    private static float clone(boolean endReturn) {
        GameProfile profile = new GameProfile(UUID.randomUUID(), "Clone");
        ServerPlayer old = new ServerPlayer(host.server(), host.level(), profile);
        RadiationHelper.setRadiation(old, 50);
        ServerPlayer next = new ServerPlayer(host.server(), host.level(), profile);
        next.restoreFrom(old, endReturn);
        return RadiationHelper.getRadiation(next);
    }
}
