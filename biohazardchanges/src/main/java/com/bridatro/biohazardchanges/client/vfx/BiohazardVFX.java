/*
 * Builds and registers two effect timelines, along with the particle suppliers and motion scripts
 * they use. The birthday timeline drives a float named jitter_magnitude and runs two particle
 * clips. At tick 100 it plays the finale at a point 20 units along negative x from its own
 * position. The finale starts a sound at tick 0 and schedules spawn_firework server events
 * carrying firework NBT, with start ticks worked back from target explosion times. Both
 * registrations run during class initialisation, which calling the empty register() forces.
 */
package com.bridatro.biohazardchanges.client.vfx;

import com.bridatro.biohazardchanges.client.vfx.base.EffectTimeline;
import com.bridatro.biohazardchanges.client.vfx.base.clips.EventClip;
import com.bridatro.biohazardchanges.client.vfx.base.clips.FloatClip;
import com.bridatro.biohazardchanges.client.vfx.base.clips.ParticleClip;
import com.bridatro.biohazardchanges.client.vfx.base.clips.SoundClip;
import com.bridatro.biohazardchanges.client.vfx.base.tracks.EventTrack;
import com.bridatro.biohazardchanges.client.vfx.base.tracks.FloatTrack;
import com.bridatro.biohazardchanges.client.vfx.base.tracks.ParticleTrack;
import com.bridatro.biohazardchanges.client.vfx.base.tracks.SoundTrack;
import com.bridatro.biohazardchanges.client.vfx.particles.IParticleScript;
import com.bridatro.biohazardchanges.client.vfx.particles.IParticleSupplier;
import com.bridatro.biohazardchanges.client.vfx.playback.VFXSystem;
import com.bridatro.biohazardchanges.common.registry.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

import team.lodestar.lodestone.systems.easing.Easing;
import team.lodestar.lodestone.systems.particle.data.GenericParticleData;

public class BiohazardVFX {

    // a particle supplier tells the system WHICH particle type to spawn.
    public static final IParticleSupplier SPARKS = (level, random, pos) -> ParticleTypes.f_123815_;
    public static final IParticleSupplier MAGIC = (level, random, pos) -> ParticleTypes.f_123771_;

    // this is a particle 'behavior.' These dictate how the spawned particles move and scale.
    public static final IParticleScript SPARKLE_BURST = (instance, builder) -> {
        // Speed is 0.1 plus 0.2 times the float from m_188501_, so a draw of 0.5 gives 0.2. Motion
        // is along x only, with no gravity, and scale shrinks from 0.4 to 0 with sine-out easing.
        RandomSource random = instance.getLevel().f_46441_;
        float initialSpeed = 0.1f + random.m_188501_() * 0.2f;
        builder
                .setLifetime(15 + random.m_188503_(10))
                .setGravityStrength(0)
                .addMotion(initialSpeed, 0, 0)
                .setFrictionStrength(0.9f)
                .setScaleData(GenericParticleData.create(0.4f, 0.0f).setEasing(Easing.SINE_OUT).build());
    };

    public static final IParticleScript MAGIC_PLUME = (instance, builder) -> {
        RandomSource random = instance.getLevel().f_46441_;
        // Speed is 0.02 plus 0.05 times a random float, applied on y, with slight gravity and
        // friction 0.98. Unlike SPARKLE_BURST, it sets no scale data.
        float initialSpeed = 0.02f + random.m_188501_() * 0.05f;
        builder
                .setLifetime(30 + random.m_188503_(20))

                .setGravityStrength(0.01f)

                .addMotion(0, initialSpeed, 0)
                .setFrictionStrength(0.98f);
    };

    private static EffectTimeline createBirthdayTimeline() {
        FloatTrack floatTrack = new FloatTrack();
        EventTrack eventTrack = new EventTrack();
        ParticleTrack particleTrack = new ParticleTrack();

        // The first clip raises jitter_magnitude from 0 to 0.075 with cubic-in easing from tick 0.
        // The second starts at tick 20 with equal start and end values, so it holds 0.075 whatever
        // its easing.
        floatTrack.addClip(new FloatClip(0, 20, "jitter_magnitude", 0.0f, 0.075f, Easing.CUBIC_IN));
        floatTrack.addClip(new FloatClip(20, 80, "jitter_magnitude", 0.075f, 0.075f, Easing.SINE_OUT));

        particleTrack.addClip(new ParticleClip(0, 80, SPARKS, SPARKLE_BURST, 2));
        particleTrack.addClip(new ParticleClip(20, 80, MAGIC, MAGIC_PLUME, 4));

        // The lambda reads SOUND_SYNC_FINALE when the event fires, not when this timeline is
        // built, so it works even though that field is initialised after BIRTHDAY_CELEBRATION.
        eventTrack.addClip(new EventClip(100, 0) {
            { this.onStart = (instance) -> VFXSystem.play(SOUND_SYNC_FINALE, instance.getLevel(), instance.getPosition().m_82520_(-20, 0, 0)); }
        });

        return EffectTimeline.builder(new ResourceLocation("biohazardchanges", "birthday_celebration"), 200)
                .addTrack(floatTrack)
                .addTrack(particleTrack)
                .addTrack(eventTrack)
                .build();
    }

