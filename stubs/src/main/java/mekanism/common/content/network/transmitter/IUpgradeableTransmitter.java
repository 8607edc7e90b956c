// Stand-in for Mekanism's IUpgradeableTransmitter: a transmitter that hands its contents and settings to the transmitter replacing it.
package mekanism.common.content.network.transmitter;

import mekanism.common.upgrade.transmitter.TransmitterUpgradeData;
import org.jetbrains.annotations.Nullable;

public interface IUpgradeableTransmitter<DATA extends TransmitterUpgradeData> {

    @Nullable
    DATA getUpgradeData();

    boolean dataTypeMatches(TransmitterUpgradeData data);

    void parseUpgradeData(DATA data);
}
