// Stand-in for DataFixerUpper's MapCodec: encodes a value as some fields of a map (object) value.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.function.Function;

public abstract class MapCodec<A> {
    private Codec<A> codec;

    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input);

    public abstract <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix);

    /** This codec as a whole-value codec: reads and writes a map (JSON object, compound tag). */
    public final Codec<A> codec() {
        if (codec == null) {
            MapCodec<A> self = this;
            codec = new Codec<>() {
                @Override
                public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                    return self.encode(input, ops, ops.mapBuilder()).build(prefix);
                }

                @Override
                public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                    return ops.getMap(input).flatMap(map -> self.decode(ops, map)).map(a -> Pair.of(a, input));
                }

                @Override
                public String toString() {
                    return self.toString();
                }
            };
        }
        return codec;
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    public <S> MapCodec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
                                    Function<? super S, ? extends DataResult<? extends A>> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<S> decode(DynamicOps<T> ops, MapLike<T> input) {
                return self.decode(ops, input).flatMap(a -> to.apply(a).map(s -> (S) s));
            }

            @Override
            public <T> RecordBuilder<T> encode(S input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                DataResult<? extends A> a = from.apply(input);
                return a.isSuccess() ? self.encode(a.getOrThrow(), ops, prefix) : prefix.withErrorsFrom(a);
            }

            @Override
            public String toString() {
                return self.toString();
            }
        };
    }

    /**
     * One named field. A missing field is an error unless {@code optional}; a present field that
     * does not decode is always an error. Optional.empty() is not written.
     */
    static <A> MapCodec<Optional<A>> field(String name, Codec<A> elementCodec, boolean optional) {
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                if (value == null) {
                    return optional ? DataResult.success(Optional.empty()) : DataResult.error(() -> "No key " + name + " in " + input);
                }
                // This stub puts the field name before the element codec's error message;
                // DataFixerUpper's field decoder passes that error on unchanged.
                return elementCodec.parse(ops, value).map(Optional::of).mapError(message -> name + ": " + message);
            }

            @Override
            public <T> RecordBuilder<T> encode(Optional<A> input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return input.isPresent() ? prefix.add(name, elementCodec.encodeStart(ops, input.get())) : prefix;
            }

            @Override
            public String toString() {
                return (optional ? "OptionalField[" : "Field[") + name + ": " + elementCodec + "]";
            }
        };
    }
}
