/*
 * Drives the mod's items through a running host with one server player: using consumables,
 * carrying radioactive stacks, shielding with tongs, placing a block item and ticking Geiger
 * counters. Host, level and player are static and built once. reset clears the inventory, effects,
 * radiation and the level's recorded sounds before each test, so every test starts from zero. The
 * helpers put a stack in the main hand, search the recorded sounds and collect the keys of tooltip
 * lines.
 */
package com.bridatro.radioactive;

import static org.junit.jupiter.api.Assertions.*;

import com.bridatro.radioactive.common.items.ItemShoddyGeigerCounter;
import com.bridatro.radioactive.common.network.NetworkHandler;
import com.bridatro.radioactive.common.network.packets.S2CGeigerBrokenPacket;
import com.bridatro.radioactive.common.network.packets.S2CGeigerUpdatePacket;
import com.bridatro.radioactive.common.radiation.RadiationHelper;
import com.bridatro.radioactive.common.radiation.sources.InventoryRadiationProvider;
import com.bridatro.radioactive.common.registry.ModBlocks;
import com.bridatro.radioactive.common.registry.ModEffects;
import com.bridatro.radioactive.common.registry.ModItems;
import com.bridatro.radioactive.common.registry.ModSounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Actions;
import standin.Host;
import top.theillusivec4.curios.api.CuriosApi;

/** R12: the mod's own items in a player's hands and inventory. */
class ItemsTest {
    static Host host;
    static ServerLevel level;
    static ServerPlayer player;

    @BeforeAll
    static void start() {
        System.setProperty("standin.gameDir", "target/game-items");
        host = Host.start();
        level = host.level();
        player = host.player();
    }

    @BeforeEach
    void reset() {
        // Empties every slot, then removes effects while looping over a copy of the active list,
        // because removing entries while iterating the live collection can throw.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) player.m_150109_().m_6836_(i, ItemStack.f_41583_);
        for (MobEffectInstance e : new ArrayList<>(player.getActiveEffects())) player.m_21195_(e.m_19544_());
        RadiationHelper.setRadiation(player, 0);
        // Clearing the recorded sounds makes played() see only the sounds of the current test.
        level.sounds.clear();
    }

