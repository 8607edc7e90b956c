// Stand-in for DataFixerUpper's Products: the field groups of a RecordCodecBuilder instance, applied to a constructor.
package com.mojang.datafixers;

import com.mojang.datafixers.util.*;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Only P1, P9 and P11 are declared here, and none has the and() method that DataFixerUpper's
 * products use to grow into the next arity.
 */
public interface Products {
    final class P1<O, T1> {
        private final RecordCodecBuilder<O, T1> t1;

        public P1(RecordCodecBuilder<O, T1> t1) {
            this.t1 = t1;
        }

        /**
         * The instance argument is ignored in this stub: the fields are joined through
         * RecordCodecBuilder.combine, while DataFixerUpper's apply maps the function over the
         * fields through the given Applicative.
         */
        @SuppressWarnings("unchecked")
        public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function<T1, R> function) {
            return RecordCodecBuilder.combine(List.of(t1), a -> function.apply((T1) a[0]));
        }
    }

    final class P9<O, T1, T2, T3, T4, T5, T6, T7, T8, T9> {
        private final RecordCodecBuilder<O, T1> t1;
        private final RecordCodecBuilder<O, T2> t2;
        private final RecordCodecBuilder<O, T3> t3;
        private final RecordCodecBuilder<O, T4> t4;
        private final RecordCodecBuilder<O, T5> t5;
        private final RecordCodecBuilder<O, T6> t6;
        private final RecordCodecBuilder<O, T7> t7;
        private final RecordCodecBuilder<O, T8> t8;
        private final RecordCodecBuilder<O, T9> t9;

        public P9(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
            this.t4 = t4;
            this.t5 = t5;
            this.t6 = t6;
            this.t7 = t7;
            this.t8 = t8;
            this.t9 = t9;
        }

        /**
         * As in P1, instance is unused here.
         */
        @SuppressWarnings("unchecked")
        public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function9<T1, T2, T3, T4, T5, T6, T7, T8, T9, R> function) {
            return RecordCodecBuilder.combine(List.of(t1, t2, t3, t4, t5, t6, t7, t8, t9), a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6], (T8) a[7], (T9) a[8]));
        }
    }

    final class P11<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11> {
        private final RecordCodecBuilder<O, T1> t1;
        private final RecordCodecBuilder<O, T2> t2;
        private final RecordCodecBuilder<O, T3> t3;
        private final RecordCodecBuilder<O, T4> t4;
        private final RecordCodecBuilder<O, T5> t5;
        private final RecordCodecBuilder<O, T6> t6;
        private final RecordCodecBuilder<O, T7> t7;
        private final RecordCodecBuilder<O, T8> t8;
        private final RecordCodecBuilder<O, T9> t9;
        private final RecordCodecBuilder<O, T10> t10;
        private final RecordCodecBuilder<O, T11> t11;

        public P11(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9, RecordCodecBuilder<O, T10> t10, RecordCodecBuilder<O, T11> t11) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
            this.t4 = t4;
            this.t5 = t5;
            this.t6 = t6;
            this.t7 = t7;
            this.t8 = t8;
            this.t9 = t9;
            this.t10 = t10;
            this.t11 = t11;
        }

        /**
         * As in P1, instance is unused here.
         */
        @SuppressWarnings("unchecked")
        public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function11<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, R> function) {
            return RecordCodecBuilder.combine(List.of(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11), a -> function.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6], (T8) a[7], (T9) a[8], (T10) a[9], (T11) a[10]));
        }
    }
}
