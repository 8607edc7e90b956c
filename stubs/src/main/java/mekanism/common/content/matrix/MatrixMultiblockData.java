// Stand-in for Mekanism's MatrixMultiblockData: a formed induction matrix; its energy lives in its cells, moved through the
// matrix energy container (storage from the cells, transfer cap from the providers).
package mekanism.common.content.matrix;

import mekanism.common.lib.multiblock.MultiblockData;
import mekanism.common.tile.multiblock.TileEntityInductionCell;
import mekanism.common.tile.multiblock.TileEntityInductionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class MatrixMultiblockData extends MultiblockData {

    private final MatrixEnergyContainer energyContainer;

    public MatrixMultiblockData(Level world, BlockPos min, BlockPos max) {
        super(world, min, max);
        energyContainer = new MatrixEnergyContainer(this);
    }

    public MatrixEnergyContainer getEnergyContainer() {
        return energyContainer;
    }

    public void addCell(TileEntityInductionCell cell) {
        energyContainer.addCell(cell.getBlockPos(), cell);
    }

    public void addProvider(TileEntityInductionProvider provider) {
        energyContainer.addProvider(provider.getBlockPos(), provider);
    }

    @Override
    public void tick() {
        energyContainer.tick();
    }

    @Override
    public void remove() {
        super.remove();
        energyContainer.invalidate();
    }
}
