// Stand-in for Minecraft's Registry: maps ids to values and back, with numeric ids in registration order.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    @Nullable
    ResourceLocation getKey(T value);

    int getId(@Nullable T value);

    @Nullable
    T byId(int id);

    @Nullable
    T get(@Nullable ResourceLocation id);

    @Nullable
    T get(@Nullable ResourceKey<T> key);

    boolean containsKey(ResourceLocation id);

    Set<ResourceLocation> keySet();

    Set<Map.Entry<ResourceKey<T>, T>> entrySet();

    int size();

    /** The registry's holder for a registered value, else a direct holder. */
    Holder<T> wrapAsHolder(T value);

    default Optional<T> getOptional(@Nullable ResourceLocation id) {
        return Optional.ofNullable(get(id));
    }

    default Stream<T> stream() {
        return StreamSupport.stream(spliterator(), false);
    }

    static <T> T register(Registry<? super T> registry, ResourceLocation id, T value) {
        return registerById(registry, id, value);
    }

    private static <V, T extends V> T registerById(Registry<V> registry, ResourceLocation id, T value) {
        return register(registry, ResourceKey.create(registry.key(), id), value);
    }

    /**
     * Any registry that is not a MappedRegistry makes the cast throw ClassCastException in this
     * stub, where Minecraft casts to its writable registry interface.
     */
    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        ((MappedRegistry<V>) registry).register(key, value);
        return value;
    }
}
