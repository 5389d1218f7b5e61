/*
 * Drives the mod's armour upgrade and extraction recipes through the server's recipe manager
 * rather than calling them directly. Each case builds a four-slot container with two stacks, asks
 * the manager for a match of the upgrade or extraction recipe type, assembles the result against
 * the level's registry access and reads back the tier and reduction through ArmorUpgradeHandler.
 * The first test chains tier 0 to 1 to 2 and then back to 1 with the tongs, also checking what
 * remains in the grid. The second test shows that an unknown tier or a mismatched upgrade item
 * finds no recipe at all. The level and the recipe manager come from one Host started before all
 * tests.
 */
package com.bridatro.radioactive;

import static org.junit.jupiter.api.Assertions.*;

import com.bridatro.radioactive.common.radiation.ArmorUpgradeHandler;
import com.bridatro.radioactive.common.registry.ModItems;
import com.bridatro.radioactive.common.registry.ModRecipeSerializers;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

/** R5's recipes: armour upgraded with an upgrade item and downgraded back with the tongs, through the recipe manager. */
class RecipesTest {
    /**
     * Both are set once in start and shared by the two tests.
     */
    static ServerLevel level;
    static RecipeManager recipes;

    @BeforeAll
    static void start() {
        System.setProperty("standin.gameDir", "target/game-recipes");
        Host host = Host.start();
        level = host.level();
        recipes = host.server().getRecipeManager();
    }

    /**
     * The two stacks go to indexes 0 and 3; the remaining-item checks below read those same
     * indexes back.
     */
    static SimpleContainer grid(ItemStack a, ItemStack b) {
        SimpleContainer container = new SimpleContainer(4);
        container.m_6836_(0, a);
        container.m_6836_(3, b);
        return container;
    }

    /**
     * The tier is written through the same handler the assertions read from, so the recipes see
     * exactly the tier the test chose.
     */
    static ItemStack helmet(int tier) {
        ItemStack stack = new ItemStack(Items.IRON_HELMET);
        ArmorUpgradeHandler.setArmorTier(stack, tier);
        return stack;
    }

    @Test
    void upgradeThenDowngrade() {
        SimpleContainer up = grid(helmet(0), new ItemStack(ModItems.ANTI_RAD_TIER_1.get()));
        // orElseThrow fails the test when no recipe matches, and the matched recipe then assembles
        // its result from the same container.
        ItemStack upgraded = recipes.getRecipeFor(ModRecipeSerializers.RADIOACTIVE_UPGRADE_TYPE.get(), up, level)
                .orElseThrow().m_5874_(up, level.m_9598_());
        assertEquals(1, ArmorUpgradeHandler.getArmorTier(upgraded));
        // A tier 1 piece carries a reduction of 0.12.
        assertEquals(0.12f, ArmorUpgradeHandler.getArmorReduction(upgraded), 1e-6);

        // The order is reversed from the first upgrade, with the upgrade item first and the armour
        // second, so a match here shows the recipe does not depend on which index holds the
        // armour.
        SimpleContainer up2 = grid(new ItemStack(ModItems.ANTI_RAD_TIER_2.get()), upgraded);
        ItemStack tier2 = recipes.getRecipeFor(ModRecipeSerializers.RADIOACTIVE_UPGRADE_TYPE.get(), up2, level)
                .orElseThrow().m_5874_(up2, level.m_9598_());
        assertEquals(2, ArmorUpgradeHandler.getArmorTier(tier2));

        // Extraction takes the tier 2 piece down one step, to 1, and its reduction returns to the
        // tier 1 value of 0.12.
        SimpleContainer down = grid(tier2, new ItemStack(ModItems.INDUSTRIAL_TONGS.get()));
        var extraction = recipes.getRecipeFor(ModRecipeSerializers.RADIOACTIVE_EXTRACTION_TYPE.get(), down, level).orElseThrow();
        ItemStack downgraded = extraction.m_5874_(down, level.m_9598_());
        assertEquals(1, ArmorUpgradeHandler.getArmorTier(downgraded));
        assertEquals(0.12f, ArmorUpgradeHandler.getArmorReduction(downgraded), 1e-6);
        // The tongs stay in the grid at their own index with a value of 1 from m_41773_, while the
        // armour's index is left empty.
        ItemStack tongsLeft = extraction.m_7457_(down).get(3);
        assertSame(ModItems.INDUSTRIAL_TONGS.get(), tongsLeft.m_41720_());
        assertEquals(1, tongsLeft.m_41773_());
        assertTrue(extraction.m_7457_(down).get(0).m_41619_());
    }

    /** A piece at a tier no recipe knows (7) is neither upgraded nor downgraded; a wrong upgrade item is refused. */
    @Test
    void unknownTierOrWrongItemFindsNoRecipe() {
        SimpleContainer up = grid(helmet(7), new ItemStack(ModItems.ANTI_RAD_TIER_1.get()));
        assertTrue(recipes.getRecipeFor(ModRecipeSerializers.RADIOACTIVE_UPGRADE_TYPE.get(), up, level).isEmpty());
        SimpleContainer down = grid(helmet(7), new ItemStack(ModItems.INDUSTRIAL_TONGS.get()));
        assertTrue(recipes.getRecipeFor(ModRecipeSerializers.RADIOACTIVE_EXTRACTION_TYPE.get(), down, level).isEmpty());
        // Tier 3's item on a tier 0 piece skips a step and is refused.
        SimpleContainer wrong = grid(helmet(0), new ItemStack(ModItems.ANTI_RAD_TIER_3.get()));
        assertTrue(recipes.getRecipeFor(ModRecipeSerializers.RADIOACTIVE_UPGRADE_TYPE.get(), wrong, level).isEmpty());
    }
}
