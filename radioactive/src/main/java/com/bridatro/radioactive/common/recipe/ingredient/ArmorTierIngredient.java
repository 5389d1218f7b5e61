/*
 * Recipe ingredient that accepts any armor item whose upgrade tier, as read by
 * ArmorUpgradeHandler, equals a fixed tier. All matching happens in test. The stacks shown for the
 * ingredient are built lazily from every registered ArmorItem, with the upgrade applied, and
 * cached until invalidate clears them. The nested Serializer reads and writes only the tier,
 * either from JSON or from a network buffer. m_43942_ writes JSON in the same shape that
 * Serializer.parse reads.
 */
package com.bridatro.radioactive.common.recipe.ingredient;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bridatro.radioactive.common.radiation.ArmorUpgradeHandler;

import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.common.crafting.IIngredientSerializer;
import net.minecraftforge.registries.ForgeRegistries;

public class ArmorTierIngredient extends Ingredient {
    /**
     * Written as the "type" value in the JSON form, so the object produced by m_43942_ names this
     * ingredient kind alongside its tier.
     */
    public static final ResourceLocation NAME = new ResourceLocation("radioactive", "armor_tier");

    private final int tier;
    /**
     * Cache for the displayed stacks; null means not yet built or cleared by invalidate, and it is
     * filled on the next call of m_43908_.
     */
    private ItemStack[] matchingStacks;

    public ArmorTierIngredient(int tier) {
        // The parent gets no values, so it holds no item list of its own and acceptance comes only
        // from the overridden test.
        super(Stream.empty());
        this.tier = tier;
    }

    public int getTier() {
        return this.tier;
    }

    @Override
    public ItemStack[] m_43908_() {
        if (this.matchingStacks == null) {
            // Builds one stack per registered ArmorItem; with tier 2 each stack goes through
            // ArmorUpgradeHandler.applyUpgrade(stack, 2), while a tier of 0 or below leaves the
            // stacks plain.
            this.matchingStacks = ForgeRegistries.ITEMS.getValues().stream()
                    .filter(i -> i instanceof ArmorItem)
                    .map(i -> {
                        ItemStack stack = new ItemStack(i);
                        if (this.tier > 0) {
                            ArmorUpgradeHandler.applyUpgrade(stack, this.tier);
                        }
                        return stack;
                    })
                    .toArray(ItemStack[]::new);
        }

        return this.matchingStacks;
    }

    @Override
    public boolean test(@Nullable ItemStack itemStack) {
        // Null and stacks rejected by m_41619_ fail first, so the later checks always see a real
        // stack.
        if (itemStack == null || itemStack.m_41619_()) {
            return false;
        }

        // Only ArmorItem stacks can match, even if another item carries upgrade data.
        if (!(itemStack.m_41720_() instanceof ArmorItem)) {
            return false;
        }

        // Exact equality: a tier-1 ingredient rejects tier-2 armor, so higher tiers do not satisfy
        // lower ones.
        return ArmorUpgradeHandler.getArmorTier(itemStack) == this.tier;
    }

    @Override
    public boolean m_43947_() {
        return false;
    }

    @Override
    public boolean isSimple() {
        // The result depends on data read from the stack, not just its item, so the ingredient
        // reports itself as not simple.
        return false;
    }

    @Override
    protected void invalidate() {
        // Dropping the cache makes the next m_43908_ call rebuild the stacks from the current item
        // registry.
        this.matchingStacks = null;
    }

    @Override
    public IIngredientSerializer<? extends Ingredient> getSerializer() {
        return Serializer.INSTANCE;
    }

    @Override
    public JsonElement m_43942_() {
        // For tier 2 this yields {"type":"radioactive:armor_tier","tier":2}, which
        // Serializer.parse(JsonObject) turns back into an ingredient of the same tier.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", NAME.toString());
        jsonObject.addProperty("tier", this.tier);
        return jsonObject;
    }

    public static class Serializer implements IIngredientSerializer<ArmorTierIngredient> {
        public static final ArmorTierIngredient.Serializer INSTANCE = new ArmorTierIngredient.Serializer();

        @Override
        public ArmorTierIngredient parse(FriendlyByteBuf buffer) {
            // Reads with m_130242_ the value that write sends with m_130130_; the two must stay
            // paired, since the tier is the only field sent.
            return new ArmorTierIngredient(buffer.m_130242_());
        }

        @Override
        public ArmorTierIngredient parse(JsonObject json) {
            // Reads the same "tier" key that m_43942_ writes, as an int.
            return new ArmorTierIngredient(GsonHelper.m_13927_(json, "tier"));
        }

        @Override
        public void write(FriendlyByteBuf buffer, ArmorTierIngredient ingredient) {
            buffer.m_130130_(ingredient.getTier());
        }
    }
}
