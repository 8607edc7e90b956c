// Stand-in for Mekanism's PressurizedTube: a chemical transmitter; its tier gives its capacity and how much it pulls per tick.
package mekanism.common.content.network.transmitter;

import java.util.UUID;
import mekanism.api.Action;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.common.block.attribute.Attribute;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.content.network.ChemicalNetwork;
import mekanism.common.lib.transmitter.ConnectionType;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tier.TubeTier;
import mekanism.common.tile.transmitter.TileEntityTransmitter;
import mekanism.common.upgrade.transmitter.PressurizedTubeUpgradeData;
import mekanism.common.upgrade.transmitter.TransmitterUpgradeData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import org.jetbrains.annotations.Nullable;

/**
 * Moves chemicals through a tube that keeps its own buffer only while it has no network; once it
 * joins one, getBufferWithFallback, insertChemical and pullFromAcceptors all work on the network's
 * buffer instead. Two tubes link unless both hold chemical and the chemicals differ.
 * insertChemical fills the buffer up to the tier capacity and returns the rest, while keepShare
 * adds a share only when the buffer is empty or holds the same chemical. pullFromAcceptors
 * simulates a pull of up to the tier amount from each PULL side and carries it out only if the
 * network takes all of it. A networked tube saves its saveShare of the network chemical, and
 * upgrade data copies only the tube's own buffer.
 */
public class PressurizedTube extends BufferedTransmitter<IChemicalHandler, ChemicalNetwork, ChemicalStack, PressurizedTube>
      implements IUpgradeableTransmitter<PressurizedTubeUpgradeData> {

    private static final String CHEMICAL_KEY = "chemical";

    public final TubeTier tier;
    /** Chemical held while the tube has no network. */
    protected ChemicalStack buffer = ChemicalStack.EMPTY;

    public PressurizedTube(Holder<Block> blockProvider, TileEntityTransmitter tile) {
        super(tile, TransmissionType.CHEMICAL);
        TubeTier tubeTier = Attribute.getTier(blockProvider, TubeTier.class);
        this.tier = tubeTier == null ? TubeTier.BASIC : tubeTier;
    }

    @Override
    public long getCapacity() {
        return tier.getTubeCapacity();
    }

    /** Most chemical pulled from each PULL side per pull. */
    public long getAvailablePull() {
        return tier.getTubePullAmount();
    }

    @Override
    public ChemicalNetwork createEmptyNetwork() {
        return new ChemicalNetwork(UUID.randomUUID());
    }

    @Nullable
    @Override
    protected IChemicalHandler lookupAcceptor(Level level, BlockPos pos, Direction side) {
        return level.getCapability(Capabilities.CHEMICAL.block(), pos, side);
    }

    @Override
    protected boolean isValidTransmitter(Transmitter<?, ?, ?> other) {
        if (!super.isValidTransmitter(other) || !(other instanceof PressurizedTube tube)) {
            return false;
        }
        ChemicalStack mine = getBufferWithFallback();
        ChemicalStack theirs = tube.getBufferWithFallback();
        return mine.isEmpty() || theirs.isEmpty() || ChemicalStack.isSameChemical(mine, theirs);
    }

    @Override
    public ChemicalStack releaseShare() {
        ChemicalStack held = buffer;
        buffer = ChemicalStack.EMPTY;
        return held;
    }

    @Override
    public ChemicalStack getBufferWithFallback() {
        ChemicalNetwork network = getTransmitterNetwork();
        return network == null ? buffer : network.getBuffer();
    }

    @Override
    protected void keepShare(ChemicalStack share) {
        if (share.isEmpty()) {
            return;
        }
        if (buffer.isEmpty()) {
            buffer = share.copy();
        } else if (ChemicalStack.isSameChemical(buffer, share)) {
            buffer.grow(share.getAmount());
        }
    }

    /**
     * Offers chemical to the tube from a side (null: no side). Sides set to NONE or PUSH take nothing.
     * Returns what was not accepted.
     */
    public ChemicalStack insertChemical(@Nullable Direction side, ChemicalStack stack, Action action) {
        if (stack.isEmpty() || side != null && !canReceiveFrom(side)) {
            return stack;
        }
        ChemicalNetwork network = getTransmitterNetwork();
        if (network != null) {
            return network.insert(stack, action);
        }
        if (!buffer.isEmpty() && !ChemicalStack.isSameChemical(buffer, stack)) {
            return stack;
        }
        long accepted = Math.max(0, Math.min(stack.getAmount(), getCapacity() - buffer.getAmount()));
        if (accepted <= 0) {
            return stack;
        }
        if (action.execute()) {
            if (buffer.isEmpty()) {
                buffer = stack.copyWithAmount(accepted);
            } else {
                buffer.grow(accepted);
            }
            getTransmitterTile().setChanged();
        }
        return accepted == stack.getAmount() ? ChemicalStack.EMPTY : stack.copyWithAmount(stack.getAmount() - accepted);
    }

    protected boolean canReceiveFrom(Direction side) {
        ConnectionType type = getConnectionType(side);
        return type == ConnectionType.NORMAL || type == ConnectionType.PULL;
    }

    /** Extracts up to the pull amount from each neighbour on a PULL side, if the network can take it all. */
    @Override
    public void pullFromAcceptors() {
        ChemicalNetwork network = getTransmitterNetwork();
        if (network == null) {
            return;
        }
        for (Direction side : Direction.values()) {
            if (getConnectionType(side) != ConnectionType.PULL) {
                continue;
            }
            IChemicalHandler acceptor = getAcceptor(side);
            if (acceptor == null) {
                continue;
            }
            ChemicalStack stored = network.getBuffer();
            ChemicalStack received = stored.isEmpty() ? acceptor.extractChemical(getAvailablePull(), Action.SIMULATE)
                                                      : acceptor.extractChemical(stored.copyWithAmount(getAvailablePull()), Action.SIMULATE);
            if (!received.isEmpty() && network.insert(received, Action.SIMULATE).isEmpty()) {
                network.insert(acceptor.extractChemical(received, Action.EXECUTE), Action.EXECUTE);
            }
        }
    }

    @Override
    public void read(HolderLookup.Provider provider, CompoundTag tag) {
        super.read(provider, tag);
        buffer = tag.contains(CHEMICAL_KEY) ? ChemicalStack.parseOptional(provider, tag.getCompound(CHEMICAL_KEY)) : ChemicalStack.EMPTY;
    }

    @Override
    public CompoundTag write(HolderLookup.Provider provider, CompoundTag tag) {
        super.write(provider, tag);
        ChemicalNetwork network = getTransmitterNetwork();
        ChemicalStack toSave = buffer;
        if (network != null) {
            network.validateSaveShares(this);
            toSave = network.getBuffer().isEmpty() || saveShare <= 0 ? ChemicalStack.EMPTY : network.getBuffer().copyWithAmount(saveShare);
        }
        if (!toSave.isEmpty()) {
            tag.put(CHEMICAL_KEY, toSave.save(provider));
        }
        return tag;
    }

    @Nullable
    @Override
    public PressurizedTubeUpgradeData getUpgradeData() {
        return new PressurizedTubeUpgradeData(redstoneReactive, getConnectionTypesRaw(), buffer.copy());
    }

    @Override
    public boolean dataTypeMatches(TransmitterUpgradeData data) {
        return data instanceof PressurizedTubeUpgradeData;
    }

    @Override
    public void parseUpgradeData(PressurizedTubeUpgradeData data) {
        parseUpgradeData(data.redstoneReactive, data.connectionTypes);
        buffer = data.contents.copy();
    }
}
