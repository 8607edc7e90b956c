// Stand-in for DataFixerUpper's PrimitiveCodec: a codec for one primitive value (string, number, boolean).
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.function.Function;

public interface PrimitiveCodec<A> extends Codec<A> {
    <T> DataResult<A> read(DynamicOps<T> ops, T input);

    <T> T write(DynamicOps<T> ops, A value);

    @Override
    default <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
        return read(ops, input).map(value -> Pair.of(value, ops.empty()));
    }

    /**
     * The prefix is ignored in this stub, while DataFixerUpper merges the written value into it
     * and gives an error when the prefix is not empty.
     */
    @Override
    default <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
        return DataResult.success(write(ops, input));
    }

    interface Reader<A> {
        <T> DataResult<A> read(DynamicOps<T> ops, T input);
    }

    interface Writer<A> {
        <T> T write(DynamicOps<T> ops, A value);
    }

    static <A> PrimitiveCodec<A> of(String name, Reader<A> reader, Writer<A> writer) {
        return new PrimitiveCodec<>() {
            @Override
            public <T> DataResult<A> read(DynamicOps<T> ops, T input) {
                return reader.read(ops, input);
            }

            @Override
            public <T> T write(DynamicOps<T> ops, A value) {
                return writer.write(ops, value);
            }

            @Override
            public String toString() {
                return name;
            }
        };
    }

    static <A extends Number> PrimitiveCodec<A> number(String name, Function<Number, A> convert, Writer<A> writer) {
        return of(name, new Reader<>() {
            @Override
            public <T> DataResult<A> read(DynamicOps<T> ops, T input) {
                return ops.getNumberValue(input).map(convert);
            }
        }, writer);
    }
}
