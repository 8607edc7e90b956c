// Stand-in for Mekanism's EnergyCubeTier: energy cube tiers (capacity and output per tick, joules).
package mekanism.common.tier;

import mekanism.api.tier.BaseTier;
import mekanism.api.tier.ITier;

/**
 * No CREATIVE tier exists here, and the getters return these fixed defaults instead of Mekanism's
 * configured values.
 */
public enum EnergyCubeTier implements ITier {
    BASIC(BaseTier.BASIC, 4_000_000L, 4_000L),
    ADVANCED(BaseTier.ADVANCED, 16_000_000L, 16_000L),
    ELITE(BaseTier.ELITE, 64_000_000L, 64_000L),
    ULTIMATE(BaseTier.ULTIMATE, 256_000_000L, 256_000L);

    private final BaseTier baseTier;
    private final long maxEnergy;
    private final long output;

    EnergyCubeTier(BaseTier baseTier, long maxEnergy, long output) {
        this.baseTier = baseTier;
        this.maxEnergy = maxEnergy;
        this.output = output;
    }

    @Override
    public BaseTier getBaseTier() {
        return baseTier;
    }

    public long getMaxEnergy() {
        return maxEnergy;
    }

    public long getOutput() {
        return output;
    }
}
