// Stand-in for Mekanism's UsageConfig: the usage values the project reads.
package mekanism.common.config;

import mekanism.common.config.value.CachedBooleanValue;

public class UsageConfig {

    /** Whether per-tick chemical use of injecting and purifying is drawn from a Poisson distribution. */
    public final CachedBooleanValue randomizedConsumption = new CachedBooleanValue(true);
}
