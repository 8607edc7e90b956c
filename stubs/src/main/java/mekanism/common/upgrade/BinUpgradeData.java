// Stand-in for Mekanism's BinUpgradeData: a bin's slot and redstone mode handed to its upgraded tier.
package mekanism.common.upgrade;

import mekanism.common.inventory.slot.BinInventorySlot;
import mekanism.common.tile.interfaces.IRedstoneControl.RedstoneControl;

public class BinUpgradeData implements IUpgradeData {

    public final boolean redstone;
    public final RedstoneControl controlType;
    public final BinInventorySlot binSlot;

    public BinUpgradeData(boolean redstone, RedstoneControl controlType, BinInventorySlot binSlot) {
        this.redstone = redstone;
        this.controlType = controlType;
        this.binSlot = binSlot;
    }
}
