/*
 * Exercises the client side in the same host as the server: machine screens, HUD layers and
 * shaders, the Geiger counter's vacuum tube, sound muting under the impending death and ego
 * dissolving effects, fog and safe-chunk packets, camera roll and the ego timer text. A sound
 * manager built from the nested classes is installed before the host starts, so the accessor
 * interfaces work on the engine the client uses. Host, level, player and client are static and
 * shared. reset strips effects, inventory and radiation after each test, then ticks 30 times.
 * Mixin handler methods are called by reflection with a hand-made CallbackInfoReturnable to test
 * them on their own.
 */
package com.bridatro.radioactive;

import static org.junit.jupiter.api.Assertions.*;

import com.bridatro.radioactive.client.RadioactiveClient;
import com.bridatro.radioactive.client.events.RadForgeClient;
import com.bridatro.radioactive.client.screen.DecontaminatorScreen;
import com.bridatro.radioactive.client.screen.RadiationAbsorberScreen;
import com.bridatro.radioactive.client.sound.EgoDissolvingSoundInstance;
import com.bridatro.radioactive.client.sound.SoundMuteHandler;
import com.bridatro.radioactive.common.Radioactive;
import com.bridatro.radioactive.common.blockentities.AbstractPoweredBlockEntity;
import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;
import com.bridatro.radioactive.common.items.ItemShoddyGeigerCounter;
import com.bridatro.radioactive.common.menu.DecontaminatorMenu;
import com.bridatro.radioactive.common.menu.RadiationAbsorberMenu;
import com.bridatro.radioactive.common.network.NetworkHandler;
import com.bridatro.radioactive.common.network.packets.C2SSetDeconSizePacket;
import com.bridatro.radioactive.common.network.packets.C2SToggleAutoShutoffPacket;
import com.bridatro.radioactive.common.network.packets.S2CGeigerBrokenPacket;
import com.bridatro.radioactive.common.network.packets.S2CRadioactiveFogPacket;
import com.bridatro.radioactive.common.radiation.RadiationHelper;
import com.bridatro.radioactive.common.registry.ModBlocks;
import com.bridatro.radioactive.common.registry.ModEffects;
import com.bridatro.radioactive.common.registry.ModItems;
import com.bridatro.radioactive.common.registry.ModSounds;
import com.bridatro.radioactive.mixin.MobEffectUtilMixin;
import com.bridatro.radioactive.mixin.SoundEngineAccessor;
import com.bridatro.radioactive.mixin.SoundEngineMuteMixin;
import com.bridatro.radioactive.mixin.SoundManagerAccessor;
import com.mojang.blaze3d.vertex.BufferUploader;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import standin.Actions;
import standin.Host;

/** R1 client, R9/R10 screens, R11 geiger HUD, R13 effects: the radioactive client side in the stand-in host. */
class RadioactiveClientTest {
    /** What the accessor mixins add to the game's sound classes; the stand-in applies no mixins. */
    static class MixedSoundEngine extends SoundEngine implements SoundEngineAccessor {
        /**
         * Reaches the engine's own volume calculation from a subclass, which gives the accessor
         * method its behaviour.
         */
        @Override
        public float invokeCalculateVolume(SoundInstance instance) {
            return calculateVolume(instance);
        }
    }

    /**
     * Builds its engine as a MixedSoundEngine, so the engine the manager holds also implements
     * SoundEngineAccessor.
     */
    static class MixedSoundManager extends SoundManager implements SoundManagerAccessor {
        MixedSoundManager() {
            super(new MixedSoundEngine());
        }
    }

    /** A sound that keeps playing at full volume. */
    static class Hum extends AbstractTickableSoundInstance {
        /**
         * Plays on the BLOCKS source with f_119573_ set to 1.0F; the mute tests compare this
         * sound's channel volume to the expected multiplier.
         */
        Hum() {
            super(ModSounds.DECONTAMINATOR.get(), SoundSource.BLOCKS, SoundInstance.m_235150_());
            f_119573_ = 1.0F;
        }

        /**
         * An empty tick, so the instance never changes or stops itself; the tests stop it through
         * the engine.
         */
        @Override
        public void m_7788_() {}
    }

    static Host host;
    static ServerLevel level;
    static ServerPlayer player;
    static Minecraft mc;

