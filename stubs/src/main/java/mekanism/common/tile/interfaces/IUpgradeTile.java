// Stand-in for Mekanism's IUpgradeTile: a tile that may hold upgrades in its upgrade component.
package mekanism.common.tile.interfaces;

import mekanism.common.tile.component.TileComponentUpgrade;

public interface IUpgradeTile {

    boolean supportsUpgrades();

    TileComponentUpgrade getComponent();

}
