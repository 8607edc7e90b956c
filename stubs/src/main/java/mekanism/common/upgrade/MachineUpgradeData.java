// Stand-in for Mekanism's MachineUpgradeData: a machine's or factory's state (energy, slots, progress) handed to its upgraded tier.
package mekanism.common.upgrade;

import java.util.List;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.tile.interfaces.IRedstoneControl.RedstoneControl;

public class MachineUpgradeData implements IUpgradeData {

    public final boolean redstone;
    public final RedstoneControl controlType;
    public final IEnergyContainer energyContainer;
    public final int[] progress;
    public final boolean sorting;
    public final IInventorySlot energySlot;
    public final List<IInventorySlot> inputSlots;
    public final List<IInventorySlot> outputSlots;

    /** Single-process machine form. */
    public MachineUpgradeData(boolean redstone, RedstoneControl controlType, IEnergyContainer energyContainer, int operatingTicks,
          IInventorySlot energySlot, IInventorySlot inputSlot, IInventorySlot outputSlot) {
        this(redstone, controlType, energyContainer, new int[]{operatingTicks}, energySlot, List.of(inputSlot), List.of(outputSlot), false);
    }

    /** Factory form: one progress entry per process. */
    public MachineUpgradeData(boolean redstone, RedstoneControl controlType, IEnergyContainer energyContainer, int[] progress,
          IInventorySlot energySlot, List<IInventorySlot> inputSlots, List<IInventorySlot> outputSlots, boolean sorting) {
        this.redstone = redstone;
        this.controlType = controlType;
        this.energyContainer = energyContainer;
        this.progress = progress;
        this.energySlot = energySlot;
        this.inputSlots = inputSlots;
        this.outputSlots = outputSlots;
        this.sorting = sorting;
    }
}
