// Stand-in for Mekanism's MechanicalPipeUpgradeData: transmitter upgrade data plus the pipe's share of fluid.
package mekanism.common.upgrade.transmitter;

import mekanism.common.lib.transmitter.ConnectionType;
import net.neoforged.neoforge.fluids.FluidStack;

public class MechanicalPipeUpgradeData extends TransmitterUpgradeData {

    public final FluidStack contents;

    public MechanicalPipeUpgradeData(boolean redstoneReactive, ConnectionType[] connectionTypes, FluidStack contents) {
        super(redstoneReactive, connectionTypes);
        this.contents = contents;
    }
}
