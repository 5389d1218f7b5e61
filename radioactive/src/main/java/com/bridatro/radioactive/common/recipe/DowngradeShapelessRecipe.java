/*
 * Defines a shapeless recipe that assigns each filled slot to one ingredient from a list, one to
 * one, then uses that assignment in three places: to decide the match, to pick the armor_tier
 * stack that becomes the downgraded result, and to find the damaged_item slots whose tools are
 * handed back. Each of the three container methods runs match again rather than caching it, so
 * each one sees the container as it is at that call. The nested Serializer reads the ingredient
 * list from JSON or from a count-prefixed network list, and writes it back in the same order.
 */
package com.bridatro.radioactive.common.recipe;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bridatro.radioactive.common.radiation.ArmorUpgradeHandler;
import com.bridatro.radioactive.common.recipe.ingredient.ArmorTierIngredient;
import com.bridatro.radioactive.common.recipe.ingredient.DamagedItemIngredient;
import com.bridatro.radioactive.common.registry.ModRecipeSerializers;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.crafting.CraftingHelper;

/**
 * Shapeless: the stacks in the container must match the ingredients one to one. The stack matched
 * by the armor_tier ingredient comes out one tier lower; damaged_item tools stay in the grid,
 * damaged. JSON: {"type":"radioactive:radioactive_extraction","ingredients":[...]}.
 */
public class DowngradeShapelessRecipe implements Recipe<Container> {
    private final ResourceLocation id;
    private final List<Ingredient> ingredients;

    public DowngradeShapelessRecipe(ResourceLocation id, List<Ingredient> ingredients) {
        this.id = id;
        this.ingredients = ingredients;
    }

    /**
     * For each slot, the ingredient its stack was matched to (null for empty slots), or null when
     * the container does not match.
     */
    private Ingredient[] match(Container container) {
        // Sized to the whole container so array indices line up with slot indices; slots that stay
        // null are the skipped empty ones.
        Ingredient[] matched = new Ingredient[container.m_6643_()];
        // Working copy: each claimed ingredient is removed from it so that no second stack can
        // claim it, which is what makes the match one to one.
        List<Ingredient> left = new ArrayList<>(this.ingredients);
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (stack.m_41619_()) continue;
            // Assignment is first-fit with no backtracking: a stack takes the earliest remaining
            // ingredient it passes. With ingredients [A, B], where A accepts X and Y and B accepts
            // only X, the grid X then Y fails: X takes A, and nothing is left for Y.
            for (Ingredient ingredient : left) {
                if (ingredient.test(stack)) {
                    matched[i] = ingredient;
                    break;
                }
            }
            // A filled slot that no remaining ingredient accepts fails the whole match at once, so
            // stacks beyond the ingredient count are rejected.
            if (matched[i] == null) return null;
            left.remove(matched[i]);
        }
        // Ingredients still left mean there were too few stacks, e.g. two ingredients and one
        // filled slot.
        return left.isEmpty() ? matched : null;
    }

    @Override
    public boolean m_5818_(Container container, Level level) {
        // Matches exactly when match finds a full one-to-one assignment.
        return match(container) != null;
    }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess registryAccess) {
        Ingredient[] matched = match(container);
        // The null check in the loop condition lets a non-matching container fall through to
        // f_41583_.
        for (int i = 0; matched != null && i < matched.length; i++) {
            // The first slot, in slot order, that was matched to an ArmorTierIngredient supplies
            // the result; a recipe with no such ingredient yields f_41583_.
            if (matched[i] instanceof ArmorTierIngredient) {
                // The downgrade is applied to what m_41777_ returns, not to the stack still in the
                // grid.
                ItemStack result = container.m_8020_(i).m_41777_();
                ArmorUpgradeHandler.downgradeArmor(result);
                return result;
            }
        }
        return ItemStack.f_41583_;
    }

    @Override
    public NonNullList<ItemStack> m_7457_(Container container) {
        // Every slot starts as f_41583_, and only damaged_item slots are overwritten below.
        NonNullList<ItemStack> remaining = NonNullList.m_122780_(container.m_6643_(), ItemStack.f_41583_);
        Ingredient[] matched = match(container);
        for (int i = 0; matched != null && i < matched.length; i++) {
            if (matched[i] instanceof DamagedItemIngredient tool) {
                // getRemainder gives f_41583_ when the added damage breaks the tool.
                remaining.set(i, tool.getRemainder(container.m_8020_(i)));
            }
        }
        return remaining;
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // Checks slot count only: 3 ingredients fit a 2x2 grid but not a 1x2.
        return width * height >= this.ingredients.size();
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        // No fixed result is reported, because the output depends on the armor piece that was
        // matched.
        return ItemStack.f_41583_;
    }

    @Override
    public ResourceLocation m_6423_() {
        return this.id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModRecipeSerializers.RADIOACTIVE_EXTRACTION.get();
    }

    @Override
    public RecipeType<?> m_6671_() {
        return ModRecipeSerializers.RADIOACTIVE_EXTRACTION_TYPE.get();
    }

    public static class Serializer implements RecipeSerializer<DowngradeShapelessRecipe> {
        @Override
        public DowngradeShapelessRecipe m_6729_(ResourceLocation id, JsonObject json) {
            List<Ingredient> ingredients = new ArrayList<>();
            // JSON order is kept, and it is the order in which first-fit matching tries the
            // ingredients.
            for (JsonElement element : json.getAsJsonArray("ingredients")) {
                ingredients.add(CraftingHelper.getIngredient(element, false));
            }
            return new DowngradeShapelessRecipe(id, ingredients);
        }

        @Override
        public DowngradeShapelessRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
            // The count prefix written by m_6178_ gives the number of ingredients that follow.
            int count = buffer.m_130242_();
            List<Ingredient> ingredients = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ingredients.add(Ingredient.m_43940_(buffer));
            }
            return new DowngradeShapelessRecipe(id, ingredients);
        }

        @Override
        public void m_6178_(FriendlyByteBuf buffer, DowngradeShapelessRecipe recipe) {
            // Count first, then each ingredient, the order m_8005_ reads them in.
            buffer.m_130130_(recipe.ingredients.size());
            for (Ingredient ingredient : recipe.ingredients) {
                ingredient.m_43923_(buffer);
            }
        }
    }
}
