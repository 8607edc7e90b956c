// Stand-in for Mekanism's AdvancedMachineUpgradeData: machine upgrade data plus the chemical tank, chemical slot and chemical used so far.
package mekanism.common.upgrade;

import java.util.List;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.tile.interfaces.IRedstoneControl.RedstoneControl;

public class AdvancedMachineUpgradeData extends MachineUpgradeData {

    public final long[] usedSoFar;
    public final IChemicalTank stored;
    public final IInventorySlot chemicalSlot;

    /** Single-process machine form. */
    public AdvancedMachineUpgradeData(boolean redstone, RedstoneControl controlType, IEnergyContainer energyContainer, int operatingTicks,
          long usedSoFar, IChemicalTank stored, IInventorySlot chemicalSlot, IInventorySlot energySlot, IInventorySlot inputSlot,
          IInventorySlot outputSlot) {
        super(redstone, controlType, energyContainer, operatingTicks, energySlot, inputSlot, outputSlot);
        this.usedSoFar = new long[]{usedSoFar};
        this.stored = stored;
        this.chemicalSlot = chemicalSlot;
    }

    /** Factory form. */
    public AdvancedMachineUpgradeData(boolean redstone, RedstoneControl controlType, IEnergyContainer energyContainer, int[] progress,
          long[] usedSoFar, IChemicalTank stored, IInventorySlot chemicalSlot, IInventorySlot energySlot, List<IInventorySlot> inputSlots,
          List<IInventorySlot> outputSlots, boolean sorting) {
        super(redstone, controlType, energyContainer, progress, energySlot, inputSlots, outputSlots, sorting);
        this.usedSoFar = usedSoFar;
        this.stored = stored;
        this.chemicalSlot = chemicalSlot;
    }
}
