// Stand-in for Mekanism's TileEntityPressurizedTube: the tile of a pressurized tube; exposes the tube's chemical handler.
package mekanism.common.tile.transmitter;

import mekanism.api.Action;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.content.network.ChemicalNetwork;
import mekanism.common.content.network.transmitter.PressurizedTube;
import mekanism.common.lib.transmitter.ConnectionType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;
import org.jetbrains.annotations.Nullable;

public class TileEntityPressurizedTube extends TileEntityTransmitter {

    public TileEntityPressurizedTube(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
        super(blockProvider, pos, state);
    }

    @Override
    protected PressurizedTube createTransmitter(Holder<Block> blockProvider) {
        return new PressurizedTube(blockProvider, this);
    }

    @Override
    public PressurizedTube getTransmitter() {
        return (PressurizedTube) super.getTransmitter();
    }

    @Nullable
    @Override
    public <T> T getCapability(BlockCapability<T, Direction> capability, @Nullable Direction side) {
        if (capability == Capabilities.CHEMICAL.block()) {
            PressurizedTube tube = getTransmitter();
            return side != null && tube.getConnectionType(side) == ConnectionType.NONE ? null : capability.typeClass().cast(new TubeChemicalHandler(tube, side));
        }
        return super.getCapability(capability, side);
    }

    /** The tube's chemical seen from one side: chemical goes in (into the network), never out. */
    private record TubeChemicalHandler(PressurizedTube tube, @Nullable Direction side) implements IChemicalHandler {

        @Override
        public int getChemicalTanks() {
            return 1;
        }

        @Override
        public ChemicalStack getChemicalInTank(int tank) {
            return tube.getBufferWithFallback();
        }

        @Override
        public void setChemicalInTank(int tank, ChemicalStack stack) {
            ChemicalNetwork network = tube.getTransmitterNetwork();
            if (network != null) {
                network.setBuffer(stack);
            }
        }

        @Override
        public long getChemicalTankCapacity(int tank) {
            ChemicalNetwork network = tube.getTransmitterNetwork();
            return network == null ? tube.getCapacity() : network.getCapacity();
        }

        @Override
        public boolean isValid(int tank, ChemicalStack stack) {
            return true;
        }

        @Override
        public ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action) {
            return tube.insertChemical(side, stack, action);
        }

        @Override
        public ChemicalStack extractChemical(int tank, long amount, Action action) {
            return ChemicalStack.EMPTY;
        }
    }
}
