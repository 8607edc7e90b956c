// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a MapCodec for a record from its field codecs and getters.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapLike;
import com.mojang.serialization.RecordBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec);
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> built = builder.apply(new Instance<>());
        return built.codec;
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        return mapCodec(builder).codec();
    }

    /**
     * Joins field builders into one: decoding reads every field (all errors are reported together)
     * and passes the values to the constructor; encoding writes each field from its getter.
     */
    @SuppressWarnings("unchecked")
    public static <O, R> RecordCodecBuilder<O, R> combine(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], R> constructor) {
        MapCodec<R> combined = new MapCodec<>() {
            @Override
            public <T> DataResult<R> decode(DynamicOps<T> ops, MapLike<T> input) {
                Object[] values = new Object[fields.size()];
                List<String> errors = new ArrayList<>();
                for (int i = 0; i < values.length; i++) {
                    int index = i;
                    fields.get(i).codec.decode(ops, input)
                            .ifSuccess(value -> values[index] = value)
                            .ifError(error -> errors.add(error.message()));
                }
                if (!errors.isEmpty()) {
                    String message = String.join("; ", errors);
                    return DataResult.error(() -> message);
                }
                return DataResult.success(constructor.apply(values));
            }

            @Override
            public <T> RecordBuilder<T> encode(R input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                RecordBuilder<T> builder = prefix;
                for (RecordCodecBuilder<O, ?> field : fields) {
                    builder = field.encodeField((O) input, ops, builder);
                }
                return builder;
            }

            @Override
            public String toString() {
                return "RecordCodec" + fields.stream().map(f -> f.codec).toList();
            }
        };
        return new RecordCodecBuilder<>(o -> (R) o, combined);
    }

    private <T> RecordBuilder<T> encodeField(O object, DynamicOps<T> ops, RecordBuilder<T> builder) {
        return codec.encode(getter.apply(object), ops, builder);
    }

    /**
     * This stub has group overloads for one, nine and eleven fields only; DataFixerUpper's
     * Instance has one for each field count from one to sixteen.
     */
    public static final class Instance<O> {
        public <T1> Products.P1<O, T1> group(RecordCodecBuilder<O, T1> t1) {
            return new Products.P1<>(t1);
        }

        public <T1, T2, T3, T4, T5, T6, T7, T8, T9> Products.P9<O, T1, T2, T3, T4, T5, T6, T7, T8, T9> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9) {
            return new Products.P9<>(t1, t2, t3, t4, t5, t6, t7, t8, t9);
        }

        public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11> Products.P11<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9, RecordCodecBuilder<O, T10> t10, RecordCodecBuilder<O, T11> t11) {
            return new Products.P11<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11);
        }

    }
}
