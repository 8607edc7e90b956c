// Stand-in for Mekanism's InductionProviderTier: induction provider tiers and their output per tick (joules).
package mekanism.common.tier;

import mekanism.api.tier.BaseTier;
import mekanism.api.tier.ITier;

/**
 * getOutput returns these fixed defaults, unlike Mekanism, where it reads the configured value.
 */
public enum InductionProviderTier implements ITier {
    BASIC(BaseTier.BASIC, 256_000L),
    ADVANCED(BaseTier.ADVANCED, 2_048_000L),
    ELITE(BaseTier.ELITE, 16_384_000L),
    ULTIMATE(BaseTier.ULTIMATE, 131_072_000L);

    private final BaseTier baseTier;
    private final long output;

    InductionProviderTier(BaseTier baseTier, long output) {
        this.baseTier = baseTier;
        this.output = output;
    }

    @Override
    public BaseTier getBaseTier() {
        return baseTier;
    }

    public long getOutput() {
        return output;
    }
}
