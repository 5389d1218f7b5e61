/*
 * Plays hand-built or registered timelines on the Host's client level and checks what they leave
 * behind: clip start, tick and end calls, eased float values, particles, sounds and rockets
 * spawned by the server. timeline wraps EffectTimeline.builder so a test can assemble a named
 * timeline from tracks in one call. Tests play at or near origin, the player's start position, and
 * several use different heights so their particles can be told apart by y. Results are read after
 * host.tick has advanced the playback.
 */
package com.bridatro.biohazardchanges;

import static org.junit.jupiter.api.Assertions.*;

import com.bridatro.biohazardchanges.client.vfx.BiohazardVFX;
import com.bridatro.biohazardchanges.client.vfx.base.EffectTimeline;
import com.bridatro.biohazardchanges.client.vfx.base.EffectTrack;
import com.bridatro.biohazardchanges.client.vfx.base.clips.EventClip;
import com.bridatro.biohazardchanges.client.vfx.base.clips.FloatClip;
import com.bridatro.biohazardchanges.client.vfx.base.clips.ParticleClip;
import com.bridatro.biohazardchanges.client.vfx.base.clips.PositionClip;
import com.bridatro.biohazardchanges.client.vfx.base.tracks.EventTrack;
import com.bridatro.biohazardchanges.client.vfx.base.tracks.FloatTrack;
import com.bridatro.biohazardchanges.client.vfx.base.tracks.ParticleTrack;
import com.bridatro.biohazardchanges.client.vfx.particles.ParticleSpawners;
import com.bridatro.biohazardchanges.client.vfx.particles.ParticleSuppliers;
import com.bridatro.biohazardchanges.client.vfx.particles.patterns.CirclePattern;
import com.bridatro.biohazardchanges.client.vfx.playback.VFXSystem;
import com.bridatro.biohazardchanges.common.network.NetworkHandler;
import com.bridatro.biohazardchanges.common.network.PlayVFXPacket;
import com.bridatro.biohazardchanges.common.network.TriggerServerEventPacket;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;
import team.lodestar.lodestone.systems.easing.Easing;
import team.lodestar.lodestone.systems.particle.world.options.LodestoneTerrainParticleOptions;

/** B6 timeline rules, B7 server events and B11 particle toolkit, played on the host's client. */
class VfxTest {
    static Host host;
    static ClientLevel client;
    static Vec3 origin;

    @BeforeAll
    static void start() {
        System.setProperty("standin.gameDir", Path.of("target", "standin-vfx").toString());
        host = Host.start();
        client = host.client().f_91073_;
        origin = host.player().m_20182_();
    }

    static ResourceLocation id(String path) {
        return new ResourceLocation(Biohazardchanges.MODID, path);
    }

    static EffectTimeline timeline(String name, int duration, EffectTrack... tracks) {
        var builder = EffectTimeline.builder(id(name), duration);
        // Tracks are added in argument order.
        for (EffectTrack t : tracks) builder.addTrack(t);
        return builder.build();
    }

    @Test
    void clipOfDurationZeroStartsAndEndsOnceAndNeverTicks() {
        // The three slots count onStart, onTick and onEnd, in that order.
        int[] calls = new int[3];
        EventTrack track = new EventTrack();
        // The double-brace block is an anonymous subclass whose initializer sets the callback
        // fields.
        track.addClip(new EventClip(3, 0) {{
            onStart = i -> calls[0]++;
            onTick = i -> calls[1]++;
            onEnd = i -> calls[2]++;
        }});
        VFXSystem.play(timeline("zero", 10, track), client, origin);
        host.tick(15);
        // Running 15 ticks on a 10-long timeline also shows that nothing fires again once it has
        // ended.
        assertArrayEquals(new int[] {1, 0, 1}, calls);
    }

