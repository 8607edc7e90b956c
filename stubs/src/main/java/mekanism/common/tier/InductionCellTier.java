// Stand-in for Mekanism's InductionCellTier: induction cell tiers and their energy capacity (joules).
package mekanism.common.tier;

import mekanism.api.tier.BaseTier;
import mekanism.api.tier.ITier;

/**
 * getMaxEnergy returns these fixed defaults, unlike Mekanism, where it reads the configured value.
 */
public enum InductionCellTier implements ITier {
    BASIC(BaseTier.BASIC, 8_000_000_000L),
    ADVANCED(BaseTier.ADVANCED, 64_000_000_000L),
    ELITE(BaseTier.ELITE, 512_000_000_000L),
    ULTIMATE(BaseTier.ULTIMATE, 4_000_000_000_000L);

    private final BaseTier baseTier;
    private final long maxEnergy;

    InductionCellTier(BaseTier baseTier, long maxEnergy) {
        this.baseTier = baseTier;
        this.maxEnergy = maxEnergy;
    }

    @Override
    public BaseTier getBaseTier() {
        return baseTier;
    }

    public long getMaxEnergy() {
        return maxEnergy;
    }
}
