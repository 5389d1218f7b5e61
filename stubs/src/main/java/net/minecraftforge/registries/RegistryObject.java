// Stand-in for the host (Forge): handle to a registry entry, filled when its registry is.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final IForgeRegistry<? super T> registry;

    RegistryObject(ResourceLocation id, IForgeRegistry<? super T> registry) {
        this.id = id;
        this.registry = registry;
    }

    public static <T, U extends T> RegistryObject<U> create(ResourceLocation id, IForgeRegistry<T> registry) {
        return new RegistryObject<>(id, registry);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        // Looks the value up at every call; Forge's RegistryObject keeps a reference filled with
        // its registry.
        Object value = registry.getValue(id);
        if (value == null) throw new NullPointerException("Registry Object not present: " + id);
        return (T) value;
    }

    public ResourceLocation getId() {
        return id;
    }

    public boolean isPresent() {
        return registry.containsKey(id);
    }

    @Override
    public String toString() {
        return "RegistryObject[" + id + "]";
    }
}
