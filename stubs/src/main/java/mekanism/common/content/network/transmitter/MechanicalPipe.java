// Stand-in for Mekanism's MechanicalPipe: a fluid transmitter; its tier gives its capacity and how much it pulls per tick.
package mekanism.common.content.network.transmitter;

import java.util.UUID;
import mekanism.common.block.attribute.Attribute;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.content.network.FluidNetwork;
import mekanism.common.lib.transmitter.ConnectionType;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tier.PipeTier;
import mekanism.common.tile.transmitter.TileEntityTransmitter;
import mekanism.common.upgrade.transmitter.MechanicalPipeUpgradeData;
import mekanism.common.upgrade.transmitter.TransmitterUpgradeData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;
import org.jetbrains.annotations.Nullable;

public class MechanicalPipe extends BufferedTransmitter<IFluidHandler, FluidNetwork, FluidStack, MechanicalPipe>
      implements IUpgradeableTransmitter<MechanicalPipeUpgradeData> {

    private static final String FLUID_KEY = "fluid";

    public final PipeTier tier;
    /** Fluid held while the pipe has no network. */
    protected FluidStack buffer = FluidStack.EMPTY;

    public MechanicalPipe(Holder<Block> blockProvider, TileEntityTransmitter tile) {
        super(tile, TransmissionType.FLUID);
        PipeTier pipeTier = Attribute.getTier(blockProvider, PipeTier.class);
        this.tier = pipeTier == null ? PipeTier.BASIC : pipeTier;
    }

    @Override
    public long getCapacity() {
        return tier.getPipeCapacity();
    }

    /** Most fluid pulled from each PULL side per pull. */
    public int getAvailablePull() {
        // This stub always returns the tier's pull amount, while Mekanism caps it at the free
        // space left in the network's tank (or the pipe's own). So here pullFromAcceptors takes
        // nothing from a side whose full pull amount would not fit, where Mekanism pulls as much
        // as fits.
        return tier.getPipePullAmount();
    }

    @Override
    public FluidNetwork createEmptyNetwork() {
        return new FluidNetwork(UUID.randomUUID());
    }

    @Nullable
    @Override
    protected IFluidHandler lookupAcceptor(Level level, BlockPos pos, Direction side) {
        return level.getCapability(Capabilities.FLUID.block(), pos, side);
    }

    @Override
    protected boolean isValidTransmitter(Transmitter<?, ?, ?> other) {
        if (!super.isValidTransmitter(other) || !(other instanceof MechanicalPipe pipe)) {
            return false;
        }
        FluidStack mine = getBufferWithFallback();
        FluidStack theirs = pipe.getBufferWithFallback();
        return mine.isEmpty() || theirs.isEmpty() || FluidStack.isSameFluidSameComponents(mine, theirs);
    }

    @Override
    public FluidStack releaseShare() {
        FluidStack held = buffer;
        buffer = FluidStack.EMPTY;
        return held;
    }

    @Override
    public FluidStack getBufferWithFallback() {
        FluidNetwork network = getTransmitterNetwork();
        return network == null ? buffer : network.getBuffer();
    }

    @Override
    protected void keepShare(FluidStack share) {
        if (share.isEmpty()) {
            return;
        }
        if (buffer.isEmpty()) {
            buffer = share.copy();
        } else if (FluidStack.isSameFluidSameComponents(buffer, share)) {
            buffer.grow(share.getAmount());
        }
    }

    /**
     * Offers fluid to the pipe from a side (null: no side). Sides set to NONE or PUSH take nothing.
     * Returns how much was accepted.
     */
    public int fill(@Nullable Direction side, FluidStack stack, FluidAction action) {
        if (stack.isEmpty() || side != null && !canReceiveFrom(side)) {
            return 0;
        }
        FluidNetwork network = getTransmitterNetwork();
        if (network != null) {
            return network.fill(stack, action);
        }
        if (!buffer.isEmpty() && !FluidStack.isSameFluidSameComponents(buffer, stack)) {
            return 0;
        }
        int accepted = (int) Math.max(0, Math.min(stack.getAmount(), getCapacity() - buffer.getAmount()));
        if (accepted > 0 && action.execute()) {
            if (buffer.isEmpty()) {
                buffer = stack.copyWithAmount(accepted);
            } else {
                buffer.grow(accepted);
            }
            getTransmitterTile().setChanged();
        }
        return accepted;
    }

    protected boolean canReceiveFrom(Direction side) {
        ConnectionType type = getConnectionType(side);
        return type == ConnectionType.NORMAL || type == ConnectionType.PULL;
    }

    /** Drains up to the pull amount from each neighbour on a PULL side, if the network can take it all. */
    @Override
    public void pullFromAcceptors() {
        FluidNetwork network = getTransmitterNetwork();
        if (network == null) {
            return;
        }
        for (Direction side : Direction.values()) {
            if (getConnectionType(side) != ConnectionType.PULL) {
                continue;
            }
            IFluidHandler acceptor = getAcceptor(side);
            if (acceptor == null) {
                continue;
            }
            FluidStack stored = network.getBuffer();
            FluidStack received = stored.isEmpty() ? acceptor.drain(getAvailablePull(), FluidAction.SIMULATE)
                                                   : acceptor.drain(stored.copyWithAmount(getAvailablePull()), FluidAction.SIMULATE);
            if (!received.isEmpty() && network.fill(received, FluidAction.SIMULATE) == received.getAmount()) {
                network.fill(acceptor.drain(received, FluidAction.EXECUTE), FluidAction.EXECUTE);
            }
        }
    }

    @Override
    public void read(HolderLookup.Provider provider, CompoundTag tag) {
        super.read(provider, tag);
        buffer = tag.contains(FLUID_KEY) ? FluidStack.parseOptional(provider, tag.getCompound(FLUID_KEY)) : FluidStack.EMPTY;
    }

    @Override
    public CompoundTag write(HolderLookup.Provider provider, CompoundTag tag) {
        super.write(provider, tag);
        FluidNetwork network = getTransmitterNetwork();
        FluidStack toSave = buffer;
        if (network != null) {
            network.validateSaveShares(this);
            toSave = network.getBuffer().isEmpty() || saveShare <= 0 ? FluidStack.EMPTY : network.getBuffer().copyWithAmount((int) saveShare);
        }
        if (!toSave.isEmpty()) {
            tag.put(FLUID_KEY, toSave.saveOptional(provider));
        }
        return tag;
    }

    @Nullable
    @Override
    public MechanicalPipeUpgradeData getUpgradeData() {
        return new MechanicalPipeUpgradeData(redstoneReactive, getConnectionTypesRaw(), buffer.copy());
    }

    @Override
    public boolean dataTypeMatches(TransmitterUpgradeData data) {
        return data instanceof MechanicalPipeUpgradeData;
    }

    @Override
    public void parseUpgradeData(MechanicalPipeUpgradeData data) {
        parseUpgradeData(data.redstoneReactive, data.connectionTypes);
        buffer = data.contents.copy();
    }
}
