// Stand-in for the host (Minecraft): tags read from data/<ns>/tags/<registry dir>/**.json (blocks, items, entity_types, worldgen/biome, ...).
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import java.io.Reader;
import java.util.*;
import java.util.stream.Stream;

public class TagLoader {
    private static final Logger LOGGER = LogManager.getLogger();
    /** Registry id → tag id → resolved entry ids. */
    private static volatile Map<ResourceLocation, Map<ResourceLocation, Set<ResourceLocation>>> tags = Map.of();

    /** The registry a tags sub-folder belongs to. */
    static ResourceLocation registryOf(String dir) {
        String name = switch (dir) {
            case "blocks" -> "block";
            case "items" -> "item";
            case "entity_types" -> "entity_type";
            case "fluids" -> "fluid";
            case "game_events" -> "game_event";
            default -> dir;
        };
        return new ResourceLocation("minecraft", name);
    }

    public static void load(ResourceManager manager) {
        // registry → tag → raw entries ("id" or "#tag", with "?" suffix when optional)
        Map<ResourceLocation, Map<ResourceLocation, List<String>>> raw = new HashMap<>();
        manager.m_214160_("tags", id -> id.m_135815_().endsWith(".json")).forEach((file, packs) -> {
            String rel = file.m_135815_().substring("tags/".length(), file.m_135815_().length() - 5);
            String[] known = {"worldgen/biome", "worldgen/structure"};
            String dir = null;
            for (String k : known) if (rel.startsWith(k + "/")) dir = k;
            if (dir == null) {
                int slash = rel.indexOf('/');
                if (slash < 0) return;
                dir = rel.substring(0, slash);
            }
            ResourceLocation tagId = new ResourceLocation(file.m_135827_(), rel.substring(dir.length() + 1));
            List<String> entries = raw.computeIfAbsent(registryOf(dir), k -> new HashMap<>()).computeIfAbsent(tagId, k -> new ArrayList<>());
            for (Resource res : packs) {
                try (Reader r = res.m_215508_()) {
                    JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) entries.clear();
                    for (JsonElement e : json.getAsJsonArray("values")) {
                        if (e.isJsonObject()) {
                            JsonObject o = e.getAsJsonObject();
                            boolean required = !o.has("required") || o.get("required").getAsBoolean();
                            entries.add(o.get("id").getAsString() + (required ? "" : "?"));
                        } else entries.add(e.getAsString());
                    }
                } catch (Exception ex) {
                    LOGGER.error("Couldn't read tag list {} from {}", tagId, res.m_215506_(), ex);
                }
            }
        });
        Map<ResourceLocation, Map<ResourceLocation, Set<ResourceLocation>>> out = new HashMap<>();
        raw.forEach((registry, byTag) -> {
            Map<ResourceLocation, Set<ResourceLocation>> resolved = new HashMap<>();
            for (ResourceLocation tag : byTag.keySet()) resolve(tag, byTag, resolved, new HashSet<>());
            out.put(registry, resolved);
        });
        tags = out;
    }

    private static Set<ResourceLocation> resolve(ResourceLocation tag, Map<ResourceLocation, List<String>> byTag,
                                                 Map<ResourceLocation, Set<ResourceLocation>> done, Set<ResourceLocation> visiting) {
        Set<ResourceLocation> r = done.get(tag);
        if (r != null) return r;
        r = new LinkedHashSet<>();
        List<String> entries = byTag.get(tag);
        // An unknown or cyclic referenced tag resolves to nothing here, unlike Minecraft, which
        // fails the referring tag when the reference is required.
        if (entries == null || !visiting.add(tag)) return r;
        for (String e : entries) {
            // The optional mark is dropped and every id is kept, whether or not it names a
            // registered entry, unlike Minecraft, which fails a tag whose required entries are
            // missing.
            String id = e.endsWith("?") ? e.substring(0, e.length() - 1) : e;
            if (id.startsWith("#")) r.addAll(resolve(new ResourceLocation(id.substring(1)), byTag, done, visiting));
            else r.add(new ResourceLocation(id));
        }
        visiting.remove(tag);
        done.put(tag, r);
        return r;
    }

    /** The entries of a tag (empty when unknown). */
    public static Set<ResourceLocation> entries(TagKey<?> tag) {
        return tags.getOrDefault(tag.f_203867_().m_135782_(), Map.of()).getOrDefault(tag.f_203868_(), Set.of());
    }

    public static boolean contains(TagKey<?> tag, ResourceLocation id) { return entries(tag).contains(id); }

    /** The tags holding an entry of a registry. */
    public static <T> Stream<TagKey<T>> tagsOf(ResourceKey<? extends Registry<T>> registry, ResourceLocation id) {
        return tags.getOrDefault(registry.m_135782_(), Map.of()).entrySet().stream()
                .filter(e -> e.getValue().contains(id)).map(e -> TagKey.m_203882_(registry, e.getKey()));
    }
}
