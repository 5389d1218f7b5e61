/*
 * Defines an ingredient that accepts any filled stack of one item and carries a damage amount;
 * DowngradeShapelessRecipe uses getRemainder to hand the matched tool back with more damage. The
 * parent is given an empty value stream, so matching, the listed stacks and the emptiness checks
 * are all overridden here. The nested Serializer moves the item id and damage over the network and
 * from JSON, and m_43942_ writes the same JSON shape back.
 */
package com.bridatro.radioactive.common.recipe.ingredient;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.common.crafting.IIngredientSerializer;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A tool used up in crafting a little at a time: it matches the item, and the recipe hands it back
 * with `damage` more damage (getRemainder), or nothing once that breaks it.
 * JSON: {"type":"radioactive:damaged_item","item":"...","damage":N} (damage defaults to 1).
 */
public class DamagedItemIngredient extends Ingredient {
    public static final ResourceLocation NAME = new ResourceLocation("radioactive", "damaged_item");

    private final Item item;
    private final int damage;

    public DamagedItemIngredient(Item item, int damage) {
        // Empty stream because matching is done by test, not by a list of values.
        super(Stream.empty());
        this.item = item;
        this.damage = damage;
    }

    public Item getItem() {
        return this.item;
    }

    public int getDamage() {
        return this.damage;
    }

    public ItemStack getRemainder(ItemStack used) {
        ItemStack remainder = used.m_41777_();
        // Example: with damage 1, a tool at 10 of a maximum of 64 comes back at 11, while one at
        // 63 reaches 64.
        remainder.m_41721_(used.m_41773_() + this.damage);
        // Reaching the maximum exactly counts as broken because of >=, so the tool at 64 gives
        // f_41583_.
        return remainder.m_41773_() >= remainder.m_41776_() ? ItemStack.f_41583_ : remainder;
    }

    @Override
    public ItemStack[] m_43908_() {
        // Lists a single stack built from item alone, with no damage applied.
        return new ItemStack[] { new ItemStack(this.item) };
    }

    @Override
    public boolean test(@Nullable ItemStack itemStack) {
        // Matches by item only, so a stack with any damage, count or data passes.
        return itemStack != null && !itemStack.m_41619_() && itemStack.m_150930_(this.item);
    }

    @Override
    public boolean m_43947_() {
        // Returns false, even though super was given an empty stream, so that test decides every
        // match.
        return false;
    }

    @Override
    public boolean isSimple() {
        // Reported as not simple, so callers that honor isSimple check each stack with test.
        return false;
    }

    @Override
    public IIngredientSerializer<? extends Ingredient> getSerializer() {
        return Serializer.INSTANCE;
    }

    @Override
    public JsonElement m_43942_() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", NAME.toString());
        jsonObject.addProperty("item", ForgeRegistries.ITEMS.getKey(this.item).toString());
        jsonObject.addProperty("damage", this.damage);
        return jsonObject;
    }

    public static class Serializer implements IIngredientSerializer<DamagedItemIngredient> {
        public static final DamagedItemIngredient.Serializer INSTANCE = new DamagedItemIngredient.Serializer();

        @Override
        public DamagedItemIngredient parse(FriendlyByteBuf buffer) {
            // Id first, then damage, the order write emits them in.
            Item item = ForgeRegistries.ITEMS.getValue(buffer.m_130281_());
            return new DamagedItemIngredient(item, buffer.m_130242_());
        }

        @Override
        public DamagedItemIngredient parse(JsonObject json) {
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(json.get("item").getAsString()));
            // damage defaults to 1 when absent; the item is looked up by its registry id.
            return new DamagedItemIngredient(item, json.has("damage") ? GsonHelper.m_13927_(json, "damage") : 1);
        }

        @Override
        public void write(FriendlyByteBuf buffer, DamagedItemIngredient ingredient) {
            buffer.m_130085_(ForgeRegistries.ITEMS.getKey(ingredient.getItem()));
            buffer.m_130130_(ingredient.getDamage());
        }
    }
}
