// Stand-in for Mekanism's MekanismUtils: upgrade-scaled energy capacity and Mekanism resource locations.
package mekanism.common.util;

import mekanism.api.Upgrade;
import mekanism.common.config.MekanismConfig;
import net.minecraft.resources.ResourceLocation;

public final class MekanismUtils {

    private MekanismUtils() {
    }

    /** Capacity with energy upgrades: def × maxUpgradeMultiplier^(upgrades / max energy upgrades), saturating at Long.MAX_VALUE. */
    public static long getMaxEnergy(int upgrades, long def) {
        double scaled = def * Math.pow(MekanismConfig.general.maxUpgradeMultiplier.get(), upgrades / (double) Upgrade.ENERGY.getMax());
        return scaled >= Long.MAX_VALUE ? Long.MAX_VALUE : (long) scaled;
    }

    public static ResourceLocation getResource(ResourceType type, String name) {
        return ResourceLocation.fromNamespaceAndPath("mekanism", type.getPrefix() + name);
    }

    public enum ResourceType {
        GUI("gui/"),
        GUI_TAB("gui/tabs/");

        private final String prefix;

        ResourceType(String prefix) {
            this.prefix = prefix;
        }

        public String getPrefix() {
            return prefix;
        }
    }
}
