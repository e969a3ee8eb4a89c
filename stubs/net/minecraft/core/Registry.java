// Stand-in for the game's Registry (not the game's code): ids to entries, iterated in the order of
// registration.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {

    /** Null for a value that is not registered. */
    ResourceLocation getKey(T value);

    boolean containsKey(ResourceLocation id);

    Optional<Holder<T>> getHolder(ResourceLocation id);

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        ((MappedRegistry<V>) registry).register(id, value);
        return value;
    }
}
