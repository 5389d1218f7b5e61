/*
 * Checks how RadiationHelper combines radiation resistance from the chestplate's data-pack value,
 * the anti-radiation enchantment, a curio and the resistance effect, under both stacking
 * strategies, and what dose gets through. One host and player are started once and shared by every
 * test. isolate zeroes radiation and removes effects before each test. leave restores the additive
 * strategy and empties the curio and chest slots after each test, so the tests do not depend on
 * their order. Each check first ticks the host, so the mod has recomputed the value the check
 * reads.
 */
package com.bridatro.radioactive.radiation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bridatro.radioactive.common.config.RadioactiveCommonConfigs;
import com.bridatro.radioactive.common.config.StackingStrategy;
import com.bridatro.radioactive.common.radiation.ArmorUpgradeHandler;
import com.bridatro.radioactive.common.radiation.RadiationHelper;
import com.bridatro.radioactive.common.registry.ModEffects;
import com.bridatro.radioactive.common.registry.ModEnchantments;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Host;
import top.theillusivec4.curios.api.CuriosApi;

/**
 * R5: protection from a worn chestplate (data-pack armor value 0.3 by #radtest:lead_armor), the
 * anti-radiation enchantment (0.2 per level), curios and the resistance effect (0.25 at amplifier 0).
 */
class ProtectionTest {
    private static Host host;
    private static ServerPlayer player;

    @BeforeAll
    static void start() {
        host = TestWorld.start(ProtectionTest.class);
        player = host.player();
    }

    @BeforeEach
    void isolate() {
        player.m_6034_(3000.5, 0, -3000.5);
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) player.m_150109_().m_6836_(i, ItemStack.f_41583_);
        player.removeAllEffects();
        // Zero radiation plus 20 ticks means any dose a test reads comes only from what that test
        // sets up.
        RadiationHelper.setRadiation(player, 0);
        host.tick(20);
    }

    @AfterEach
    void leave() {
        // The strategy is shared static config and the multiplicative test changes it, so it is
        // put back after every test.
        RadioactiveCommonConfigs.PROTECTION_STACKING_STRATEGY.set(StackingStrategy.ADDITIVE);
        CuriosApi.setStack(player, "ring", 0, ItemStack.f_41583_);
        player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
        player.removeAllEffects();
        // Repeats the before-each reset so no radiation or effect carries over to whatever runs
        // next in the shared world.
        isolate();
        player.m_6034_(0.5, 0, 0.5);
    }

    /**
     * Enchantment level 1 is worth 0.2 and stacks with the 0.3 that the data pack gives this
     * chestplate.
     */
    private static ItemStack enchantedChestplate() {
        ItemStack chest = new ItemStack(Items.IRON_CHESTPLATE);
        chest.enchant(ModEnchantments.ANTI_RADIATION.get(), 1);
        return chest;
    }

    @Test
    void wornArmorEnchantmentAndEffectReduceTheDose() {
        // RadiationDataTest reads this item as 4.0, so two of them give the 8 rads per second
        // checked below. At resistance 0.75, 8 * 0.25 = 2 accrues over these 20 ticks.
        player.m_150109_().m_6836_(0, new ItemStack(Items.f_151041_, 2));
        player.m_8061_(EquipmentSlot.CHEST, enchantedChestplate());
        player.m_7292_(new MobEffectInstance(ModEffects.RADIATION_RESISTANCE.get(), 400, 0));
        host.tick(20);
        // Additive: 0.3 + 0.2 + 0.25 = 0.75, which is under the cap of 1, so nothing is clipped.
        assertEquals(0.3f + 0.2f + 0.25f, RadiationHelper.getRadiationResistance(player), 1e-5);
        // 8 rads per second, a quarter of it taken
        assertEquals(2.0f, RadiationHelper.getRadiation(player), 1e-4);
    }

    @Test
    void stackingStrategiesCombineSourcesAndToxicFogLowersTheResult() {
        player.m_8061_(EquipmentSlot.CHEST, enchantedChestplate());
        // A second chestplate in a ring curio slot counts its data-pack 0.3 again, giving four
        // sources.
        CuriosApi.setStack(player, "ring", 0, new ItemStack(Items.IRON_CHESTPLATE));
        player.m_7292_(new MobEffectInstance(ModEffects.RADIATION_RESISTANCE.get(), 400, 0));
        host.tick(20);
        // 0.3 + 0.2 + 0.3 + 0.25 is capped at 1
        assertEquals(1.0f, RadiationHelper.getRadiationResistance(player), 1e-5);

        RadioactiveCommonConfigs.PROTECTION_STACKING_STRATEGY.set(StackingStrategy.MULTIPLICATIVE);
        host.tick(20);
        // Under the multiplicative strategy each source lets through 1 minus its value: 0.7 * 0.8
        // * 0.7 * 0.75 = 0.294, so resistance is 0.706.
        float multiplied = 1 - 0.7f * 0.8f * 0.7f * 0.75f;
        assertEquals(multiplied, RadiationHelper.getRadiationResistance(player), 1e-5);

        player.m_7292_(new MobEffectInstance(ModEffects.TOXIC_PARTICLES.get(), 400, 0));
        host.tick(20);
        // The toxic particles effect takes 0.1 off the combined value: 0.706 - 0.1 = 0.606.
        assertEquals(multiplied - 0.1f, RadiationHelper.getRadiationResistance(player), 1e-5);
    }

    @Test
    void upgradeValueReplacesTheDataPackValue() {
        ItemStack chest = new ItemStack(Items.IRON_CHESTPLATE);
        // The expected value is the tier 1 config value alone, so the chestplate's data-pack 0.3
        // must not be added on top of it.
        ArmorUpgradeHandler.applyUpgrade(chest, 1);
        player.m_8061_(EquipmentSlot.CHEST, chest);
        host.tick(20);
        assertEquals(RadioactiveCommonConfigs.TIER_1_RADIATION_REDUCTION.get().floatValue(), RadiationHelper.getRadiationResistance(player), 1e-5);
    }
}
