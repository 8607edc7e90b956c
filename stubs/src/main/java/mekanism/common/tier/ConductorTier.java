// Stand-in for Mekanism's ConductorTier: thermodynamic conductor tiers (conduction, heat capacity, insulation).
package mekanism.common.tier;

import mekanism.api.tier.BaseTier;
import mekanism.api.tier.ITier;

/**
 * The getters return these fixed defaults, unlike Mekanism, where they read the configured values.
 */
public enum ConductorTier implements ITier {
    BASIC(BaseTier.BASIC, 5, 1, 10),
    ADVANCED(BaseTier.ADVANCED, 5, 1, 400),
    ELITE(BaseTier.ELITE, 5, 1, 8_000),
    ULTIMATE(BaseTier.ULTIMATE, 5, 1, 100_000);

    private final BaseTier baseTier;
    private final double inverseConduction;
    private final double heatCapacity;
    private final double insulation;

    ConductorTier(BaseTier baseTier, double inverseConduction, double heatCapacity, double insulation) {
        this.baseTier = baseTier;
        this.inverseConduction = inverseConduction;
        this.heatCapacity = heatCapacity;
        this.insulation = insulation;
    }

    @Override
    public BaseTier getBaseTier() {
        return baseTier;
    }

    public double getInverseConduction() {
        return inverseConduction;
    }

    public double getHeatCapacity() {
        return heatCapacity;
    }

    public double getBaseInsulation() {
        return insulation;
    }
}
