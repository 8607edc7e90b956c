// Stand-in for Mekanism's TileEntityInductionCell: an induction matrix cell; stores energy up to its block's configured
// storage (else its tier's), and adds that storage to the matrix it is part of.
package mekanism.common.tile.multiblock;

import java.util.List;
import mekanism.api.IContentsListener;
import mekanism.api.energy.IEnergyContainer;
import mekanism.common.block.attribute.Attribute;
import mekanism.common.block.attribute.AttributeEnergy;
import mekanism.common.capabilities.energy.BasicEnergyContainer;
import mekanism.common.tier.InductionCellTier;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class TileEntityInductionCell extends TileEntityMekanism {

    // Set while the super constructor runs: no initialisers.
    public InductionCellTier tier;
    private BasicEnergyContainer energyContainer;

    public TileEntityInductionCell(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
        super(blockProvider, pos, state);
    }

    @Override
    protected void presetVariables() {
        super.presetVariables();
        InductionCellTier cellTier = Attribute.getTier(getBlockHolder(), InductionCellTier.class);
        tier = cellTier == null ? InductionCellTier.BASIC : cellTier;
    }

    @Override
    protected List<IEnergyContainer> getInitialEnergyContainers(IContentsListener listener) {
        AttributeEnergy energy = Attribute.get(getBlockHolder(), AttributeEnergy.class);
        long capacity = energy == null ? tier.getMaxEnergy() : energy.getStorage();
        energyContainer = BasicEnergyContainer.create(capacity, listener);
        return List.of(energyContainer);
    }

    public BasicEnergyContainer getEnergyContainer() {
        return energyContainer;
    }
}