    @BeforeAll
    static void start() {
        System.setProperty("standin.gameDir", "target/game-client");
        // Installed before Host.start, so the client the host runs uses the manager built from the
        // accessor classes.
        Minecraft.m_91087_().setSoundManager(new MixedSoundManager());
        host = Host.start();
        level = host.level();
        player = host.player();
        mc = host.client();
    }

    @AfterEach
    void reset() {
        for (MobEffectInstance e : new ArrayList<>(player.getActiveEffects())) player.m_21195_(e.m_19544_());
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) player.m_150109_().m_6836_(i, ItemStack.f_41583_);
        RadiationHelper.setRadiation(player, 0);
        host.tick(30);
    }

    static SoundEngine engine() {
        return mc.m_91106_().getSoundEngine();
    }

    static ShaderInstance shader(String name) {
        // Finds a loaded shader by its radioactive: name; orElseThrow fails the test if none was
        // loaded under that name.
        return host.shaders.stream().filter(s -> s.name.equals(new ResourceLocation("radioactive", name))).findFirst().orElseThrow();
    }

    static BlockPos place(Block block, int x) {
        BlockPos floor = new BlockPos(x, 64, 0);
        level.m_7731_(floor, Blocks.f_50069_.m_49966_(), 3);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(block));
        Actions.useItemOn(player, InteractionHand.MAIN_HAND, floor, Direction.UP);
        // Unlike the MachineTest helper, this one then moves the player two blocks along x from
        // the machine.
        player.m_6034_(x + 2.5, 65, 0.5);
        return floor.m_7494_();
    }

    static void feed(BlockPos pos, int amount) {
        IEnergyStorage energy = level.m_7702_(pos).getCapability(ForgeCapabilities.ENERGY, Direction.UP).orElse(null);
        // At most 200 receiveEnergy calls, so a machine that stops accepting ends the loop instead
        // of hanging the test.
        for (int i = 0; i < 200 && amount > 0; i++) amount -= energy.receiveEnergy(amount, false);
    }

    static boolean drew(GuiGraphics g, String texture) {
        return g.blits.contains(new ResourceLocation("radioactive", texture));
    }

    /**
     * Builds an instance with the given remaining ticks and formats it through the handler below.
     */
    static Component timerText(int remainingTicks, MobEffect effect) throws Exception {
        return timerText(new MobEffectInstance(effect, remainingTicks));
    }

    static Component timerText(MobEffectInstance effect) throws Exception {
        // Calls the mixin's static handler by reflection with 1.0F and a cancellable callback. The
        // text is whatever the handler set on cir, and null when it set nothing.
        Method m = MobEffectUtilMixin.class.getDeclaredMethod("radioactive$formatDuration", MobEffectInstance.class, float.class, CallbackInfoReturnable.class);
        m.setAccessible(true);
        CallbackInfoReturnable<Component> cir = new CallbackInfoReturnable<>("formatDuration", true);
        m.invoke(null, effect, 1.0F, cir);
        return cir.getReturnValue();
    }

    static float mixinVolume(SoundInstance sound, float base) throws Exception {
        // Invokes the mute handler on a new mixin instance, with cir preset to base as the
        // engine's computed volume. The result is what cir holds afterwards, still base when the
        // handler leaves it alone.
        Method m = SoundEngineMuteMixin.class.getDeclaredMethod("radioactive$applyTripMuteToCalculatedVolume", SoundInstance.class, CallbackInfoReturnable.class);
        m.setAccessible(true);
        CallbackInfoReturnable<Float> cir = new CallbackInfoReturnable<>("calculateVolume", true, (Float) base);
        m.invoke(new SoundEngineMuteMixin(), sound, cir);
        return cir.getReturnValue();
    }

    /** R1 client: client setup binds the screens (used below), adds the HUD layers and loads the shaders. */
    @Test
    void clientSetupRegistersOverlaysAndShaders() {
        // The overlays keep their order: ego_dissolving first, below the rest of the HUD, and
        // vacuum_tube last.
        assertEquals(new ResourceLocation("radioactive", "ego_dissolving"), host.overlays.get(0).id(), "warp below the HUD");
        assertEquals(new ResourceLocation("radioactive", "vacuum_tube"), host.overlays.get(host.overlays.size() - 1).id());
        // The client keeps the very shader object the host loaded, checked by identity.
        assertSame(shader("vacuum_tube"), RadioactiveClient.getVacuumTubeShader());
        assertNotNull(shader("ego_dissolving"));
        // read from assets/radioactive/shaders/core/: each gives the uniforms its JSON declares and no others
        for (String u : List.of("GlowIntensity", "GlowColor", "Time")) assertNotNull(shader("vacuum_tube").m_173348_(u), u);
        for (String u : List.of("OutSize", "Time", "EffectIntensity", "EffectSpeed")) assertNotNull(shader("ego_dissolving").m_173348_(u), u);
        assertNull(shader("vacuum_tube").m_173348_("EffectSpeed"));
    }

    /** R9/R10: opening the machines shows their screens with the menu's values; the button and packets reach the block entity. */
    @Test
    void machineScreensShowEnergyAndSendSettings() {
        BlockPos pos = place(ModBlocks.DECONTAMINATOR.get(), 1000);
        AbstractPoweredBlockEntity be = (AbstractPoweredBlockEntity) level.m_7702_(pos);
        feed(pos, 3000);
        Actions.useBlock(player, pos);
        // Using the block opens the matching screen. One tick later the menu shows the 3000 fed
        // and the capacity that container slot 3 holds.
        DecontaminatorScreen screen = assertInstanceOf(DecontaminatorScreen.class, mc.f_91080_);
        host.tick(1);
        DecontaminatorMenu menu = screen.getMenu();
        assertEquals(3000, menu.getEnergyStored());
        assertEquals(be.getContainerData().m_6413_(3), menu.getMaxEnergyStored());
        // One render of the screen must draw its GUI texture, found among the blits the graphics
        // object recorded.
        GuiGraphics g = new GuiGraphics(mc, mc.m_91269_().m_110104_());
        screen.m_88315_(g, 0, 0, 0);
        assertTrue(drew(g, "textures/gui/decontaminator_gui.png"));

        // The first child is the redstone button. Each press cycles the mode 0 to 1 to 2 and back
        // to 0; the block entity's slot 4 changes at once, while the menu catches up after a tick.
        Button redstone = (Button) screen.children().get(0);
        for (int expected : new int[] {1, 2, 0}) {
            redstone.onPress();
            assertEquals(expected, be.getContainerData().m_6413_(4));
            host.tick(1);
            assertEquals(expected, menu.getRedstoneMode());
        }
        // Packets sent directly turn on auto shut-off and set size 5; the menu shows both after
        // one tick.
        NetworkHandler.sendToServer(new C2SToggleAutoShutoffPacket(pos));
        NetworkHandler.sendToServer(new C2SSetDeconSizePacket(pos, 5));
        host.tick(1);
        assertTrue(menu.isAutoShutOff());
        assertEquals(5, menu.getDeconSize());

        BlockPos absorber = place(ModBlocks.RADIATION_ABSORBER_TIER_1.get(), 1100);
        feed(absorber, 2000);
        Actions.useBlock(player, absorber);
        RadiationAbsorberScreen absorberScreen = assertInstanceOf(RadiationAbsorberScreen.class, mc.f_91080_);
        host.tick(1);
        assertEquals(2000, absorberScreen.getMenu().getEnergyStored());

        // energy and capacity above 16 bits come through whole
        BlockPos tier2 = place(ModBlocks.RADIATION_ABSORBER_TIER_2.get(), 1200);
        // Both 38080 and the tier-2 capacity of 90000 are above 65535, so they must reach the menu
        // whole; the scaled energy comes out at 22.
        feed(tier2, 38080);
        Actions.useBlock(player, tier2);
        host.tick(1);
        RadiationAbsorberMenu tier2Menu = ((RadiationAbsorberScreen) mc.f_91080_).getMenu();
        assertEquals(38080, tier2Menu.getEnergyStored());
        assertEquals(90000, tier2Menu.getMaxEnergyStored());
        assertEquals(22, tier2Menu.getScaledEnergy());
        // The creative absorber, never fed, reports 50000 stored once its screen is open.
        Actions.useBlock(player, place(ModBlocks.RADIATION_ABSORBER_TIER_CREATIVE.get(), 1300));
        host.tick(1);
        assertEquals(50000, ((RadiationAbsorberScreen) mc.f_91080_).getMenu().getEnergyStored());
        player.closeContainer();
    }

    /** R11: a held shoddy counter reads the rate, feeds the vacuum tube HUD, wears out, breaks and is repaired. */
    @Test
    void shoddyGeigerCounterDrivesTheVacuumTube() {
        // The shoddy tag set to 1.0 makes a quality-1 counter, held in selected slot 0. Four
        // uranium items give a rate of 20, which the counter reads exactly.
        ItemStack geiger = new ItemStack(ModItems.SHODDY_GEIGER_COUNTER.get());
        geiger.m_41784_().m_128350_("shoddy", 1.0F);
        player.m_150109_().selected = 0;
        player.m_150109_().m_6836_(0, geiger);
        player.m_150109_().m_6836_(1, new ItemStack(ModItems.URANIUM_TEST_ITEM.get(), 4));
        host.tick(40);

        float rate = RadiationHelper.getRadiationRate(player);
        assertEquals(20f, rate, 0.01f);
        assertEquals(rate, geiger.m_41783_().m_128457_(ItemShoddyGeigerCounter.KEY_LAST_READING), 0.01f, "quality 1 reads exactly");
        GuiGraphics g = host.renderGui(0);
        // The tube glow is the rate divided by 30, so a rate of 20 gives about 0.67.
        assertEquals(rate / 30f, shader("vacuum_tube").m_173348_("GlowIntensity").values[0], 0.01f);

        level.sounds.clear();
        // Eight items give a rate of 40. At quality 1, wear starts only at 30(0.5 + 1) = 45, so
        // the damage stays at 0 while the click still plays at volume 0.4.
        player.m_150109_().m_6836_(1, new ItemStack(ModItems.URANIUM_TEST_ITEM.get(), 8));
        host.tick(40);
        assertEquals(0, geiger.m_41773_(), "40 is below the wear limit 45");
        assertTrue(level.sounds.stream().anyMatch(s -> s.sound() == ModSounds.GEIGER_CLICK.get() && s.volume() == 0.4f), "a reading of 40 always clicks, at geigerSoundVolume");
        assertFalse(drew(g, "textures/gui/vacuum_tube_broken.png"));

        // Damage is set 5 short of m_41776_(). Twelve items give a rate of 60, above 45, so wear
        // pushes the damage to m_41776_() - 1, where the counter is marked broken, the tube-break
        // sound plays and the broken tube is drawn.
        geiger.m_41721_(geiger.m_41776_() - 5);
        player.m_150109_().m_6836_(1, new ItemStack(ModItems.URANIUM_TEST_ITEM.get(), 12));
        host.tick(40);
        assertTrue(geiger.m_41783_().m_128471_(ItemShoddyGeigerCounter.KEY_BROKEN));
        assertEquals(geiger.m_41776_() - 1, geiger.m_41773_());
        assertTrue(level.sounds.stream().anyMatch(s -> s.sound() == ModSounds.TUBE_BREAK.get()));
        assertTrue(drew(host.renderGui(0), "textures/gui/vacuum_tube_broken.png"));

        // With damage back at 0 and the uranium removed, 20 ticks clear the broken flag and the
        // broken tube is no longer drawn.
        geiger.m_41721_(0);
        player.m_150109_().m_6836_(1, ItemStack.f_41583_);
        host.tick(20);
        assertFalse(geiger.m_41783_().m_128471_(ItemShoddyGeigerCounter.KEY_BROKEN));
        assertFalse(drew(host.renderGui(0), "textures/gui/vacuum_tube_broken.png"));
    }

    /** R13 impending death: other sounds fade by 0.1 + 0.9e^(-3p), the ringing plays, the white fade is drawn once a frame. */
    @Test
    void impendingDeathMutesRingsAndFades() {
        // The Hum starts first so there is an ordinary sound to mute; the newest sound the engine
        // played after the effect was added must be the ringing at volume 1.0.
        Hum hum = new Hum();
        mc.m_91106_().m_120367_(hum);
        player.m_7292_(new MobEffectInstance(ModEffects.IMPENDING_DEATH.get(), 200));
        assertTrue(SoundMuteHandler.isImpendingDeathMuteActive());
        SoundInstance ringing = engine().played.get(engine().played.size() - 1);
        assertEquals(new ResourceLocation("radioactive", "ringing"), ringing.m_7904_());
        assertEquals(1.0F, ringing.m_7769_(), "deathRingingVolume");

        // After 100 of the 200 ticks, the remaining duration d gives p = 1 - d/200. For d = 100
        // the expected volume is 0.1 + 0.9e^(-1.5), about 0.30.
        host.tick(100);
        int duration = mc.f_91074_.m_21124_(ModEffects.IMPENDING_DEATH.get()).m_19557_();
        float expected = (float) (0.1 + 0.9 * Math.exp(-3.0 * (1.0 - duration / 200.0)));
        assertEquals(expected, engine().getInstanceToChannel().get(hum).channel.volume, 1e-4f);

        // Counts draw uploads across one GUI render; the white fade must add exactly one.
        int draws = BufferUploader.draws;
        host.renderGui(0);
        assertEquals(draws + 1, BufferUploader.draws, "one white quad per frame");

        // Removing the effect ends the mute, and stopping the hum keeps it out of later tests.
        player.m_21195_(ModEffects.IMPENDING_DEATH.get());
        assertFalse(SoundMuteHandler.isImpendingDeathMuteActive());
        engine().stop(hum);
    }

    /** R13 ego dissolving: trip music, mute of the rest, the screen warp and the fake timer. */
    @Test
    void egoDissolvingPlaysTheTripWarpsAndMutes() throws Exception {
        Hum hum = new Hum();
        mc.m_91106_().m_120367_(hum);
        // Two ticks into a 54000-tick effect, progress is 0.25. Non-trip sounds play at the
        // handler's multiplier of about 0.5, which the hum's channel volume must match.
        player.m_7292_(new MobEffectInstance(ModEffects.EGO_DISSOLVING.get(), 54000));
        host.tick(2);
        assertTrue(RadForgeClient.isEgoTripActive());
        assertTrue(SoundMuteHandler.isEgoTripMuteActive());
        EgoDissolvingSoundInstance trip = (EgoDissolvingSoundInstance) engine().played.stream()
                .filter(s -> s instanceof EgoDissolvingSoundInstance).reduce((a, b) -> b).orElseThrow();
        float progress = RadForgeClient.getEgoProgress();
        assertEquals(0.25f, progress, 0.001f);
        assertEquals(SoundMuteHandler.getEgoNonTripVolumeMultiplier(), engine().getInstanceToChannel().get(hum).channel.volume, 1e-4f);
        assertEquals(0.5f, SoundMuteHandler.getEgoNonTripVolumeMultiplier(), 0.01f);

        host.renderGui(0);
        assertEquals(progress, shader("ego_dissolving").m_173348_("EffectIntensity").values[0], 0.001f);
        // The timer text of the live effect is the panic word "run".
        assertEquals("run", timerText(mc.f_91074_.m_21124_(ModEffects.EGO_DISSOLVING.get())).getString(), "900 s in: panic text");

        // After removal and 40 ticks, the mute is off, the trip music has faded out and stopped,
        // and the shader intensity is 0.
        player.m_21195_(ModEffects.EGO_DISSOLVING.get());
        host.tick(40);
        assertFalse(SoundMuteHandler.isEgoTripMuteActive());
        assertFalse(engine().isActive(trip), "the trip music fades out and stops");
        assertEquals(0f, RadForgeClient.getShaderIntensity());
        engine().stop(hum);
    }

    /** R13 toxic fog and the server's fog and safe-chunk packets on the client. */
    @Test
    void toxicFogAndSafeChunksReachTheClient() {
        // TOXIC_PARTICLES spawns RAD_FOG particles in the client level within two ticks. After
        // removal, the fog packet set to true still produces particles on its own.
        player.m_7292_(new MobEffectInstance(ModEffects.TOXIC_PARTICLES.get(), 100));
        mc.f_91073_.particles.clear();
        host.tick(2);
        assertTrue(mc.f_91073_.particles.stream().anyMatch(p -> p.options() == Radioactive.RAD_FOG.get()));
        player.m_21195_(ModEffects.TOXIC_PARTICLES.get());
        host.tick(1);
        mc.f_91073_.particles.clear();
        NetworkHandler.sendToPlayer(new S2CRadioactiveFogPacket(true), player);
        host.tick(1);
        assertFalse(mc.f_91073_.particles.isEmpty());
        NetworkHandler.sendToPlayer(new S2CRadioactiveFogPacket(false), player);

        // The safe-chunk packet takes effect on the client at once, with no tick, both when
        // marking chunk 7,8 safe and when unmarking it.
        NetworkHandler.sendSafeChunkPacketToClients(level, new ChunkPos(7, 8), true);
        assertTrue(RadForgeClient.isChunkSafe(new ChunkPos(7, 8)));
        NetworkHandler.sendSafeChunkPacketToClients(level, new ChunkPos(7, 8), false);
        assertFalse(RadForgeClient.isChunkSafe(new ChunkPos(7, 8)));
    }

    /** R13 woozy: the camera rolls, but not at woozyCameraWobble 0 nor without the effect. */
    @Test
    void woozyWobblesTheCamera() {
        player.m_7292_(new MobEffectInstance(ModEffects.WOOZY.get(), 200));
        host.tick(3);
        host.renderGui(0);
        // Roll is read after each render. A wobble of 0 gives no roll even with the effect active;
        // with the setting at 5.0 again, the roll is 0 once the effect is gone.
        assertNotEquals(0f, host.cameraAngles.getRoll());
        RadioactiveCommonConfigs.WOOZY_CAMERA_WOBBLE.set(0.0);
        host.renderGui(0);
        assertEquals(0f, host.cameraAngles.getRoll());
        RadioactiveCommonConfigs.WOOZY_CAMERA_WOBBLE.set(5.0);
        player.m_21195_(ModEffects.WOOZY.get());
        host.tick(1);
        host.renderGui(0);
        assertEquals(0f, host.cameraAngles.getRoll());
    }

    /** R13 flushing: flushingAmountPerLevel per level once a second, on top of the decay. */
    @Test
    void flushingTakesRadiationOncePerSecond() {
        // First measures 20 ticks of decay alone from 500, then repeats from 500 with flushing at
        // amplifier 1; the extra loss over that second must be exactly 20.
        RadiationHelper.setRadiation(player, 500);
        host.tick(20);
        float decayOnly = 500 - RadiationHelper.getRadiation(player);
        RadiationHelper.setRadiation(player, 500);
        player.m_7292_(new MobEffectInstance(ModEffects.RADIATION_FLUSHING.get(), 100, 1));
        host.tick(20);
        assertEquals(decayOnly + 20, 500 - RadiationHelper.getRadiation(player), 0.01f);
    }

    /** Reading error per quality: quality q reads within +-80%(1-q) of the real rate. */
    @Test
    void readingErrorShrinksWithQuality() {
        // The margin is 0.8(1 - q): 0.8 for quality 0 and 0.4 for quality 0.5. A true rate of 10
        // must therefore read within 2..18 and 6..14. Twenty fresh counters per quality each get
        // 15 direct calls.
        for (float quality : new float[] {0.0F, 0.5F}) {
            float margin = 0.8f * (1 - quality);
            for (int n = 0; n < 20; n++) {
                ItemStack geiger = new ItemStack(ModItems.SHODDY_GEIGER_COUNTER.get());
                geiger.m_41784_().m_128350_("shoddy", quality);
                player.m_21008_(InteractionHand.MAIN_HAND, geiger);
                RadiationHelper.setRadiationRate(player, 10f);
                for (int i = 0; i < 15; i++) geiger.m_41720_().m_6883_(geiger, level, player, 0, true);
                float reading = geiger.m_41783_().m_128457_(ItemShoddyGeigerCounter.KEY_LAST_READING);
                assertTrue(reading >= 10f * (1 - margin) - 1e-3 && reading <= 10f * (1 + margin) + 1e-3, quality + ": " + reading);
            }
        }
    }

    /** Wear starts at 30(0.5+q) real rate and adds 1 + 10r/30; at max-1 it breaks and says so once; lowered damage repairs. */
    @Test
    void wearBreakAndRepairThresholds() {
        ItemStack geiger = new ItemStack(ModItems.SHODDY_GEIGER_COUNTER.get());
        geiger.m_41784_().m_128350_("shoddy", 0.5F);
        player.m_21008_(InteractionHand.MAIN_HAND, geiger);
        // At quality 0.5, wear starts at 30(0.5 + 0.5) = 30, so 29.9 causes none. At 45, one wear
        // step adds 1 + 10*45/30 = 16, and the ten calls end at exactly 16.
        RadiationHelper.setRadiationRate(player, 29.9f);
        for (int i = 0; i < 10; i++) geiger.m_41720_().m_6883_(geiger, level, player, 0, true);
        assertEquals(0, geiger.m_41773_(), "below 30: no wear");
        RadiationHelper.setRadiationRate(player, 45f);
        for (int i = 0; i < 10; i++) geiger.m_41720_().m_6883_(geiger, level, player, 0, true);
        assertEquals(16, geiger.m_41773_());

        // Starting ten below the maximum, twenty calls at 45 reach the break; among packets sent
        // since the snapshot, exactly one is a broken packet.
        geiger.m_41721_(geiger.m_41776_() - 10);
        int sent = NetworkHandler.INSTANCE.sent.size();
        for (int i = 0; i < 20; i++) geiger.m_41720_().m_6883_(geiger, level, player, 0, true);
        assertTrue(geiger.m_41783_().m_128471_(ItemShoddyGeigerCounter.KEY_BROKEN));
        assertEquals(1, NetworkHandler.INSTANCE.sent.subList(sent, NetworkHandler.INSTANCE.sent.size()).stream()
                .filter(s -> s.message() instanceof S2CGeigerBrokenPacket).count(), "the break is sent once");

        // Lowering the damage to 100 clears the broken flag after more calls, even with the rate
        // still at 45.
        geiger.m_41721_(100);
        for (int i = 0; i < 10; i++) geiger.m_41720_().m_6883_(geiger, level, player, 0, true);
        assertFalse(geiger.m_41783_().m_128471_(ItemShoddyGeigerCounter.KEY_BROKEN));

        // m_6832_ gives true for the two vanilla items and false for the mod's uranium item.
        assertTrue(geiger.m_41720_().m_6832_(geiger, new ItemStack(Items.f_42451_)));
        assertTrue(geiger.m_41720_().m_6832_(geiger, new ItemStack(Items.f_151041_)));
        assertFalse(geiger.m_41720_().m_6832_(geiger, new ItemStack(ModItems.URANIUM_TEST_ITEM.get())));
    }

    /** The mute mixin's handler: impending death curve, the ringing kept, the ego mute first. */
    @Test
    void muteCurveOfTheMixin() throws Exception {
        // With no mute flag set, the handler returns the 0.8 it was given. With a 100-tick
        // impending death effect, other sounds get 0.8(0.1 + 0.9e^(-1.5)), the curve at p = 0.5,
        // while the ringing keeps 0.8.
        SoundInstance other = SimpleSoundInstance.m_119755_(ModSounds.GEIGER_CLICK.get(), 1, 1);
        SoundInstance ringing = SimpleSoundInstance.m_119755_(ModSounds.RINGING.get(), 1, 1);
        assertEquals(0.8f, mixinVolume(other, 0.8f), "no mute");

        mc.f_91074_.m_7292_(new MobEffectInstance(ModEffects.IMPENDING_DEATH.get(), 100));
        SoundMuteHandler.setImpendingDeathMuteActive(true);
        assertEquals(0.8f * (float) (0.1 + 0.9 * Math.exp(-1.5)), mixinVolume(other, 0.8f), 1e-5f);
        assertEquals(0.8f, mixinVolume(ringing, 0.8f), "the ringing stays");

        // With the ego flag set and no ego effect on the player, the ego multiplier is 1 and takes
        // precedence over impending death. Both flags and the effect are then cleared so later
        // tests start unmuted.
        SoundMuteHandler.setEgoTripActive(true);
        assertEquals(0.8f, mixinVolume(other, 0.8f), 1e-5f, "no ego effect: multiplier 1, and it wins over impending death");
        SoundMuteHandler.setEgoTripActive(false);
        SoundMuteHandler.setImpendingDeathMuteActive(false);
        mc.f_91074_.m_21195_(ModEffects.IMPENDING_DEATH.get());
    }

    /** The effect timer of ego dissolving: countdown, negative count-up, panic words, random digits; other effects untouched. */
    @Test
    void egoTimerTextPhases() throws Exception {
        MobEffect ego = ModEffects.EGO_DISSOLVING.get();
        // At 20 ticks a second from a 72000-tick start: 0 s elapsed shows 1:00, 30 s shows 0:30,
        // 150 s counts up negative as -1:30, 400 s shows a panic phrase, and 2000 s shows random
        // hh:mm:ss digits. 100000 ticks still shows 1:00, and the handler sets nothing for WOOZY.
        assertEquals("1:00", timerText(72000, ego).getString());
        assertEquals("0:30", timerText(72000 - 30 * 20, ego).getString());
        assertEquals("-1:30", timerText(72000 - 150 * 20, ego).getString());
        assertEquals("what did you do", timerText(72000 - 400 * 20, ego).getString());
        assertTrue(timerText(72000 - 2000 * 20, ego).getString().matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals("1:00", timerText(100000, ego).getString(), "longer than an hour shows 1:00");
        assertNull(timerText(600, ModEffects.WOOZY.get()));
    }
}
