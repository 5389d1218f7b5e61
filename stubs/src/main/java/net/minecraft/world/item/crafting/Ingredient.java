// Stand-in for the host (Minecraft): what a recipe slot accepts: items and item tags (JSON {"item"} / {"tag"} / array); custom kinds subclass it.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.common.crafting.IIngredientSerializer;
import net.minecraftforge.registries.ForgeRegistries;

public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(Stream.empty());
    private final Value[] values;
    private ItemStack[] itemStacks;

    protected Ingredient(Stream<? extends Value> values) {
        this.values = values.toArray(Value[]::new);
    }

    public ItemStack[] m_43908_() {
        if (itemStacks == null)
            itemStacks = Arrays.stream(values).flatMap(v -> v.getItems().stream()).distinct().toArray(ItemStack[]::new);
        return itemStacks;
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) return false;
        if (values.length == 0) return stack.m_41619_();
        for (ItemStack s : m_43908_()) if (s.m_150930_(stack.m_41720_())) return true;
        return false;
    }

    public boolean m_43947_() {
        return values.length == 0;
    }

    public JsonElement m_43942_() {
        if (values.length == 1) return values[0].serialize();
        JsonArray array = new JsonArray();
        for (Value v : values) array.add(v.serialize());
        return array;
    }

    // Forge
    public boolean isSimple() {
        return true;
    }

    protected void invalidate() {
        itemStacks = null;
    }

    public IIngredientSerializer<? extends Ingredient> getSerializer() {
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public final void m_43923_(FriendlyByteBuf buffer) {
        IIngredientSerializer serializer = getSerializer();
        if (serializer != null) {
            buffer.m_130130_(-1);
            buffer.m_130085_(CraftingHelper.getID(serializer));
            serializer.write(buffer, this);
            return;
        }
        ItemStack[] items = m_43908_();
        buffer.m_130130_(items.length);
        // Only registry ids are written, so counts and tags are lost on the way; the game writes
        // each whole stack.
        for (ItemStack s : items) buffer.m_130085_(ForgeRegistries.ITEMS.getKey(s.m_41720_()));
    }

    public static Ingredient m_43940_(FriendlyByteBuf buffer) {
        int size = buffer.m_130242_();
        if (size == -1) return CraftingHelper.getIngredient(buffer.m_130281_(), buffer);
        ItemStack[] items = new ItemStack[size];
        for (int i = 0; i < size; i++) items[i] = new ItemStack(ForgeRegistries.ITEMS.getValue(buffer.m_130281_()));
        return of(items);
    }

    public static Ingredient of(ItemStack... stacks) {
        return new Ingredient(Arrays.stream(stacks).filter(s -> !s.m_41619_()).map(ItemValue::new));
    }

    /** The vanilla JSON forms; CraftingHelper hands over every ingredient without a "type". */
    public static Ingredient fromJson(JsonElement json) {
        if (json == null || json.isJsonNull()) throw new JsonParseException("Item cannot be null");
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            if (array.isEmpty()) throw new JsonParseException("Item array cannot be empty, at least one item must be defined");
            return new Ingredient(array.asList().stream().map(e -> valueFromJson(e.getAsJsonObject())));
        }
        return new Ingredient(Stream.of(valueFromJson(json.getAsJsonObject())));
    }

    private static Value valueFromJson(JsonObject json) {
        // An entry with both "item" and "tag" is read as an item here; the game rejects such an
        // entry.
        if (json.has("item")) {
            ResourceLocation id = new ResourceLocation(json.get("item").getAsString());
            Item item = ForgeRegistries.ITEMS.getValue(id);
            if (item == null) throw new JsonParseException("Unknown item '" + id + "'");
            return new ItemValue(new ItemStack(item));
        }
        if (json.has("tag")) return new TagValue(TagKey.m_203882_(Registries.ITEM, new ResourceLocation(json.get("tag").getAsString())));
        throw new JsonParseException("An ingredient entry needs either a tag or an item");
    }

    public interface Value {
        List<ItemStack> getItems();

        JsonObject serialize();
    }

    public record ItemValue(ItemStack item) implements Value {
        @Override
        public List<ItemStack> getItems() {
            return List.of(item);
        }

        @Override
        public JsonObject serialize() {
            JsonObject json = new JsonObject();
            json.addProperty("item", String.valueOf(ForgeRegistries.ITEMS.getKey(item.m_41720_())));
            return json;
        }
    }

    public record TagValue(TagKey<Item> tag) implements Value {
        @Override
        public List<ItemStack> getItems() {
            return ForgeRegistries.ITEMS.getValues().stream().filter(i -> i.m_204114_().m_203656_(tag)).map(ItemStack::new).toList();
        }

        @Override
        public JsonObject serialize() {
            JsonObject json = new JsonObject();
            json.addProperty("tag", tag.f_203868_().toString());
            return json;
        }
    }
}