    private static CompoundTag createFireworkNBT(int flight, String shape, int[] colors, int[] fadeColors, boolean trail, boolean twinkle) {
        CompoundTag fireworkData = new CompoundTag();
        fireworkData.m_128344_("Flight", (byte)flight);
        fireworkData.m_128359_("Shape", shape);
        // Flight is cast to a byte, so values above 127 wrap. A null colour array leaves its key
        // out entirely instead of writing an empty array.
        if (colors != null) fireworkData.m_128385_("Colors", colors);
        if (fadeColors != null) fireworkData.m_128385_("FadeColors", fadeColors);
        fireworkData.m_128379_("HasTrail", trail);
        fireworkData.m_128379_("HasTwinkle", twinkle);
        return fireworkData;
    }

    private static void addOffset(CompoundTag nbt, Vec3 offset) {
        ListTag offsetTag = new ListTag();
        offsetTag.add(DoubleTag.m_128500_(offset.f_82479_));
        offsetTag.add(DoubleTag.m_128500_(offset.f_82480_));
        offsetTag.add(DoubleTag.m_128500_(offset.f_82481_));
        nbt.m_128365_("Offset", offsetTag);
    }

    /**
     * Calculates the start tick so that a firework explodes at a specific second in the song.
     *
     * @param explosionTimeInSeconds The desired time in the song for the explosion.
     * @param flightDuration The flight setting of the firework (1, 2, or 3).
     * @return The tick at which the clip should start.
     */
    private static int getLaunchTime(double explosionTimeInSeconds, int flightDuration) {
        // assumed average flight time: 10 ticks per flight level plus about 5.5 ticks.
        double avgLifetimeInSeconds = (10d * flightDuration + 5.5d) / 20d;
        // Negative results are clamped to 0 and the cast truncates. Example: 6.0 s at flight 2
        // gives (20 + 5.5) / 20 = 1.275 s, and (6.0 - 1.275) * 20 = 94.5, so tick 94.
        return (int) Math.max(0, (explosionTimeInSeconds - avgLifetimeInSeconds) * 20);
    }

    /**
     * Each colour is a one-element array because createFireworkNBT stores colours as an int array
     * tag.
     */
    private static final int[] BLACK = {0x1D1D1D};
    private static final int[] DARK_PURPLE = {0x3B1F5A};
    private static final int[] MEDIUM_PURPLE = {0x5C3B8A};
    private static final int[] LIGHT_PURPLE = {0x8266AD};
    private static final int[] LAVENDER = {0xC4B1D9};

    private static EffectTimeline createSoundSyncFinale() {
        EventTrack eventTrack = new EventTrack();
        SoundTrack soundTrack = new SoundTrack();

        soundTrack.addClip(new SoundClip(0, 0, ModSounds.FINALE_START.get(), 1.0f, 1.0f));

        int flight = 2;
        // explosionTimes, shapes and colors are read with the same index, and the loop runs to
        // explosionTimes.length. The other two arrays must therefore be at least as long, or the
        // loop throws ArrayIndexOutOfBoundsException.
        double[] explosionTimes = {
                6.0, 8.3, 10.5, 11.25, 12.0,
                15.0, 17.0, 20.0,
                21.0, 22.0,
        };
        String[] shapes = { "small_ball", "star", "burst", "creeper", "large_ball", "star", "burst", "creeper", "large_ball", "star" };
        int[][] colors = { LAVENDER, LIGHT_PURPLE, MEDIUM_PURPLE, DARK_PURPLE, LAVENDER, LIGHT_PURPLE, MEDIUM_PURPLE, DARK_PURPLE, LAVENDER, LIGHT_PURPLE };

        for (int i = 0; i < explosionTimes.length; i++) {
            int launchTime = getLaunchTime(explosionTimes[i], flight);
            CompoundTag nbt = createFireworkNBT(flight, shapes[i], colors[i], BLACK, true, true);
            addOffset(nbt, new Vec3(0, 0, 0));

            EventClip clip = new EventClip(launchTime, 0);
            clip.setServerEventId(new ResourceLocation("biohazardchanges", "spawn_firework"));
            clip.setExtraData(nbt);
            eventTrack.addClip(clip);
        }

        // A closing barrage of 40 flight-1 rockets aimed at 24.0, 24.1, ... 27.9 s. Rocket i = 0
        // launches at tick 464 and i = 39 at tick 542, inside the 600 given to the builder. Shapes
        // alternate star and creeper, only even i twinkle, and colours cycle by i % 3.
        for (int i = 0; i < 40; i++) {
            int launchTime = getLaunchTime(24.0 + (i * 0.1), 1);
            String shape = (i % 2 == 0) ? "star" : "creeper";
            int[] color = (i % 3 == 0) ? LAVENDER : (i % 3 == 1) ? MEDIUM_PURPLE : DARK_PURPLE;
            CompoundTag nbt = createFireworkNBT(1, shape, color, BLACK, true, i % 2 == 0);
            addOffset(nbt, new Vec3(0, 5, 0)); // Spawn up high

            EventClip clip = new EventClip(launchTime, 0);
            clip.setServerEventId(new ResourceLocation("biohazardchanges", "spawn_firework"));
            clip.setExtraData(nbt);
            eventTrack.addClip(clip);
        }

        return EffectTimeline.builder(new ResourceLocation("biohazardchanges", "sound_sync_finale"), 600)
                .addTrack(eventTrack)
                .addTrack(soundTrack)
                .build();
    }

    /**
     * Static fields initialise in textual order, so these run after the suppliers, scripts and
     * colour arrays above that the builders read. Moving them earlier would hand the builders
     * null, and register throws if an id is already taken.
     */
    public static final EffectTimeline BIRTHDAY_CELEBRATION = VFXTimelineRegistry.register(createBirthdayTimeline());
    public static final EffectTimeline SOUND_SYNC_FINALE = VFXTimelineRegistry.register(createSoundSyncFinale());

    public static void register() { }
}
