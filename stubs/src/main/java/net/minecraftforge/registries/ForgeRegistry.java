// Stand-in for the host (Forge): plain registry (insertion order), found by name; tags from the loaded data.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;
import net.minecraftforge.registries.tags.ITag;
import net.minecraftforge.registries.tags.ITagManager;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private static final Map<ResourceLocation, ForgeRegistry<?>> BY_NAME = new LinkedHashMap<>();

    private final ResourceLocation name;
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();

    private ForgeRegistry(ResourceLocation name) {
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <V> ForgeRegistry<V> byName(ResourceLocation name) {
        // Any name not seen before makes and keeps a new empty registry, so this never gives null,
        // unlike Forge's RegistryManager lookup, which gives null for a registry that does not
        // exist.
        return (ForgeRegistry<V>) BY_NAME.computeIfAbsent(name, ForgeRegistry::new);
    }

    public static synchronized Collection<ForgeRegistry<?>> all() {
        return Collections.unmodifiableCollection(BY_NAME.values());
    }

    @Override
    public ResourceLocation getRegistryName() {
        return name;
    }

    @Override
    public synchronized void register(ResourceLocation key, V value) {
        if (byKey.containsKey(key)) throw new IllegalStateException("Duplicate registration " + key + " in " + name);
        byKey.put(key, value);
        keys.put(value, key);
    }

    @Override
    public boolean containsKey(ResourceLocation key) {
        return byKey.containsKey(key);
    }

    @Override
    public V getValue(ResourceLocation key) {
        return byKey.get(key);
    }

    @Override
    public ResourceLocation getKey(V value) {
        return keys.get(value);
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        return Collections.unmodifiableSet(byKey.keySet());
    }

    @Override
    public Collection<V> getValues() {
        return Collections.unmodifiableCollection(byKey.values());
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }

    @Override
    public ITagManager<V> tags() {
        return new ITagManager<>() {
            @Override
            public ITag<V> getTag(TagKey<V> key) {
                return new ITag<>() {
                    @Override
                    public boolean contains(V value) {
                        ResourceLocation id = getKey(value);
                        return id != null && TagLoader.contains(key, id);
                    }

                    @Override
                    public Iterator<V> iterator() {
                        return TagLoader.entries(key).stream().map(byKey::get).filter(java.util.Objects::nonNull).iterator();
                    }
                };
            }
        };
    }

    @Override
    public String toString() {
        return "Registry[" + name + "]";
    }
}
