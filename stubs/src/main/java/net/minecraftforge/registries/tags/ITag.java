// Stand-in for the host (Forge): the members of one tag.
package net.minecraftforge.registries.tags;

public interface ITag<V> extends Iterable<V> {
    boolean contains(V value);
}
