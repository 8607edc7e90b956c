// Stand-in for Mekanism's SawmillUpgradeData: machine upgrade data whose output list holds the main outputs, then the secondary outputs.
package mekanism.common.upgrade;

import java.util.List;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.tile.interfaces.IRedstoneControl.RedstoneControl;

public class SawmillUpgradeData extends MachineUpgradeData {

    public SawmillUpgradeData(boolean redstone, RedstoneControl controlType, IEnergyContainer energyContainer, int[] progress,
          IInventorySlot energySlot, List<IInventorySlot> inputSlots, List<IInventorySlot> outputSlots, boolean sorting) {
        super(redstone, controlType, energyContainer, progress, energySlot, inputSlots, outputSlots, sorting);
    }
}
