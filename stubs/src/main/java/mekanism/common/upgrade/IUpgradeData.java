// Stand-in for Mekanism's IUpgradeData: marker for the data a tile hands over when a tier installer replaces it.
package mekanism.common.upgrade;

public interface IUpgradeData {
}
