// Stand-in for Mekanism's LogisticalTransporterUpgradeData: transmitter upgrade data plus the transporter's saved state (colour, items in transit).
package mekanism.common.upgrade.transmitter;

import mekanism.common.lib.transmitter.ConnectionType;
import net.minecraft.nbt.CompoundTag;

public class LogisticalTransporterUpgradeData extends TransmitterUpgradeData {

    public final CompoundTag nbt;

    public LogisticalTransporterUpgradeData(boolean redstoneReactive, ConnectionType[] connectionTypes, CompoundTag nbt) {
        super(redstoneReactive, connectionTypes);
        this.nbt = nbt;
    }
}
