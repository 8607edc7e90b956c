// Stand-in for Mekanism's ITierUpgradable: a tile a tier installer can replace, handing over its data.
package mekanism.common.tile.interfaces;

import mekanism.common.upgrade.IUpgradeData;
import net.minecraft.core.HolderLookup;
import org.jetbrains.annotations.Nullable;

public interface ITierUpgradable {

    @Nullable
    default IUpgradeData getUpgradeData(HolderLookup.Provider provider) {
        return null;
    }
}
