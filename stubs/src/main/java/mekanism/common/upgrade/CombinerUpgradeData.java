// Stand-in for Mekanism's CombinerUpgradeData: machine upgrade data plus the combiner's extra input slot.
package mekanism.common.upgrade;

import java.util.List;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.tile.interfaces.IRedstoneControl.RedstoneControl;

public class CombinerUpgradeData extends MachineUpgradeData {

    public final IInventorySlot extraSlot;

    public CombinerUpgradeData(boolean redstone, RedstoneControl controlType, IEnergyContainer energyContainer, int[] progress,
          IInventorySlot energySlot, IInventorySlot extraSlot, List<IInventorySlot> inputSlots, List<IInventorySlot> outputSlots,
          boolean sorting) {
        super(redstone, controlType, energyContainer, progress, energySlot, inputSlots, outputSlots, sorting);
        this.extraSlot = extraSlot;
    }
}
