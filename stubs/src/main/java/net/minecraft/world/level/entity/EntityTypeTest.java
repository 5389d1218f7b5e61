// Stand-in for the host (Minecraft): a type filter for entity lookups.
package net.minecraft.world.level.entity;

public interface EntityTypeTest<B, T extends B> {
    static <B, T extends B> EntityTypeTest<B, T> m_156916_(Class<T> type) {
        return new EntityTypeTest<>() {
            @Override public T m_141992_(B b) { return type.isInstance(b) ? type.cast(b) : null; }
        };
    }

    T m_141992_(B entity);
}
