/*
 * Defines a two-stack upgrade recipe. findBase checks that the container holds exactly two filled
 * stacks, one passing base and another passing addition, and returns the base stack; matching and
 * assembly both go through it. The result is m_41777_ of that stack, which applyUpgrade then sets
 * to the recipe's tier. The Serializer reads base, addition and tier from JSON, and writes and
 * reads them on the network in that same order.
 */
package com.bridatro.radioactive.common.recipe;

import com.google.gson.JsonObject;
import com.bridatro.radioactive.common.radiation.ArmorUpgradeHandler;
import com.bridatro.radioactive.common.registry.ModRecipeSerializers;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.crafting.CraftingHelper;

/**
 * Armor piece (base) plus upgrade item (addition), in any two slots, gives the piece upgraded to
 * `tier`. JSON: {"type":"radioactive:radioactive_upgrade","base":{...},"addition":{...},"tier":N}.
 */
public class UpgradeSmithingRecipe implements Recipe<Container> {
    private final ResourceLocation id;
    private final Ingredient base;
    private final Ingredient addition;
    private final int tier;

    public UpgradeSmithingRecipe(ResourceLocation id, Ingredient base, Ingredient addition, int tier) {
        this.id = id;
        this.base = base;
        this.addition = addition;
        this.tier = tier;
    }

    private ItemStack findBase(Container container) {
        // Stays f_41583_ until a stack passes base, which is also what findBase returns for any
        // container that does not match.
        ItemStack baseStack = ItemStack.f_41583_;
        boolean hasAddition = false;
        int filled = 0;
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (stack.m_41619_()) continue;
            // Every filled slot is counted whether it matches or not, so any third stack rejects
            // the recipe.
            filled++;
            // Only the first stack that passes base is taken as base. A later stack that also
            // passes base falls through to the addition test, so two copies of an item accepted by
            // both ingredients still match.
            if (baseStack.m_41619_() && base.test(stack)) {
                baseStack = stack;
            } else if (addition.test(stack)) {
                hasAddition = true;
            }
        }
        // Example: armor plus addition gives the armor; armor alone gives f_41583_ because filled
        // is 1; two stacks where neither passes base also give f_41583_.
        return filled == 2 && hasAddition ? baseStack : ItemStack.f_41583_;
    }

    @Override
    public boolean m_5818_(Container container, Level level) {
        return !findBase(container).m_41619_();
    }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess registryAccess) {
        // No match check is done here; on a non-matching container this starts from findBase's
        // f_41583_.
        ItemStack result = findBase(container).m_41777_();
        ArmorUpgradeHandler.applyUpgrade(result, this.tier);
        return result;
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // Any grid with at least two slots fits, e.g. 1x2 or 2x1.
        return width * height >= 2;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        return ItemStack.f_41583_;
    }

    @Override
    public ResourceLocation m_6423_() {
        return this.id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModRecipeSerializers.RADIOACTIVE_UPGRADE.get();
    }

    @Override
    public RecipeType<?> m_6671_() {
        return ModRecipeSerializers.RADIOACTIVE_UPGRADE_TYPE.get();
    }

    public static class Serializer implements RecipeSerializer<UpgradeSmithingRecipe> {
        @Override
        public UpgradeSmithingRecipe m_6729_(ResourceLocation id, JsonObject json) {
            // base and addition come from JSON members of those names; tier is read with
            // GsonHelper.m_13927_.
            return new UpgradeSmithingRecipe(id,
                    CraftingHelper.getIngredient(json.get("base"), false),
                    CraftingHelper.getIngredient(json.get("addition"), false),
                    GsonHelper.m_13927_(json, "tier"));
        }

        @Override
        public UpgradeSmithingRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
            Ingredient base = Ingredient.m_43940_(buffer);
            Ingredient addition = Ingredient.m_43940_(buffer);
            // tier is read after both ingredients, the order m_6178_ writes them in.
            return new UpgradeSmithingRecipe(id, base, addition, buffer.m_130242_());
        }

        @Override
        public void m_6178_(FriendlyByteBuf buffer, UpgradeSmithingRecipe recipe) {
            recipe.base.m_43923_(buffer);
            recipe.addition.m_43923_(buffer);
            buffer.m_130130_(recipe.tier);
        }
    }
}
