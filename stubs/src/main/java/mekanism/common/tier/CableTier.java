// Stand-in for Mekanism's CableTier: universal cable tiers and their energy capacity per tick (joules).
package mekanism.common.tier;

import mekanism.api.tier.BaseTier;
import mekanism.api.tier.ITier;

public enum CableTier implements ITier {
    BASIC(BaseTier.BASIC, 8_000L),
    ADVANCED(BaseTier.ADVANCED, 128_000L),
    ELITE(BaseTier.ELITE, 1_024_000L),
    ULTIMATE(BaseTier.ULTIMATE, 8_192_000L);

    private final BaseTier baseTier;
    private final long capacity;

    CableTier(BaseTier baseTier, long capacity) {
        this.baseTier = baseTier;
        this.capacity = capacity;
    }

    @Override
    public BaseTier getBaseTier() {
        return baseTier;
    }

    public long getCableCapacity() {
        return capacity;
    }
}
