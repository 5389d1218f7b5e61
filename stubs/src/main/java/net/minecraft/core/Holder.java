// Stand-in for the host (Minecraft): a registry entry with its key and tags.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;

import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Stream;

public interface Holder<T> {
    T m_203334_();
    Optional<ResourceKey<T>> m_203543_();
    Stream<TagKey<T>> m_203616_();
    boolean m_203656_(TagKey<T> tag);

    /** An entry of a registry; its id is looked up when first asked (the entry is registered after it is built). */
    class Reference<T> implements Holder<T> {
        private final ResourceKey<? extends Registry<T>> registry;
        private final T value;
        private final Supplier<ResourceLocation> id;

        public Reference(ResourceKey<? extends Registry<T>> registry, T value, Supplier<ResourceLocation> id) {
            this.registry = registry;
            this.value = value;
            this.id = id;
        }

        @Override public T m_203334_() { return value; }
        @Override public Optional<ResourceKey<T>> m_203543_() {
            ResourceLocation l = id.get();
            return l == null ? Optional.empty() : Optional.of(ResourceKey.m_135785_(registry, l));
        }
        @Override public Stream<TagKey<T>> m_203616_() {
            ResourceLocation l = id.get();
            return l == null ? Stream.empty() : TagLoader.tagsOf(registry, l);
        }
        @Override public boolean m_203656_(TagKey<T> tag) {
            ResourceLocation l = id.get();
            return l != null && TagLoader.contains(tag, l);
        }
        @Override public String toString() { return "Reference{" + id.get() + "=" + value + "}"; }
    }
}
