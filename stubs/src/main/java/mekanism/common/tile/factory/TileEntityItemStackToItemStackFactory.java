// Stand-in for Mekanism's TileEntityItemStackToItemStackFactory: the smelting, enriching and crushing factories.
package mekanism.common.tile.factory;

import mekanism.api.recipes.ItemStackToItemStackRecipe;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Unlike Mekanism's class, this stub adds no recipe lookup or processing to the factory base.
 */
public class TileEntityItemStackToItemStackFactory extends TileEntityFactory<ItemStackToItemStackRecipe> {

    public TileEntityItemStackToItemStackFactory(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
        super(blockProvider, pos, state);
    }
}
