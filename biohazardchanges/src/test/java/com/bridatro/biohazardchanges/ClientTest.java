/*
 * Client-side tests on one Host: the ID card screen's layout and flip, the cancelling of vanilla
 * music and its config switch, and FadingSound's volume ramps. start removes the common config so
 * the music test can later edit a freshly generated file on disk and reload it. draw renders the
 * current screen into a new GuiGraphics and returns the strings it recorded, so tests can compare
 * text, positions and colours.
 */
package com.bridatro.biohazardchanges;

import static org.junit.jupiter.api.Assertions.*;

import com.bridatro.biohazardchanges.client.music.FadingSound;
import com.bridatro.biohazardchanges.client.screen.BetterIDScreen;
import com.bridatro.biohazardchanges.common.registry.ModItems;
import com.bridatro.biohazardchanges.common.registry.ModSounds;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

/** B8 ID card screen, B9 vanilla music cancelled, B10 FadingSound. */
class ClientTest {
    static Host host;
    static Minecraft mc;

    @BeforeAll
    static void start() throws Exception {
        Path dir = Path.of("target", "standin-client");
        Files.deleteIfExists(dir.resolve("config/biohazardchanges-common.toml")); // written with defaults at start
        System.setProperty("standin.gameDir", dir.toString());
        host = Host.start();
        mc = host.client();
    }

    /**
     * Each call uses a new GuiGraphics, so the returned list holds only this frame's strings.
     */
    static List<GuiGraphics.DrawnString> draw() {
        GuiGraphics graphics = new GuiGraphics(mc, mc.m_91269_().m_110104_());
        mc.f_91080_.m_88315_(graphics, 0, 0, 0);
        return graphics.strings;
    }

    @Test
    void idCardOpensTheCardScreenWhichFlips() {
        LocalPlayer local = mc.f_91074_;
        ItemStack card = new ItemStack(ModItems.ID_CARD.get());
        card.m_41784_().m_128405_("SurvivorID", 42);
        local.m_21008_(InteractionHand.MAIN_HAND, card);
        card.m_41720_().m_7203_(local.m_9236_(), local, InteractionHand.MAIN_HAND); // the client's half of a right click
        assertInstanceOf(BetterIDScreen.class, mc.f_91080_);

        // These are the left and top of a 253 by 162 box centred with integer division. For
        // example, a width of 480 gives (480 - 253) / 2 = 113.
        int cardX = (Minecraft.GUI_WIDTH - 253) / 2, cardY = (Minecraft.GUI_HEIGHT - 162) / 2;
        List<GuiGraphics.DrawnString> front = draw();
        // The front draws its rows 45 and 65 below the card top and the back draws them at 40 and
        // 60, so the y values alone show which side is drawn.
        assertEquals(List.of(cardY + 45, cardY + 65), front.stream().map(GuiGraphics.DrawnString::y).toList());
        assertEquals(cardX + 110, front.get(0).x());
        assertEquals("Name: Dev", front.get(0).text(), "the front shows the player's name as text");
        assertEquals("ID: 42", front.get(1).text(), "and the card's ID");
        assertEquals(0xFFFF00, front.get(1).color());
        float frontYaw = mc.m_91290_().lastYaw;

        // A click anywhere flips the card; the second click flips it back.
        mc.f_91080_.m_6375_(10, 10, 0);
        assertEquals(List.of(cardY + 40, cardY + 60), draw().stream().map(GuiGraphics.DrawnString::y).toList());
        // ((d % 360) + 360) % 360 maps any difference into 0 to 360. For example, -180 becomes 180
        // and 540 also becomes 180.
        assertEquals(180f, ((mc.m_91290_().lastYaw - frontYaw) % 360f + 360f) % 360f, 1f, "the back's skin is turned half a turn");
        mc.f_91080_.m_6375_(10, 10, 0);
        assertEquals(List.of(cardY + 45, cardY + 65), draw().stream().map(GuiGraphics.DrawnString::y).toList());
    }

    @Test
    void vanillaMusicIsCancelledOwnMusicAndOtherSoundsAreNot() throws Exception {
        SoundEngine engine = mc.m_91106_().getSoundEngine();
        // Both sounds are FadingSound, so only the sound id decides which one is cancelled.
        FadingSound vanilla = new FadingSound(SoundEvent.m_262824_(new ResourceLocation("minecraft", "music.game")), 0);
        FadingSound own = new FadingSound(ModSounds.TRACK_TEMP.get(), 0);
        mc.m_91106_().m_120367_(vanilla);
        mc.m_91106_().m_120367_(own);
        assertFalse(engine.played.contains(vanilla));
        assertTrue(engine.played.contains(own));
        PlaySoundEvent event = new PlaySoundEvent(engine, vanilla);
        MinecraftForge.EVENT_BUS.post(event); // not cancelable: the handler clears the sound
        assertNull(event.getSound());

        // with music.enabled off nothing is cancelled
        Path toml = host.gameDir().resolve("config/biohazardchanges-common.toml");
        // The regex takes the first "enabled = " after [music] without crossing another "[", so
        // same-named keys in later sections are untouched. $1 keeps everything except the value.
        Files.writeString(toml, Files.readString(toml).replaceAll("(\\[music\\][^\\[]*?enabled = )true", "$1false"));
        // The configs are reloaded before playing again, so the edited value is in effect.
        host.reloadConfigs();
        FadingSound again = new FadingSound(SoundEvent.m_262824_(new ResourceLocation("minecraft", "music.game")), 0);
        mc.m_91106_().m_120367_(again);
        assertTrue(engine.played.contains(again));
    }

    @Test
    void fadingSoundFadesInChangesVolumeBothWaysAndFadesOut() {
        // This is a 10-tick fade-in that the asserts trace linearly: 0, then 0.5 after 5 ticks,
        // then 1.0 after 10.
        FadingSound music = new FadingSound(ModSounds.TRACK_BONUS.get(), 10);
        mc.m_91106_().m_120367_(music);
        assertTrue(mc.m_91106_().getSoundEngine().isActive(music), "started silent, not skipped");
        assertEquals(0.0f, music.m_7769_());
        host.tick(5);
        assertEquals(0.5f, music.m_7769_(), 1e-5);
        host.tick(5);
        assertEquals(1.0f, music.m_7769_(), 1e-5);

        // changeVolume moves linearly from the current value. Going from 1.0 to 0.5 over 10 ticks
        // gives 0.75 at 5; the next call goes from 0.5 to 0.8 over 4 ticks.
        music.changeVolume(0.5f, 10);
        host.tick(5);
        assertEquals(0.75f, music.m_7769_(), 1e-5);
        host.tick(5);
        assertEquals(0.5f, music.m_7769_(), 1e-5);
        music.changeVolume(0.8f, 4);
        host.tick(4);
        assertEquals(0.8f, music.m_7769_(), 1e-5);

        // Fading out from 0.8 over 4 ticks gives 0.4 after 2 ticks and 0 after 4. With true, the
        // sound then counts as done and is no longer active in the engine.
        music.fadeOut(4, true);
        host.tick(2);
        assertEquals(0.4f, music.m_7769_(), 1e-5);
        host.tick(2);
        assertEquals(0.0f, music.m_7769_());
        assertTrue(music.m_7801_());
        assertFalse(mc.m_91106_().getSoundEngine().isActive(music));
    }
}
