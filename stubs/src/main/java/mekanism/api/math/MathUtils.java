// Stand-in for Mekanism's MathUtils: overflow-safe arithmetic.
package mekanism.api.math;

public final class MathUtils {
    private MathUtils() {
    }

    /** a + b, clamped to the long range instead of overflowing. */
    public static long addClamped(long a, long b) {
        long sum = a + b;
        if (((a ^ sum) & (b ^ sum)) < 0) {
            return a < 0 ? Long.MIN_VALUE : Long.MAX_VALUE;
        }
        return sum;
    }
}
