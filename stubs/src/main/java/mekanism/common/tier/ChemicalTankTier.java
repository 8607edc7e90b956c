// Stand-in for Mekanism's ChemicalTankTier: chemical tank tiers (storage and output per tick, mB).
package mekanism.common.tier;

import mekanism.api.tier.BaseTier;
import mekanism.api.tier.ITier;

/**
 * No CREATIVE tier exists here, and the getters return these fixed defaults instead of Mekanism's
 * configured values.
 */
public enum ChemicalTankTier implements ITier {
    BASIC(BaseTier.BASIC, 64_000L, 1_000L),
    ADVANCED(BaseTier.ADVANCED, 256_000L, 16_000L),
    ELITE(BaseTier.ELITE, 1_024_000L, 128_000L),
    ULTIMATE(BaseTier.ULTIMATE, 8_192_000L, 512_000L);

    private final BaseTier baseTier;
    private final long storage;
    private final long output;

    ChemicalTankTier(BaseTier baseTier, long storage, long output) {
        this.baseTier = baseTier;
        this.storage = storage;
        this.output = output;
    }

    @Override
    public BaseTier getBaseTier() {
        return baseTier;
    }

    public long getStorage() {
        return storage;
    }

    public long getOutput() {
        return output;
    }
}