    /**
     * Returns the same stack it puts in the hand, so a test can later check how many items using
     * it consumed.
     */
    static ItemStack hold(Item item, int count) {
        ItemStack stack = new ItemStack(item, count);
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    static boolean played(SoundEvent sound) {
        return level.sounds.stream().anyMatch(s -> s.sound() == sound);
    }

    /**
     * Each line is cast to MutableComponent to read its key; a line of another type would throw
     * ClassCastException.
     */
    static List<String> tooltipKeys(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        stack.m_41720_().m_7373_(stack, level, lines, TooltipFlag.NORMAL);
        List<String> keys = new ArrayList<>();
        for (Component c : lines) keys.add(((MutableComponent) c).getKey());
        return keys;
    }

    @Test
    void radawayTakesRadiationAndPoisoningAway() {
        RadiationHelper.setRadiation(player, 80);
        player.m_7292_(new MobEffectInstance(ModEffects.RADIATION_POISONING.get(), 1000));
        ItemStack stack = hold(ModItems.RADAWAY_BASIC.get(), 2);

        // The 32 ticks run before any check, so the assertions see the state after the use has
        // played out: radiation 80 must end within 0.5 of 0, and one of the two items must remain.
        Actions.useItem(player, InteractionHand.MAIN_HAND);
        host.tick(32);

        assertEquals(0f, RadiationHelper.getRadiation(player), 0.5f);
        assertFalse(player.m_21023_(ModEffects.RADIATION_POISONING.get()));
        assertTrue(player.m_21023_(MobEffects.f_19604_));
        assertTrue(played(ModSounds.RADAWAY_USE.get()));
        assertEquals(1, stack.m_41613_());
    }

    @Test
    void radXGivesResistance() {
        // WOOZY is checked absent after one pill, so in the next test only the second pill can
        // cause it.
        ItemStack stack = hold(ModItems.RADX_BASIC.get(), 2);
        Actions.useItem(player, InteractionHand.MAIN_HAND);

        MobEffectInstance effect = player.m_21124_(ModEffects.RADIATION_RESISTANCE.get());
        assertEquals(2400, effect.m_19557_());
        assertEquals(1, effect.m_19564_());
        assertTrue(played(ModSounds.PILLS.get()));
        assertEquals(1, stack.m_41613_());
        assertFalse(player.m_21023_(ModEffects.WOOZY.get()));
    }

    /** radXCapAmount (1): a second pill keeps the amplifier at the cap and makes the player woozy (slower, staggering). */
    @Test
    void radXPastTheCapMakesWoozy() {
        hold(ModItems.RADX_BASIC.get(), 2);
        Actions.useItem(player, InteractionHand.MAIN_HAND);
        Actions.useItem(player, InteractionHand.MAIN_HAND);

        assertEquals(1, player.m_21124_(ModEffects.RADIATION_RESISTANCE.get()).m_19564_());
        assertTrue(player.m_21023_(ModEffects.WOOZY.get()));
        // The base movement speed of 0.1 cut by 5 percent, compared to within 1e-6.
        assertEquals(0.1 * 0.95, player.m_21051_(Attributes.MOVEMENT_SPEED).m_22135_(), 1e-6);

        // A zombie spawned on the player's spot serves as the control: after 5 ticks the player
        // must have moved while the zombie has not.
        Vec3 at = player.m_20182_();
        LivingEntity zombie = EntityType.ZOMBIE.create(level);
        zombie.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        level.m_7967_(zombie);
        host.tick(5);
        assertNotEquals(at, player.m_20182_(), "the woozy player staggers");
        assertEquals(at, zombie.m_20182_(), "the zombie, not woozy, stays");
        zombie.discard();
    }

    @Test
    void edibleUraniumAddsRadiation() {
        ItemStack stack = hold(ModItems.URANIUM_TEST_ITEM.get(), 3);
        Actions.useItem(player, InteractionHand.MAIN_HAND);

        // From 0 radiation, one eaten item gives 100, the crunch sound plays, and the count drops
        // from 3 to 2.
        assertEquals(100f, RadiationHelper.getRadiation(player), 0.01f);
        assertTrue(played(ModSounds.CRUNCH.get()));
        assertEquals(2, stack.m_41613_());
    }

    /** Poor slime: 1 rad per item from the data pack, in the tooltip and in the inventory sum; tongs cut 75%. */
    @Test
    void poorSlimeIrradiatesAndTongsShield() {
        ItemStack slime = new ItemStack(ModItems.RADIOACTIVE_TEST_ITEM.get(), 8);
        List<Component> lines = new ArrayList<>();
        slime.m_41720_().m_7373_(slime, level, lines, TooltipFlag.NORMAL);
        // The first argument of the first tooltip line is the per-item value as the string "1".
        assertEquals("1", ((MutableComponent) lines.get(0)).getArgs()[0]);

        player.m_150109_().m_6836_(0, slime);
        InventoryRadiationProvider inventory = new InventoryRadiationProvider();
        // Eight items at 1 each sum to 8 in the inventory provider.
        assertEquals(8f, inventory.getRadiation(player), 1e-4);

        ItemStack tongs = new ItemStack(ModItems.INDUSTRIAL_TONGS.get());
        player.m_150109_().m_6836_(1, tongs);
        assertEquals(250, tongs.m_41776_());
        // With tongs in slot 1, the same 8 drops to 2, a 75 percent cut.
        assertEquals(2f, inventory.getRadiation(player), 1e-4);
    }

    /** Tongs wear out: with 10 radioactive stacks (10 x 0.1 chance) the last point goes, then they stop shielding. */
    @Test
    void tongsBreakAndStopShielding() {
        for (int i = 0; i < 10; i++) player.m_150109_().m_6836_(i, new ItemStack(ModItems.RADIOACTIVE_TEST_ITEM.get()));
        ItemStack tongs = new ItemStack(ModItems.INDUSTRIAL_TONGS.get());
        // The tongs start one short of m_41776_(). The first getRadiation call still returns the
        // shielded 2.5 (10 cut by 75 percent) and also wears them up to m_41776_(), as the next
        // assertion requires. The second call then returns the full 10.
        tongs.m_41721_(tongs.m_41776_() - 1);
        player.m_150109_().m_6836_(20, tongs);
        InventoryRadiationProvider inventory = new InventoryRadiationProvider();

        assertEquals(2.5f, inventory.getRadiation(player), 1e-4);
        assertEquals(tongs.m_41776_(), tongs.m_41773_());
        assertEquals(10f, inventory.getRadiation(player), 1e-4);
    }

    @Test
    void upgradeAndBlockItemsShowTheirTooltips() {
        assertEquals(List.of("tooltip.radioactive.upgrade_2"), tooltipKeys(new ItemStack(ModItems.ANTI_RAD_TIER_2.get())));
        assertEquals(List.of("tooltip.radioactive.decontaminator"),
                tooltipKeys(new ItemStack(ModBlocks.DECONTAMINATOR.get())));

        BlockPos floor = new BlockPos(40, 64, 40);
        level.m_7731_(floor, Blocks.f_50069_.m_49966_(), 3);
        // The item is looked up by registry name rather than through ModBlocks, so this also
        // checks that the block item exists as radioactive:radioactive_test_block.
        hold(ForgeRegistries.ITEMS.getValue(new ResourceLocation("radioactive", "radioactive_test_block")), 1);
        Actions.useItemOn(player, InteractionHand.MAIN_HAND, floor, Direction.UP);
        assertSame(ModBlocks.RADIOACTIVE_TEST_BLOCK.get(), level.m_8055_(floor.m_7494_()).m_60734_());
    }

    /** R11: a Geiger counter worn in a curio slot reads the rate too. */
    @Test
    void geigerCounterInACurioSlotReads() {
        ItemStack geiger = new ItemStack(ModItems.GEIGER_COUNTER.get());
        // The counter is worn in the charm slot, not held. It is removed after 40 ticks, and its
        // stored reading must match the player's rate to within 1.
        CuriosApi.setStack(player, "charm", 0, geiger);
        player.m_150109_().m_6836_(1, new ItemStack(ModItems.URANIUM_TEST_ITEM.get(), 4));
        host.tick(40);
        CuriosApi.setStack(player, "charm", 0, ItemStack.f_41583_);
        assertEquals(RadiationHelper.getRadiationRate(player), geiger.m_41783_().m_128457_(ItemShoddyGeigerCounter.KEY_LAST_READING), 1f);
        // The four uranium items in slot 1 make the rate positive, so a reading stuck at 0 cannot
        // pass the check above.
        assertTrue(RadiationHelper.getRadiationRate(player) > 0);
    }

    /** Full Geiger counter held: reads the rate as it is, keeps it for the tooltip, clicks and updates the HUD; it says nothing of a broken tube. */
    @Test
    void geigerCounterReadsTheRate() {
        ItemStack geiger = hold(ModItems.GEIGER_COUNTER.get(), 1);
        RadiationHelper.setRadiationRate(player, 15f);
        // Only packets sent after this index are searched, which keeps packets from earlier tests
        // out of the match.
        int sent = NetworkHandler.INSTANCE.sent.size();
        // Five direct item calls with no host tick in between, so the rate stays at the 15 set
        // just above.
        for (int i = 0; i < 5; i++) geiger.m_41720_().m_6883_(geiger, level, player, 0, true);

        // The full counter stores exactly 15, with no error margin, unlike the shoddy counter
        // tested on the client side.
        assertEquals(15f, geiger.m_41783_().m_128457_(ItemShoddyGeigerCounter.KEY_LAST_READING));
        assertTrue(played(ModSounds.GEIGER4.get()));
        assertTrue(NetworkHandler.INSTANCE.sent.subList(sent, NetworkHandler.INSTANCE.sent.size()).stream()
                .anyMatch(s -> s.message() instanceof S2CGeigerUpdatePacket));
        assertTrue(NetworkHandler.INSTANCE.sent.subList(sent, NetworkHandler.INSTANCE.sent.size()).stream()
                .noneMatch(s -> s.message() instanceof S2CGeigerBrokenPacket));
        assertEquals(List.of("tooltip.radioactive.geiger.reading", "tooltip.radioactive.hold_shift"), tooltipKeys(geiger));
        List<Component> lines = new ArrayList<>();
        geiger.m_41720_().m_7373_(geiger, level, lines, TooltipFlag.NORMAL);
        assertEquals(String.format(java.util.Locale.ROOT, "Reading: %.1f rad/s", geiger.m_41783_().m_128457_(ItemShoddyGeigerCounter.KEY_LAST_READING)),
                lines.get(0).getString(), "the tooltip shows the reading as text");
    }
}
