/*
 * Integration tests that start one Host with its own game directory, place blocks in its server
 * level and drive them through player actions and ticks. The static fields are set once in start
 * and shared by every test, so each test places its block at a different offset from spawn to keep
 * them apart. triggered reads the name of the animation last triggered on a GeckoLib controller,
 * which the door and button tests use to check which animation an interaction chose.
 */
package com.bridatro.biohazardchanges;

import static org.junit.jupiter.api.Assertions.*;

import com.bridatro.biohazardchanges.common.blocks.BlastDoorBlock;
import com.bridatro.biohazardchanges.common.blocks.blockentity.BlastDoorBE;
import com.bridatro.biohazardchanges.common.blocks.blockentity.BirthdayButtonBE;
import com.bridatro.biohazardchanges.common.network.NetworkHandler;
import com.bridatro.biohazardchanges.common.network.PlayVFXPacket;
import com.bridatro.biohazardchanges.common.network.TriggerServerEventPacket;
import com.bridatro.biohazardchanges.common.registry.ModBlocks;
import com.bridatro.biohazardchanges.common.registry.ModItems;
import com.bridatro.biohazardchanges.common.registry.ModSounds;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.core.animation.AnimationController;
import standin.Actions;
import standin.Host;

/** B3 bed, B4 blast door, B5 birthday button with the B6 timelines and the B7 fireworks they launch. */
class BlocksTest {
    static Host host;
    static ServerLevel level;
    static ServerPlayer player;
    static BlockPos spawn;

    @BeforeAll
    static void start() throws Exception {
        // Each test class uses its own directory under target, so saved worlds from different
        // classes never mix.
        Path dir = Path.of("target", "standin-blocks");
        Path chunks = dir.resolve("world/chunks");
        // Only the chunk files are removed; everything else in the directory, config included, is
        // kept between runs.
        if (Files.isDirectory(chunks)) try (var saved = Files.list(chunks)) { // the door's chunk saved by an earlier run
            for (Path f : (Iterable<Path>) saved::iterator) Files.delete(f);
        }
        // This is set before Host.start is called, so the directory is in place when the host
        // starts.
        System.setProperty("standin.gameDir", dir.toString());
        host = Host.start();
        level = host.level();
        player = host.player();
        // The player's starting BlockPos; every test measures its positions from it.
        spawn = player.m_20183_();
    }

    /**
     * Casts be to GeoBlockEntity and returns triggeredAnimationName from the controller registered
     * under the given name.
     */
    static String triggered(Object be, String controller) {
        var cache = ((software.bernie.geckolib.animatable.GeoBlockEntity) be).getAnimatableInstanceCache();
        return ((AnimationController<?>) cache.getManager().getAnimationControllers().get(controller)).triggeredAnimationName;
    }

    @Test
    void usingABedSetsTheRespawnPoint() {
        // Thirty blocks south keeps the bed clear of the door (20 north) and the button (10 east).
        BlockPos bed = spawn.m_5484_(Direction.SOUTH, 30);
        level.m_7731_(bed, Blocks.RED_BED.m_49966_(), 3);
        Actions.useBlock(player, bed);
        assertEquals(bed, player.m_8961_());
    }

