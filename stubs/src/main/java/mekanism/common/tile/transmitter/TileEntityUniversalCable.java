// Stand-in for Mekanism's TileEntityUniversalCable: the tile of a universal cable; exposes the cable's energy handler.
package mekanism.common.tile.transmitter;

import mekanism.api.Action;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.content.network.EnergyNetwork;
import mekanism.common.content.network.transmitter.UniversalCable;
import mekanism.common.lib.transmitter.ConnectionType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;
import org.jetbrains.annotations.Nullable;

public class TileEntityUniversalCable extends TileEntityTransmitter {

    public TileEntityUniversalCable(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
        super(blockProvider, pos, state);
    }

    @Override
    protected UniversalCable createTransmitter(Holder<Block> blockProvider) {
        return new UniversalCable(blockProvider, this);
    }

    @Override
    public UniversalCable getTransmitter() {
        return (UniversalCable) super.getTransmitter();
    }

    @Nullable
    @Override
    public <T> T getCapability(BlockCapability<T, Direction> capability, @Nullable Direction side) {
        if (capability == Capabilities.STRICT_ENERGY.block()) {
            UniversalCable cable = getTransmitter();
            return side != null && cable.getConnectionType(side) == ConnectionType.NONE ? null : capability.typeClass().cast(new CableEnergyHandler(cable, side));
        }
        return super.getCapability(capability, side);
    }

    /** The cable's energy seen from one side: energy goes in (into the network), never out. */
    private record CableEnergyHandler(UniversalCable cable, @Nullable Direction side) implements IStrictEnergyHandler {

        @Override
        public int getEnergyContainerCount() {
            return 1;
        }

        @Override
        public long getEnergy(int container) {
            return cable.getStored();
        }

        @Override
        public void setEnergy(int container, long energy) {
            EnergyNetwork network = cable.getTransmitterNetwork();
            if (network != null) {
                network.setEnergy(energy);
            }
        }

        @Override
        public long getMaxEnergy(int container) {
            EnergyNetwork network = cable.getTransmitterNetwork();
            return network == null ? cable.getCapacity() : network.getCapacity();
        }

        @Override
        public long getNeededEnergy(int container) {
            return Math.max(0, getMaxEnergy(container) - getEnergy(container));
        }

        @Override
        public long insertEnergy(int container, long amount, Action action) {
            return cable.insertEnergy(side, amount, action);
        }

        @Override
        public long extractEnergy(int container, long amount, Action action) {
            return 0;
        }
    }
}
