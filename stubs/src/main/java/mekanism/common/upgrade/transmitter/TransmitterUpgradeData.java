// Stand-in for Mekanism's TransmitterUpgradeData: a transmitter's redstone flag and side connections, handed to its upgraded tier.
package mekanism.common.upgrade.transmitter;

import mekanism.common.lib.transmitter.ConnectionType;

public class TransmitterUpgradeData {

    public final boolean redstoneReactive;
    public final ConnectionType[] connectionTypes;

    public TransmitterUpgradeData(boolean redstoneReactive, ConnectionType[] connectionTypes) {
        this.redstoneReactive = redstoneReactive;
        this.connectionTypes = connectionTypes;
    }
}
