// Stand-in for Mekanism's GeneralConfig: the general values the project reads.
package mekanism.common.config;

import mekanism.common.config.value.CachedDoubleValue;
import mekanism.common.config.value.CachedIntValue;

public class GeneralConfig {

    /** Base of the upgrade scaling: each full set of upgrades multiplies by this. */
    public final CachedIntValue maxUpgradeMultiplier = new CachedIntValue(10);
    /** Share of a tank's capacity kept when dumping excess. */
    public final CachedDoubleValue dumpExcessKeepRatio = new CachedDoubleValue(0.85);
}
