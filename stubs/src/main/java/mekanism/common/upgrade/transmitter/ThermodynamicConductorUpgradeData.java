// Stand-in for Mekanism's ThermodynamicConductorUpgradeData: transmitter upgrade data plus the conductor's temperature.
package mekanism.common.upgrade.transmitter;

import mekanism.common.lib.transmitter.ConnectionType;

public class ThermodynamicConductorUpgradeData extends TransmitterUpgradeData {

    public final double temperature;

    public ThermodynamicConductorUpgradeData(boolean redstoneReactive, ConnectionType[] connectionTypes, double temperature) {
        super(redstoneReactive, connectionTypes);
        this.temperature = temperature;
    }
}
