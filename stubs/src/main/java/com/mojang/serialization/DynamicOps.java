// Stand-in for DataFixerUpper's DynamicOps: how a codec reads and writes one serialized format (JSON, NBT).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number value);

    default T createByte(byte value) {
        return createNumeric(value);
    }

    default T createShort(short value) {
        return createNumeric(value);
    }

    default T createInt(int value) {
        return createNumeric(value);
    }

    default T createLong(long value) {
        return createNumeric(value);
    }

    default T createFloat(float value) {
        return createNumeric(value);
    }

    default T createDouble(double value) {
        return createNumeric(value);
    }

    T createBoolean(boolean value);

    T createString(String value);

    T createList(Stream<T> input);

    T createMap(Stream<Pair<T, T>> map);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    DataResult<MapLike<T>> getMap(T input);

    /** Adds the given entries to a map value ({@code prefix} is empty or a map). */
    default DataResult<T> mergeToMap(T prefix, Stream<Pair<T, T>> entries) {
        if (prefix == null || prefix.equals(empty())) {
            return DataResult.success(createMap(entries));
        }
        return getMap(prefix).map(existing -> createMap(Stream.concat(existing.entries(), entries)));
    }

    default RecordBuilder<T> mapBuilder() {
        return new RecordBuilder.MapBuilder<>(this);
    }
}
