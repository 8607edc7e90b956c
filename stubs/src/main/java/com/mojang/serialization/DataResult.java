// Stand-in for DataFixerUpper's DataResult: either a value or an error message (with an optional partial value).
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

/**
 * No Lifecycle is kept in this stub, unlike DataFixerUpper, where Success and Error each also
 * carry a Lifecycle.
 */
public sealed interface DataResult<R> permits DataResult.Success, DataResult.Error {
    static <R> DataResult<R> success(R result) {
        return new Success<>(result);
    }

    static <R> DataResult<R> error(Supplier<String> message) {
        return new Error<>(message, Optional.empty());
    }

    static <R> DataResult<R> error(Supplier<String> message, R partialResult) {
        return new Error<>(message, Optional.ofNullable(partialResult));
    }

    Optional<R> result();

    Optional<Error<R>> error();

    default boolean isSuccess() {
        return this instanceof Success;
    }

    <T> DataResult<T> map(Function<? super R, ? extends T> function);

    <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function);

    DataResult<R> mapError(UnaryOperator<String> function);

    <E extends Throwable> R getOrThrow(Function<String, E> exceptionSupplier) throws E;

    default R getOrThrow() {
        return getOrThrow(IllegalStateException::new);
    }

    default DataResult<R> ifSuccess(Consumer<? super R> consumer) {
        result().ifPresent(consumer);
        return this;
    }

    default DataResult<R> ifError(Consumer<? super Error<R>> consumer) {
        error().ifPresent(consumer);
        return this;
    }

    /**
     * Being a record, Success prints as Success[value=...] in this stub, whereas DataFixerUpper
     * prints DataResult.Success[...].
     */
    record Success<R>(R value) implements DataResult<R> {
        @Override
        public Optional<R> result() {
            return Optional.of(value);
        }

        @Override
        public Optional<Error<R>> error() {
            return Optional.empty();
        }

        @Override
        public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
            return new Success<>(function.apply(value));
        }

        @Override
        public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function) {
            return function.apply(value);
        }

        @Override
        public DataResult<R> mapError(UnaryOperator<String> function) {
            return this;
        }

        @Override
        public <E extends Throwable> R getOrThrow(Function<String, E> exceptionSupplier) {
            return value;
        }
    }

    record Error<R>(Supplier<String> messageSupplier, Optional<R> partialValue) implements DataResult<R> {
        public String message() {
            return messageSupplier.get();
        }

        @Override
        public Optional<R> result() {
            return Optional.empty();
        }

        @Override
        public Optional<Error<R>> error() {
            return Optional.of(this);
        }

        @Override
        public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
            return new Error<>(messageSupplier, partialValue.map(function));
        }

        @Override
        public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function) {
            if (partialValue.isEmpty()) {
                return new Error<>(messageSupplier, Optional.empty());
            }
            DataResult<T> next = function.apply(partialValue.get());
            Optional<T> partial = next instanceof Success<T> s ? Optional.of(s.value()) : next.error().flatMap(Error::partialValue);
            Supplier<String> message = next.error().<Supplier<String>>map(e -> () -> message() + "; " + e.message()).orElse(messageSupplier);
            return new Error<>(message, partial);
        }

        @Override
        public DataResult<R> mapError(UnaryOperator<String> function) {
            return new Error<>(() -> function.apply(message()), partialValue);
        }

        @Override
        public <E extends Throwable> R getOrThrow(Function<String, E> exceptionSupplier) throws E {
            throw exceptionSupplier.apply(message());
        }

        @Override
        public String toString() {
            return "DataResult.Error['" + message() + "'" + partialValue.map(p -> ": " + p).orElse("") + "]";
        }
    }
}
