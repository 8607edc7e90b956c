// Stand-in for Mekanism's FluidTankUpgradeData: a fluid tank's contents, slots and edit mode handed to its upgraded tier.
package mekanism.common.upgrade;

import mekanism.api.inventory.IInventorySlot;
import mekanism.common.tile.interfaces.IFluidContainerManager.ContainerEditMode;
import mekanism.common.tile.interfaces.IRedstoneControl.RedstoneControl;
import net.neoforged.neoforge.fluids.FluidStack;

public class FluidTankUpgradeData implements IUpgradeData {

    public final boolean redstone;
    public final RedstoneControl controlType;
    public final IInventorySlot inputSlot;
    public final IInventorySlot outputSlot;
    public final ContainerEditMode editMode;
    public final FluidStack stored;

    public FluidTankUpgradeData(boolean redstone, RedstoneControl controlType, IInventorySlot inputSlot, IInventorySlot outputSlot,
          ContainerEditMode editMode, FluidStack stored) {
        this.redstone = redstone;
        this.controlType = controlType;
        this.inputSlot = inputSlot;
        this.outputSlot = outputSlot;
        this.editMode = editMode;
        this.stored = stored;
    }
}
