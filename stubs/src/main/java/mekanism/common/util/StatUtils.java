// Stand-in for Mekanism's StatUtils: random draws used for chemical consumption.
package mekanism.common.util;

import java.util.concurrent.ThreadLocalRandom;

public final class StatUtils {

    private StatUtils() {
    }

    /** A Poisson-distributed draw with the given mean (inverse transform), capped at 3 × ceil(mean). */
    public static int inversePoisson(double mean) {
        if (mean <= 0) {
            return 0;
        }
        double u = ThreadLocalRandom.current().nextDouble();
        double p = Math.exp(-mean);
        double cumulative = p;
        int k = 0;
        int cap = 3 * (int) Math.ceil(mean);
        while (u > cumulative && k < cap) {
            k++;
            p *= mean / k;
            cumulative += p;
        }
        return k;
    }
}
