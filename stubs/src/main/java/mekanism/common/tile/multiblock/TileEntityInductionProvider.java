// Stand-in for Mekanism's TileEntityInductionProvider: an induction matrix provider; its tier's output adds to the matrix transfer cap.
package mekanism.common.tile.multiblock;

import mekanism.common.block.attribute.Attribute;
import mekanism.common.tier.InductionProviderTier;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class TileEntityInductionProvider extends TileEntityMekanism {

    // Set while the super constructor runs: no initialiser.
    public InductionProviderTier tier;

    public TileEntityInductionProvider(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
        super(blockProvider, pos, state);
    }

    @Override
    protected void presetVariables() {
        super.presetVariables();
        InductionProviderTier providerTier = Attribute.getTier(getBlockHolder(), InductionProviderTier.class);
        tier = providerTier == null ? InductionProviderTier.BASIC : providerTier;
    }
}
