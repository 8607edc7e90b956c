// Stand-in for Mekanism's UniversalCable: an energy transmitter; its tier gives the capacity it adds to its energy network.
package mekanism.common.content.network.transmitter;

import java.util.UUID;
import mekanism.api.Action;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.api.math.MathUtils;
import mekanism.common.block.attribute.Attribute;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.content.network.EnergyNetwork;
import mekanism.common.lib.transmitter.ConnectionType;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tier.CableTier;
import mekanism.common.tile.transmitter.TileEntityTransmitter;
import mekanism.common.upgrade.transmitter.TransmitterUpgradeData;
import mekanism.common.upgrade.transmitter.UniversalCableUpgradeData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import org.jetbrains.annotations.Nullable;

/**
 * Carries energy as a long and keeps it in the cable's own buffer only while it has no network.
 * insertEnergy accepts up to capacity minus buffer and returns the rest, and keepShare adds shares
 * with clamped addition so the sum cannot overflow. pullFromAcceptors extracts from each PULL side
 * no more than the network's free room, which it checks again for each side. A networked cable
 * saves its saveShare, and a lone cable saves its buffer. getStored gives the same value as
 * getBufferWithFallback, and reads and upgrades clamp negative energy to zero.
 */
public class UniversalCable extends BufferedTransmitter<IStrictEnergyHandler, EnergyNetwork, Long, UniversalCable>
      implements IUpgradeableTransmitter<UniversalCableUpgradeData> {

    private static final String ENERGY_KEY = "energy";

    public final CableTier tier;
    /** Energy held while the cable has no network. */
    protected long buffer;

    public UniversalCable(Holder<Block> blockProvider, TileEntityTransmitter tile) {
        super(tile, TransmissionType.ENERGY);
        CableTier cableTier = Attribute.getTier(blockProvider, CableTier.class);
        this.tier = cableTier == null ? CableTier.BASIC : cableTier;
    }

    @Override
    public long getCapacity() {
        return tier.getCableCapacity();
    }

    @Override
    public EnergyNetwork createEmptyNetwork() {
        return new EnergyNetwork(UUID.randomUUID());
    }

    @Nullable
    @Override
    protected IStrictEnergyHandler lookupAcceptor(Level level, BlockPos pos, Direction side) {
        return level.getCapability(Capabilities.STRICT_ENERGY.block(), pos, side);
    }

    @Override
    public Long releaseShare() {
        long held = buffer;
        buffer = 0;
        return held;
    }

    @Override
    public Long getBufferWithFallback() {
        EnergyNetwork network = getTransmitterNetwork();
        return network == null ? buffer : network.getBufferAmount();
    }

    @Override
    protected void keepShare(Long share) {
        buffer = MathUtils.addClamped(buffer, share);
    }

    /** Energy stored in this cable: its share of the network, or what it holds alone. */
    public long getStored() {
        EnergyNetwork network = getTransmitterNetwork();
        return network == null ? buffer : network.getBufferAmount();
    }

    /**
     * Offers energy to the cable from a side (null: no side). Sides set to NONE or PUSH take nothing.
     * Returns what was not accepted.
     */
    public long insertEnergy(@Nullable Direction side, long amount, Action action) {
        if (amount <= 0 || side != null && !canReceiveFrom(side)) {
            return amount;
        }
        EnergyNetwork network = getTransmitterNetwork();
        if (network != null) {
            return network.insert(amount, action);
        }
        long accepted = Math.min(amount, getCapacity() - buffer);
        if (accepted <= 0) {
            return amount;
        }
        if (action.execute()) {
            buffer += accepted;
            getTransmitterTile().setChanged();
        }
        return amount - accepted;
    }

    protected boolean canReceiveFrom(Direction side) {
        ConnectionType type = getConnectionType(side);
        return type == ConnectionType.NORMAL || type == ConnectionType.PULL;
    }

    /** Draws energy from neighbours on sides set to PULL, as much as the network has room for. */
    @Override
    public void pullFromAcceptors() {
        EnergyNetwork network = getTransmitterNetwork();
        if (network == null) {
            return;
        }
        for (Direction side : Direction.values()) {
            if (getConnectionType(side) != ConnectionType.PULL) {
                continue;
            }
            IStrictEnergyHandler acceptor = getAcceptor(side);
            long room = network.getCapacity() - network.getBufferAmount();
            if (acceptor == null || room <= 0) {
                continue;
            }
            long available = acceptor.extractEnergy(room, Action.SIMULATE);
            if (available > 0) {
                long extracted = acceptor.extractEnergy(available, Action.EXECUTE);
                network.insert(extracted, Action.EXECUTE);
            }
        }
    }

    @Override
    public void read(HolderLookup.Provider provider, CompoundTag tag) {
        super.read(provider, tag);
        buffer = Math.max(0, tag.getLong(ENERGY_KEY));
    }

    @Override
    public CompoundTag write(HolderLookup.Provider provider, CompoundTag tag) {
        super.write(provider, tag);
        EnergyNetwork network = getTransmitterNetwork();
        if (network != null) {
            network.validateSaveShares(this);
            tag.putLong(ENERGY_KEY, saveShare);
        } else {
            tag.putLong(ENERGY_KEY, buffer);
        }
        return tag;
    }

    @Nullable
    @Override
    public UniversalCableUpgradeData getUpgradeData() {
        return new UniversalCableUpgradeData(redstoneReactive, getConnectionTypesRaw(), buffer);
    }

    @Override
    public boolean dataTypeMatches(TransmitterUpgradeData data) {
        return data instanceof UniversalCableUpgradeData;
    }

    @Override
    public void parseUpgradeData(UniversalCableUpgradeData data) {
        parseUpgradeData(data.redstoneReactive, data.connectionTypes);
        buffer = Math.max(0, data.buffer);
    }
}
