// Stand-in for DataFixerUpper's RecordBuilder: collects the fields a MapCodec encodes, and their errors.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;

public interface RecordBuilder<T> {
    DynamicOps<T> ops();

    RecordBuilder<T> add(String key, T value);

    RecordBuilder<T> add(String key, DataResult<T> value);

    RecordBuilder<T> withErrorsFrom(DataResult<?> result);

    DataResult<T> build(T prefix);

    final class MapBuilder<T> implements RecordBuilder<T> {
        private final DynamicOps<T> ops;
        private final List<Pair<T, T>> entries = new ArrayList<>();
        private final List<String> errors = new ArrayList<>();

        public MapBuilder(DynamicOps<T> ops) {
            this.ops = ops;
        }

        @Override
        public DynamicOps<T> ops() {
            return ops;
        }

        @Override
        public RecordBuilder<T> add(String key, T value) {
            entries.add(Pair.of(ops.createString(key), value));
            return this;
        }

        @Override
        public RecordBuilder<T> add(String key, DataResult<T> value) {
            value.ifSuccess(v -> add(key, v)).ifError(e -> errors.add(key + ": " + e.message()));
            return this;
        }

        @Override
        public RecordBuilder<T> withErrorsFrom(DataResult<?> result) {
            result.ifError(e -> errors.add(e.message()));
            return this;
        }

        /**
         * The collected entries and errors stay in place after building here, so a second build
         * repeats them; DataFixerUpper's builder starts empty again after each build.
         */
        @Override
        public DataResult<T> build(T prefix) {
            DataResult<T> merged = ops.mergeToMap(prefix, entries.stream());
            if (errors.isEmpty()) {
                return merged;
            }
            String message = String.join("; ", errors);
            return DataResult.error(() -> message, merged.result().orElse(null));
        }
    }
}
