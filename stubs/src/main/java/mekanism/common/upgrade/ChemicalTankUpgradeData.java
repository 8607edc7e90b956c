// Stand-in for Mekanism's ChemicalTankUpgradeData: a chemical tank's contents, slots and dump mode handed to its upgraded tier.
package mekanism.common.upgrade;

import mekanism.api.chemical.ChemicalStack;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.tile.TileEntityChemicalTank.GasMode;
import mekanism.common.tile.interfaces.IRedstoneControl.RedstoneControl;

public class ChemicalTankUpgradeData implements IUpgradeData {

    public final boolean redstone;
    public final RedstoneControl controlType;
    public final IInventorySlot drainSlot;
    public final IInventorySlot fillSlot;
    public final GasMode dumping;
    public final ChemicalStack storedChemical;

    public ChemicalTankUpgradeData(boolean redstone, RedstoneControl controlType, IInventorySlot drainSlot, IInventorySlot fillSlot,
          GasMode dumping, ChemicalStack storedChemical) {
        this.redstone = redstone;
        this.controlType = controlType;
        this.drainSlot = drainSlot;
        this.fillSlot = fillSlot;
        this.dumping = dumping;
        this.storedChemical = storedChemical;
    }
}
