// Stand-in for DataFixerUpper's MapLike: read access to a serialized map (object) value.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.Map;
import java.util.stream.Stream;

public interface MapLike<T> {
    T get(T key);

    T get(String key);

    Stream<Pair<T, T>> entries();

    /** A MapLike over string keys (absent keys answer null). */
    static <T> MapLike<T> forMap(Map<String, T> map, DynamicOps<T> ops) {
        return new MapLike<>() {
            @Override
            public T get(T key) {
                return ops.getStringValue(key).result().map(map::get).orElse(null);
            }

            @Override
            public T get(String key) {
                return map.get(key);
            }

            @Override
            public Stream<Pair<T, T>> entries() {
                return map.entrySet().stream().map(e -> Pair.of(ops.createString(e.getKey()), e.getValue()));
            }

            @Override
            public String toString() {
                return "MapLike[" + map + "]";
            }
        };
    }
}
