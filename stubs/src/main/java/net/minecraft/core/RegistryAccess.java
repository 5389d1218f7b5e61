// Stand-in for the host (Minecraft): the registries of a server (data-driven ones filled on data load).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries = new ConcurrentHashMap<>();

    /** The registry under that key; made empty when first asked. */
    @SuppressWarnings("unchecked")
    public <T> Registry<T> m_175515_(ResourceKey<? extends Registry<? extends T>> key) {
        return (Registry<T>) registries.computeIfAbsent(key, k -> new Registry<>((ResourceKey) k));
    }
}
