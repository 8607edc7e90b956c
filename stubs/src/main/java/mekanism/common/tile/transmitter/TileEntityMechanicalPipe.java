// Stand-in for Mekanism's TileEntityMechanicalPipe: the tile of a mechanical pipe; exposes the pipe's fluid handler.
package mekanism.common.tile.transmitter;

import mekanism.common.capabilities.Capabilities;
import mekanism.common.content.network.FluidNetwork;
import mekanism.common.content.network.transmitter.MechanicalPipe;
import mekanism.common.lib.transmitter.ConnectionType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import org.jetbrains.annotations.Nullable;

public class TileEntityMechanicalPipe extends TileEntityTransmitter {

    public TileEntityMechanicalPipe(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
        super(blockProvider, pos, state);
    }

    @Override
    protected MechanicalPipe createTransmitter(Holder<Block> blockProvider) {
        return new MechanicalPipe(blockProvider, this);
    }

    @Override
    public MechanicalPipe getTransmitter() {
        return (MechanicalPipe) super.getTransmitter();
    }

    @Nullable
    @Override
    public <T> T getCapability(BlockCapability<T, Direction> capability, @Nullable Direction side) {
        if (capability == Capabilities.FLUID.block()) {
            MechanicalPipe pipe = getTransmitter();
            return side != null && pipe.getConnectionType(side) == ConnectionType.NONE ? null : capability.typeClass().cast(new PipeFluidHandler(pipe, side));
        }
        return super.getCapability(capability, side);
    }

    /** The pipe's fluid seen from one side: fluid goes in (into the network), never out. */
    private record PipeFluidHandler(MechanicalPipe pipe, @Nullable Direction side) implements IFluidHandler {

        @Override
        public int getTanks() {
            return 1;
        }

        @Override
        public FluidStack getFluidInTank(int tank) {
            return pipe.getBufferWithFallback();
        }

        @Override
        public int getTankCapacity(int tank) {
            FluidNetwork network = pipe.getTransmitterNetwork();
            return (int) Math.min(Integer.MAX_VALUE, network == null ? pipe.getCapacity() : network.getCapacity());
        }

        @Override
        public boolean isFluidValid(int tank, FluidStack stack) {
            return true;
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            return pipe.fill(side, resource, action);
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            return FluidStack.EMPTY;
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            return FluidStack.EMPTY;
        }
    }
}
