/*
 * Registers the mod's eleven items through one deferred register: two geiger counters and tongs,
 * three radaway tiers, one RadX, three upgrade items with tooltips, and two test items. Each
 * supplier builds an Item.Properties with an m_41487_ value and, for some, a rarity, then hands it
 * to the item class. register attaches the register to the mod event bus.
 */
package com.bridatro.radioactive.common.registry;

import com.bridatro.radioactive.common.items.ItemEdibleUranium;
import com.bridatro.radioactive.common.items.ItemGeigerCounter;
import com.bridatro.radioactive.common.items.ItemIndustrialTongs;
import com.bridatro.radioactive.common.items.ItemPoorSlime;
import com.bridatro.radioactive.common.items.ItemRadX;
import com.bridatro.radioactive.common.items.ItemRadaway;
import com.bridatro.radioactive.common.items.ItemShoddyGeigerCounter;
import com.bridatro.radioactive.common.items.ItemWithTooltip;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "radioactive");

    /**
     * The three tool items all pass 1 to m_41487_, while the consumables pass 16, the upgrades 4
     * and the test items 64.
     */
    public static final RegistryObject<Item> SHODDY_GEIGER_COUNTER = ITEMS.register("shoddy_geiger_counter",
            () -> new ItemShoddyGeigerCounter(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> GEIGER_COUNTER = ITEMS.register("geiger_counter",
            () -> new ItemGeigerCounter(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> INDUSTRIAL_TONGS = ITEMS.register("industrial_tongs",
            () -> new ItemIndustrialTongs(new Item.Properties().m_41487_(1)));

    /**
     * The three radaway tiers share one class and differ by rarity, two numbers and a name. Basic
     * passes 100 and 32, advanced 250 and 24, and ultimate 500 and 16, so the first number grows
     * and the second shrinks as the tier rises.
     */
    public static final RegistryObject<Item> RADAWAY_BASIC = ITEMS.register("radaway_basic",
            () -> new ItemRadaway(new Item.Properties().m_41487_(16), 100, 32, "basic"));

    public static final RegistryObject<Item> RADAWAY_ADVANCED = ITEMS.register("radaway_advanced",
            () -> new ItemRadaway(new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON), 250, 24, "advanced"));

    public static final RegistryObject<Item> RADAWAY_ULTIMATE = ITEMS.register("radaway_ultimate",
            () -> new ItemRadaway(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE), 500, 16, "ultimate"));

    /**
     * RadX passes 2400 and 1 to its class, with no rarity set.
     */
    public static final RegistryObject<Item> RADX_BASIC = ITEMS.register("radx_basic",
            () -> new ItemRadX(new Item.Properties().m_41487_(16), 2400, 1));

    /**
     * The fields are named ANTI_RAD_TIER but the registry ids are upgrade_1 to upgrade_3, and data
     * files reference items by these ids. Each tooltip comes from a translation key matching its
     * id and is shown in gray, and rarity climbs from UNCOMMON to RARE to EPIC.
     */
    public static final RegistryObject<Item> ANTI_RAD_TIER_1 = ITEMS.register("upgrade_1",
            () -> new ItemWithTooltip(new Item.Properties().m_41487_(4).m_41497_(Rarity.UNCOMMON),
                                      Component.m_237115_("tooltip.radioactive.upgrade_1").m_130940_(ChatFormatting.GRAY)));

    public static final RegistryObject<Item> ANTI_RAD_TIER_2 = ITEMS.register("upgrade_2",
            () -> new ItemWithTooltip(new Item.Properties().m_41487_(4).m_41497_(Rarity.RARE),
                                      Component.m_237115_("tooltip.radioactive.upgrade_2").m_130940_(ChatFormatting.GRAY)));

    public static final RegistryObject<Item> ANTI_RAD_TIER_3 = ITEMS.register("upgrade_3",
            () -> new ItemWithTooltip(new Item.Properties().m_41487_(4).m_41497_(Rarity.EPIC),
                                      Component.m_237115_("tooltip.radioactive.upgrade_3").m_130940_(ChatFormatting.GRAY)));

    /**
     * The test item ids are served by ItemPoorSlime and ItemEdibleUranium, so the registered ids
     * do not follow the class names.
     */
    public static final RegistryObject<Item> RADIOACTIVE_TEST_ITEM = ITEMS.register("radioactive_test_item",
            () -> new ItemPoorSlime(new Item.Properties().m_41487_(64)));

    public static final RegistryObject<Item> URANIUM_TEST_ITEM = ITEMS.register("uranium_test_item",
            () -> new ItemEdibleUranium(new Item.Properties().m_41487_(64)));

    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }
}
