// Stand-in for Mekanism's TileEntityMetallurgicInfuserFactory: the infusing factory (item plus infusion chemical to item).
package mekanism.common.tile.factory;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class TileEntityMetallurgicInfuserFactory extends TileEntityItemStackChemicalToItemStackFactory {

    public TileEntityMetallurgicInfuserFactory(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
        super(blockProvider, pos, state);
    }
}
