// Stand-in for Mekanism's TileEntityLogisticalTransporterBase: the tile of an item transporter; exposes an item handler that
// takes in what the network can route somewhere.
package mekanism.common.tile.transmitter;

import mekanism.common.capabilities.Capabilities;
import mekanism.common.content.network.transmitter.LogisticalTransporterBase;
import mekanism.common.lib.transmitter.ConnectionType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.items.IItemHandler;
import org.jetbrains.annotations.Nullable;

public abstract class TileEntityLogisticalTransporterBase extends TileEntityTransmitter {

    protected TileEntityLogisticalTransporterBase(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
        super(blockProvider, pos, state);
    }

    @Override
    protected abstract LogisticalTransporterBase createTransmitter(Holder<Block> blockProvider);

    @Override
    public LogisticalTransporterBase getTransmitter() {
        return (LogisticalTransporterBase) super.getTransmitter();
    }

    public static void tickClient(Level level, BlockPos pos, BlockState state, TileEntityLogisticalTransporterBase tile) {
        tile.onUpdateClient();
    }

    @Nullable
    @Override
    public <T> T getCapability(BlockCapability<T, Direction> capability, @Nullable Direction side) {
        if (capability == Capabilities.ITEM.block()) {
            LogisticalTransporterBase transporter = getTransmitter();
            return side != null && transporter.getConnectionType(side) == ConnectionType.NONE ? null
                                                                                                 : capability.typeClass().cast(new TransporterItemHandler(transporter, side));
        }
        return super.getCapability(capability, side);
    }

    /** One slot that is always empty: what goes in starts travelling at once. */
    private record TransporterItemHandler(LogisticalTransporterBase transporter, @Nullable Direction side) implements IItemHandler {

        @Override
        public int getSlots() {
            return 1;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return ItemStack.EMPTY;
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            return transporter.insert(side, stack, simulate);
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            return ItemStack.EMPTY;
        }

        @Override
        public int getSlotLimit(int slot) {
            return 64;
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return true;
        }
    }
}
