// Stand-in for the host (Minecraft): loads data/<ns>/recipes/*.json through the serializer its "type" names, and finds recipes by type.
package net.minecraft.world.item.crafting;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RecipeManager extends SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LogManager.getLogger();
    private Map<ResourceLocation, Recipe<?>> byId = Map.of();

    public RecipeManager() {
        super(new Gson(), "recipes");
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, Recipe<?>> loaded = new HashMap<>();
        files.forEach((id, json) -> {
            try {
                // Any "conditions" key is ignored and ids starting with an underscore load too;
                // Forge skips both.
                ResourceLocation type = new ResourceLocation(json.getAsJsonObject().get("type").getAsString());
                RecipeSerializer<?> serializer = ForgeRegistries.RECIPE_SERIALIZERS.getValue(type);
                // An unknown type is skipped at debug level here; the game throws and logs it as a
                // parsing error.
                if (serializer == null) {
                    LOGGER.debug("Skipping recipe {}: no serializer {}", id, type);
                    return;
                }
                loaded.put(id, serializer.m_6729_(id, json.getAsJsonObject()));
            } catch (RuntimeException e) {
                LOGGER.error("Parsing error loading recipe {}", id, e);
            }
        });
        byId = loaded;
        LOGGER.info("Loaded {} recipes", loaded.size());
    }

    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> List<T> getAllRecipesFor(RecipeType<T> type) {
        List<T> out = new ArrayList<>();
        for (Recipe<?> r : byId.values()) if (r.m_6671_() == type) out.add((T) r);
        return out;
    }

    public <C extends Container, T extends Recipe<C>> Optional<T> getRecipeFor(RecipeType<T> type, C container, Level level) {
        return getAllRecipesFor(type).stream().filter(r -> r.m_5818_(container, level)).findFirst();
    }
}
