// Stand-in for Mekanism's UniversalCableUpgradeData: transmitter upgrade data plus the cable's share of stored energy.
package mekanism.common.upgrade.transmitter;

import mekanism.common.lib.transmitter.ConnectionType;

public class UniversalCableUpgradeData extends TransmitterUpgradeData {

    public final long buffer;

    public UniversalCableUpgradeData(boolean redstoneReactive, ConnectionType[] connectionTypes, long buffer) {
        super(redstoneReactive, connectionTypes);
        this.buffer = buffer;
    }
}