    @Test
    void blastDoorIsPlacedOpensAndIsBrokenWhole() {
        BlockPos ground = spawn.m_5484_(Direction.NORTH, 20).m_6630_(5);
        level.m_7731_(ground, Blocks.f_50069_.m_49966_(), 3);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BLAST_DOOR.get()));
        // Using the item on the top face of the ground puts the door's master block one block
        // above it.
        Actions.useItemOn(player, InteractionHand.MAIN_HAND, ground, Direction.UP);

        // Parts run along left from the master. The far upper corner is 9 steps along and 4 up,
        // and the block 10 steps along must be air, so the door is exactly 10 wide.
        BlockPos master = ground.m_6630_(1);
        BlockState state = level.m_8055_(master);
        assertInstanceOf(BlastDoorBlock.class, state.m_60734_());
        Direction left = state.m_61143_(BlastDoorBlock.FACING).m_122427_();
        BlockPos corner = master.m_5484_(left, 9).m_6630_(4);
        assertInstanceOf(BlastDoorBlock.class, level.m_8055_(corner).m_60734_());
        assertTrue(level.m_8055_(master.m_5484_(left, 10)).m_60795_());
        assertNull(level.m_7702_(corner)); // parts hold no block entity
        assertEquals(new AABB(0, 0, 0, 1, 1, 1), level.m_8055_(corner).m_60812_(level, corner).m_83215_()); // closed: solid
        host.tick(5);
        assertTrue(level.particles.isEmpty(), "no close burst for a door that never closed");

        Actions.useBlock(player, corner); // a part opens the whole door
        // The animation is read from the master's block entity, because parts hold none.
        assertEquals("open", triggered(level.m_7702_(master), "door"));
        // PROGRESS runs from 0 to 15, and 110 + 115 = 225 ticks takes it all the way. At 110 ticks
        // it is roughly half, which the test accepts as 6 to 9.
        host.tick(110);
        int half = level.m_8055_(corner).m_61143_(BlastDoorBlock.PROGRESS);
        assertTrue(half > 5 && half < 10, "half way: " + half);
        host.tick(115);
        assertEquals(15, level.m_8055_(corner).m_61143_(BlastDoorBlock.PROGRESS));
        assertEquals(15, level.m_8055_(master).m_61143_(BlastDoorBlock.PROGRESS));
        assertTrue(level.m_8055_(corner).m_60812_(level, corner).m_83281_(), "open: nothing to collide with");
        // A count of 6 tells the opening puff apart from the 20-count burst after closing. Both
        // are searched by type and count in the same recorded list.
        assertTrue(level.particles.stream().anyMatch(p -> p.options() == ParticleTypes.f_123796_ && p.count() == 6), "opening puff");

        Actions.useBlock(player, master);
        assertEquals("close", triggered(level.m_7702_(master), "door"));
        // A full 225 ticks brings PROGRESS back from 15 to 0.
        host.tick(225);
        assertEquals(0, level.m_8055_(corner).m_61143_(BlastDoorBlock.PROGRESS));
        assertTrue(level.particles.stream().anyMatch(p -> p.options() == ParticleTypes.f_123796_ && p.count() == 20), "closed burst");

        Actions.useBlock(player, master); // opened again, then saved with its chunk and loaded back
        host.tick(225);
        // Chunk coordinates are block coordinates shifted right by 4, which is floor division by
        // 16; for example x = -5 gives chunk -1.
        level.unloadChunk(master.m_123341_() >> 4, master.m_123343_() >> 4);
        Actions.useBlock(player, master);
        // A door that came back from its chunk as closed would trigger open here instead of close.
        assertEquals("close", triggered(level.m_7702_(master), "door"));
        host.tick(110);
        // Closing starts from the saved 15, so after 110 ticks it must again sit midway.
        int back = level.m_8055_(corner).m_61143_(BlastDoorBlock.PROGRESS);
        assertTrue(back > 5 && back < 10, "closing from where it was, half way: " + back);

        // Breaking one part removes the whole door. The master and a middle block, 5 along and 2
        // up, are air afterwards.
        Actions.breakBlock(player, corner);
        assertTrue(level.m_8055_(master).m_60795_());
        assertTrue(level.m_8055_(master.m_5484_(left, 5).m_6630_(2)).m_60795_());
    }

    @Test
    void secondPressPlaysTheCelebrationAndItsFireworks() {
        BlockPos button = spawn.m_5484_(Direction.EAST, 10);
        level.m_7731_(button, ModBlocks.BIRTHDAY_BUTTON.get().m_49966_(), 3);
        // The first press only gives a chat hint, the press sound and the press animation.
        Actions.useBlock(player, button);
        assertTrue(player.chatMessages.get(player.chatMessages.size() - 1).getString().contains("another press"));
        assertTrue(level.sounds.stream().anyMatch(s -> s.sound() == ModSounds.BUTTON_PRESS.get()));
        assertEquals("press", triggered(level.m_7702_(button), "button"));
        // The packet count before the second press lets the test check that the press adds exactly
        // one packet.
        int sentBefore = NetworkHandler.INSTANCE.sentOf(PlayVFXPacket.class).size();

        Actions.useBlock(player, button);
        List<PlayVFXPacket> sent = NetworkHandler.INSTANCE.sentOf(PlayVFXPacket.class);
        assertEquals(sentBefore + 1, sent.size());
        Vec3 center = Vec3.m_82512_(button);
        assertEquals("biohazardchanges:birthday_celebration", sent.get(sentBefore).timelineId().toString());
        assertEquals(center, sent.get(sentBefore).position());

        // One client tick is enough for the celebration's first sparks, which are found by x equal
        // to the block centre's.
        ClientLevel client = host.client().f_91073_;
        host.tick(1);
        assertTrue(client.particles.stream().anyMatch(p -> p.options() == ParticleTypes.f_123815_ && p.x() == center.f_82479_), "sparks");
        host.tick(101); // the event clip at tick 100 starts the finale 20 blocks toward -x
        // The finale sound is matched on its x only.
        Vec3 finale = center.m_82520_(-20, 0, 0);
        assertTrue(client.sounds.stream().anyMatch(s -> s.sound() == ModSounds.FINALE_START.get() && s.x() == finale.f_82479_));
        // Rockets are spawned by the server, so none exist until the client's timeline has sent a
        // TriggerServerEventPacket.
        assertTrue(level.getAllEntities().stream().noneMatch(e -> e instanceof FireworkRocketEntity));

        host.tick(95); // the first rocket launches at finale tick 94
        assertFalse(NetworkHandler.INSTANCE.sentOf(TriggerServerEventPacket.class).isEmpty());
        FireworkRocketEntity rocket = (FireworkRocketEntity) level.getAllEntities().stream()
                .filter(e -> e instanceof FireworkRocketEntity).findFirst().orElseThrow();
        assertEquals(finale.f_82479_, rocket.m_20185_(), 1e-6);
        // The rocket's item carries the firework NBT built by the server event. In the Explosions
        // list, 10 is the NBT compound tag type, so each element casts to CompoundTag.
        CompoundTag fireworks = rocket.m_7846_().m_41783_().m_128469_("Fireworks");
        assertEquals(2, fireworks.m_128445_("Flight"));
        CompoundTag explosion = (CompoundTag) fireworks.m_128437_("Explosions", 10).get(0);
        assertEquals(0, explosion.m_128445_("Type")); // small_ball
        assertArrayEquals(new int[] {0xC4B1D9}, explosion.m_128465_("Colors"));
        assertArrayEquals(new int[] {0x1D1D1D}, explosion.m_128465_("FadeColors"));
        assertTrue(explosion.m_128471_("Trail") && explosion.m_128471_("Flicker"));
        assertInstanceOf(BirthdayButtonBE.class, level.m_7702_(button));
    }
}
