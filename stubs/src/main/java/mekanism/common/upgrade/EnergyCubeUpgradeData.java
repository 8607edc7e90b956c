// Stand-in for Mekanism's EnergyCubeUpgradeData: an energy cube's energy and charge/discharge slots handed to its upgraded tier.
package mekanism.common.upgrade;

import mekanism.api.energy.IEnergyContainer;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.tile.interfaces.IRedstoneControl.RedstoneControl;

public class EnergyCubeUpgradeData implements IUpgradeData {

    public final boolean redstone;
    public final RedstoneControl controlType;
    public final IEnergyContainer energyContainer;
    public final IInventorySlot chargeSlot;
    public final IInventorySlot dischargeSlot;

    public EnergyCubeUpgradeData(boolean redstone, RedstoneControl controlType, IEnergyContainer energyContainer, IInventorySlot chargeSlot,
          IInventorySlot dischargeSlot) {
        this.redstone = redstone;
        this.controlType = controlType;
        this.energyContainer = energyContainer;
        this.chargeSlot = chargeSlot;
        this.dischargeSlot = dischargeSlot;
    }
}
