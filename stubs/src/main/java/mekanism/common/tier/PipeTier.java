// Stand-in for Mekanism's PipeTier: mechanical pipe tiers (capacity and pull amount in mB).
package mekanism.common.tier;

import mekanism.api.tier.BaseTier;
import mekanism.api.tier.ITier;

public enum PipeTier implements ITier {
    BASIC(BaseTier.BASIC, 2_000, 250),
    ADVANCED(BaseTier.ADVANCED, 8_000, 1_000),
    ELITE(BaseTier.ELITE, 32_000, 8_000),
    ULTIMATE(BaseTier.ULTIMATE, 128_000, 32_000);

    private final BaseTier baseTier;
    private final long capacity;
    private final int pullAmount;

    PipeTier(BaseTier baseTier, long capacity, int pullAmount) {
        this.baseTier = baseTier;
        this.capacity = capacity;
        this.pullAmount = pullAmount;
    }

    @Override
    public BaseTier getBaseTier() {
        return baseTier;
    }

    /**
     * Fixed here, unlike Mekanism, whose tier returns the configured capacity and pull amount.
     */
    public long getPipeCapacity() {
        return capacity;
    }

    public int getPipePullAmount() {
        return pullAmount;
    }
}