    @Test
    void floatClipEasesItsValueFromItsStart() {
        FloatTrack floats = new FloatTrack();
        // The clip runs from 4 for 10 and maps key k from 0 to 1. At tick 9 it is (9 - 4) / 10 =
        // 0.5. The last tick it plays, 13, leaves 0.9, not 1.0, which is what tick 20 reads.
        floats.addClip(new FloatClip(4, 10, "k", 0.0f, 1.0f, Easing.LINEAR));
        List<Float> seen = new ArrayList<>();
        EventTrack events = new EventTrack();
        // Zero-length event clips at 2, 9 and 20 each sample the key once.
        for (int t : new int[] {2, 9, 20}) events.addClip(new EventClip(t, 0) {{ onStart = i -> seen.add(i.getFloat("k")); }});
        VFXSystem.play(timeline("float", 25, floats, events), client, origin);
        host.tick(25);
        assertEquals(List.of(0.0f, 0.5f, 0.9f), seen); // unset, half way, last value kept after the clip
    }

    @Test
    void aPacketPlaysOnlyARegisteredTimeline() {
        // Forty blocks up keeps these particles apart from other tests; they are matched by exact
        // y.
        Vec3 at = origin.m_82520_(0, 40, 0);
        // PLAYER sends to this one player's client. An unknown id must still spawn nothing after
        // three ticks.
        NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> host.player()), new PlayVFXPacket(id("no_such_timeline"), at));
        host.tick(3);
        assertTrue(client.particles.stream().noneMatch(p -> p.y() == at.f_82480_));
        // The celebration is registered, so one tick later its particles appear at that height.
        NetworkHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> host.player()), new PlayVFXPacket(BiohazardVFX.BIRTHDAY_CELEBRATION.getId(), at));
        host.tick(1);
        assertTrue(client.particles.stream().anyMatch(p -> p.y() == at.f_82480_));
    }

    @Test
    void serverEventsIgnoreUnknownIdsAndMissingDataAndApplyTheOffset() {
        Vec3 at = origin.m_82520_(3, 0, 3);
        ListTag offset = new ListTag();
        // The offset is an NBT list of doubles, 5 upward, sent together with a creeper shape.
        for (double d : new double[] {0, 5, 0}) offset.add(DoubleTag.m_128500_(d));
        CompoundTag data = new CompoundTag();
        data.m_128359_("Shape", "creeper");
        data.m_128365_("Offset", offset);
        // An unknown id and a known id with null data are both sent before any tick, and neither
        // may spawn a rocket.
        NetworkHandler.INSTANCE.sendToServer(new TriggerServerEventPacket(id("no_such_event"), at, data));
        NetworkHandler.INSTANCE.sendToServer(new TriggerServerEventPacket(id("spawn_firework"), at, null));
        host.tick(1);
        assertTrue(host.level().getAllEntities().stream().noneMatch(e -> e instanceof FireworkRocketEntity));

        // No tick comes before the lookup, so the rocket must exist as soon as sendToServer
        // returns.
        NetworkHandler.INSTANCE.sendToServer(new TriggerServerEventPacket(id("spawn_firework"), at, data));
        FireworkRocketEntity rocket = (FireworkRocketEntity) host.level().getAllEntities().stream()
                .filter(e -> e instanceof FireworkRocketEntity).findFirst().orElseThrow();
        assertEquals(at.m_82520_(0, 5, 0), rocket.m_20182_());
        CompoundTag explosion = (CompoundTag) rocket.m_7846_().m_41783_().m_128469_("Fireworks").m_128437_("Explosions", 10).get(0);
        // The creeper shape gives Type 3. FadeColors is left out entirely when none are given.
        assertEquals(3, explosion.m_128445_("Type"));
        assertFalse(explosion.m_128441_("FadeColors"));
    }

    @Test
    void terrainParticlesFollowThePatternAndSkipAir() {
        BlockPos ground = BlockPos.m_274446_(origin).m_6630_(20);
        host.level().m_7731_(ground, Blocks.f_50069_.m_49966_(), 3);
        ParticleClip overStone = new ParticleClip(0, 10, ParticleSuppliers.terrainParticles(), null, 5);
        // Four points on a circle of radius 0.4 around the play position; the hypot loop checks
        // only the horizontal distance.
        overStone.spawnPattern = new CirclePattern(0.4f, 4);
        ParticleTrack track = new ParticleTrack();
        track.addClip(overStone);
        Vec3 above = Vec3.m_82512_(ground.m_6630_(1));
        VFXSystem.play(timeline("terrain", 10, track), client, above);
        // The same track played 10 blocks higher has only air below, so no terrain particles may
        // spawn there.
        VFXSystem.play(timeline("terrain_air", 10, track), client, above.m_82520_(0, 10, 0));
        // Counting from the size before playback ignores particles left by earlier tests.
        int before = client.particles.size();
        host.tick(10);
        var spawned = client.particles.subList(before, client.particles.size()).stream()
                .filter(p -> p.options() instanceof LodestoneTerrainParticleOptions).toList();
        assertEquals(8, spawned.size()); // 4 points at ages 0 and 5; none over air
        for (var p : spawned) {
            assertEquals(0.4, Math.hypot(p.x() - above.f_82479_, p.z() - above.f_82481_), 1e-4);
        }
    }

    @Test
    void positionClipsMoveTheSpawnPointFromTheClipStart() {
        ParticleClip sparks = new ParticleClip(10, 10, BiohazardVFX.SPARKS, null, 5);
        // The position track's times count from the sparks clip's start at 10. Spawns at clip ages
        // 0 and 5 land at x offsets 0 and 5; counting from the timeline start would move the first
        // spawn to 10.
        sparks.localPositionTrack = new EffectTrack().addClip(new PositionClip(0, 10, Vec3.f_82478_, new Vec3(10, 0, 0), Easing.LINEAR));
        ParticleTrack track = new ParticleTrack();
        track.addClip(sparks);
        Vec3 at = origin.m_82520_(0, 60, 0);
        VFXSystem.play(timeline("moving", 20, track), client, at);
        host.tick(20);
        // Filtering on exact y keeps only this test's sparks, 60 above origin.
        assertEquals(List.of(at.f_82479_, at.f_82479_ + 5), client.particles.stream().filter(p -> p.y() == at.f_82480_).map(p -> p.x()).toList());
    }

    @Test
    void spawnersKeepToTheirShapes() {
        Vec3 c = new Vec3(1, 2, 3);
        // Each random spawner is sampled 50 times, and every sample must keep to its shape.
        for (int i = 0; i < 50; i++) {
            // With true, points lie on the side at radius 2, and y stays within half of height 4,
            // that is plus or minus 2.
            Vec3 edge = new ParticleSpawners.Cylinder(2, 4, true).getPosition(client, c);
            assertEquals(2, Math.hypot(edge.f_82479_ - 1, edge.f_82481_ - 3), 1e-9);
            assertTrue(Math.abs(edge.f_82480_ - 2) <= 2);
            // The box takes full sizes, so offsets stay within half of each: 1, 2 and 3.
            Vec3 box = new ParticleSpawners.Box(2, 4, 6).getPosition(client, c);
            assertTrue(Math.abs(box.f_82479_ - 1) <= 1 && Math.abs(box.f_82480_ - 2) <= 2 && Math.abs(box.f_82481_ - 3) <= 3);
            // Sphere samples lie on the surface, exactly 2 from the centre.
            Vec3 s = new ParticleSpawners.Sphere(2).getPosition(client, c);
            assertEquals(2, Math.sqrt(Math.pow(s.f_82479_ - 1, 2) + Math.pow(s.f_82480_ - 2, 2) + Math.pow(s.f_82481_ - 3, 2)), 1e-9);
        }
        assertEquals(c, new ParticleSpawners.Point().getPosition(client, c));
    }
}
