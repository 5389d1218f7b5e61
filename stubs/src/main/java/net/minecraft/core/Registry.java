// Stand-in for the host (Minecraft): a keyed registry of entries (used for the data-driven and level registries).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> entries = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }


    /**
     * A repeated id silently replaces the earlier entry here, and the registry is never frozen;
     * the game's registry throws IllegalStateException on a duplicate key.
     */
    public Holder.Reference<T> register(ResourceLocation id, T value) {
        Holder.Reference<T> h = new Holder.Reference<>(key, value, () -> id);
        entries.put(id, h);
        return h;
    }
    public void clear() { entries.clear(); }

    /** Null when absent. */
    public T m_7745_(ResourceLocation id) {
        Holder.Reference<T> h = entries.get(id);
        return h == null ? null : h.m_203334_();
    }
    public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key) {
        return Optional.ofNullable(entries.get(key.m_135782_()));
    }
    public Holder.Reference<T> m_246971_(ResourceKey<T> key) {
        Holder.Reference<T> h = entries.get(key.m_135782_());
        if (h == null) throw new IllegalStateException("Missing key in " + this.key + ": " + key);
        return h;
    }
}
