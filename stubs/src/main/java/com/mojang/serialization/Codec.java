// Stand-in for DataFixerUpper's Codec: encodes values to and decodes them from a DynamicOps format.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.PrimitiveCodec;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        return encode(input, ops, ops.empty());
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input).map(Pair::getFirst);
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
                                  Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return from.apply(input).flatMap(a -> self.encode(a, ops, prefix));
            }

            @Override
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(p -> to.apply(p.getFirst()).map(s -> Pair.of((S) s, p.getSecond())));
            }

            // This stub names the mapped codec exactly as the wrapped one, while DataFixerUpper
            // adds "[xmapped]" or "[flatXmapped]" to the name.
            @Override
            public String toString() {
                return self.toString();
            }
        };
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.field(name, this, false).xmap(Optional::get, Optional::of);
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.field(name, this, true);
    }

    /** Absent answers the default; a value equal to the default is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }

    Codec<String> STRING = PrimitiveCodec.of("String", DynamicOps::getStringValue, DynamicOps::createString);
    Codec<Boolean> BOOL = PrimitiveCodec.of("Bool", DynamicOps::getBooleanValue, DynamicOps::createBoolean);
    Codec<Byte> BYTE = PrimitiveCodec.number("Byte", Number::byteValue, DynamicOps::createByte);
    Codec<Short> SHORT = PrimitiveCodec.number("Short", Number::shortValue, DynamicOps::createShort);
    Codec<Integer> INT = PrimitiveCodec.number("Int", Number::intValue, DynamicOps::createInt);
    Codec<Long> LONG = PrimitiveCodec.number("Long", Number::longValue, DynamicOps::createLong);
    Codec<Float> FLOAT = PrimitiveCodec.number("Float", Number::floatValue, DynamicOps::createFloat);
    Codec<Double> DOUBLE = PrimitiveCodec.number("Double", Number::doubleValue, DynamicOps::createDouble);
}
