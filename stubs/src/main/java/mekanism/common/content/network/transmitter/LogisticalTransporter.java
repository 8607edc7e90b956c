// Stand-in for Mekanism's LogisticalTransporter: the standard item transporter, which hands its travelling stacks and
// settings to the transporter replacing it.
package mekanism.common.content.network.transmitter;

import mekanism.common.tile.transmitter.TileEntityTransmitter;
import mekanism.common.upgrade.transmitter.LogisticalTransporterUpgradeData;
import mekanism.common.upgrade.transmitter.TransmitterUpgradeData;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import org.jetbrains.annotations.Nullable;

public class LogisticalTransporter extends LogisticalTransporterBase implements IUpgradeableTransmitter<LogisticalTransporterUpgradeData> {

    public LogisticalTransporter(Holder<Block> blockProvider, TileEntityTransmitter tile) {
        super(blockProvider, tile);
    }

    @Nullable
    private HolderLookup.Provider registries() {
        Level level = getLevel();
        return level == null ? null : level.registryAccess();
    }

    @Nullable
    @Override
    public LogisticalTransporterUpgradeData getUpgradeData() {
        HolderLookup.Provider provider = registries();
        if (provider == null) {
            return null;
        }
        CompoundTag nbt = new CompoundTag();
        writeTransit(provider, nbt);
        // In this stub the upgrade data carries only the redstone mode, the connection types and
        // the travelling stacks, while Mekanism's upgrade data also keeps the transporter's
        // colour.
        return new LogisticalTransporterUpgradeData(redstoneReactive, getConnectionTypesRaw(), nbt);
    }

    @Override
    public boolean dataTypeMatches(TransmitterUpgradeData data) {
        return data instanceof LogisticalTransporterUpgradeData;
    }

    @Override
    public void parseUpgradeData(LogisticalTransporterUpgradeData data) {
        parseUpgradeData(data.redstoneReactive, data.connectionTypes);
        HolderLookup.Provider provider = registries();
        if (provider != null) {
            readTransit(provider, data.nbt);
        }
    }
}
