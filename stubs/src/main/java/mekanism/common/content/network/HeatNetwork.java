// Stand-in for Mekanism's HeatNetwork: the connected thermodynamic conductors (heat moves conductor to conductor).
package mekanism.common.content.network;

import java.util.UUID;
import mekanism.api.heat.IHeatHandler;
import mekanism.common.content.network.transmitter.ThermodynamicConductor;
import mekanism.common.lib.transmitter.DynamicNetwork;

public class HeatNetwork extends DynamicNetwork<IHeatHandler, HeatNetwork, ThermodynamicConductor> {

    public HeatNetwork(UUID networkID) {
        super(networkID);
    }
}
