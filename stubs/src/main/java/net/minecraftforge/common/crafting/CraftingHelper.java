// Stand-in for the host (Forge): custom ingredient types by id; reads ingredients from JSON and the network through them.
package net.minecraftforge.common.crafting;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Ingredient;

public class CraftingHelper {
    private static final Map<ResourceLocation, IIngredientSerializer<?>> INGREDIENTS = new HashMap<>();

    public static <T extends Ingredient> IIngredientSerializer<T> register(ResourceLocation key, IIngredientSerializer<T> serializer) {
        // Forge also rejects a serializer already registered under another key; only the key is
        // checked here.
        if (INGREDIENTS.containsKey(key)) throw new IllegalStateException("Duplicate recipe ingredient serializer: " + key);
        INGREDIENTS.put(key, serializer);
        return serializer;
    }

    public static IIngredientSerializer<?> getIngredientSerializer(ResourceLocation key) {
        return INGREDIENTS.get(key);
    }

    public static ResourceLocation getID(IIngredientSerializer<?> serializer) {
        for (Map.Entry<ResourceLocation, IIngredientSerializer<?>> e : INGREDIENTS.entrySet()) {
            if (e.getValue() == serializer) return e.getKey();
        }
        return null;
    }

    public static Ingredient getIngredient(ResourceLocation type, FriendlyByteBuf buffer) {
        IIngredientSerializer<?> serializer = INGREDIENTS.get(type);
        if (serializer == null) throw new IllegalArgumentException("Can not deserialize unknown Ingredient type: " + type);
        return serializer.parse(buffer);
    }

    /** A {"type": id, ...} object through its registered serializer; anything else as a vanilla ingredient. */
    public static Ingredient getIngredient(JsonElement json, boolean allowEmpty) {
        // Forge throws JsonSyntaxException for this and for the unknown-type and empty cases, not
        // IllegalArgumentException, so a handler for one misses the other.
        if (json == null || json.isJsonNull()) throw new IllegalArgumentException("Item cannot be null");
        if (json.isJsonObject() && json.getAsJsonObject().has("type")) {
            JsonObject obj = json.getAsJsonObject();
            ResourceLocation type = new ResourceLocation(obj.get("type").getAsString());
            IIngredientSerializer<?> serializer = INGREDIENTS.get(type);
            if (serializer == null) throw new IllegalArgumentException("Unknown ingredient type: " + type);
            return serializer.parse(obj);
        }
        Ingredient ingredient = Ingredient.fromJson(json);
        if (!allowEmpty && ingredient.m_43947_()) throw new IllegalArgumentException("Item array cannot be empty, at least one item must be defined");
        return ingredient;
    }
}
