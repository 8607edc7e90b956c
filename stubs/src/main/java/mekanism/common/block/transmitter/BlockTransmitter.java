// Stand-in for Mekanism's BlockTransmitter: a transmitter block whose tile comes from its block type's tile type; a neighbour change refreshes that side's connection.
package mekanism.common.block.transmitter;

import mekanism.common.block.interfaces.IHasTileEntity;
import mekanism.common.block.prefab.BlockBase;
import mekanism.common.content.blocktype.BlockTypeTile;
import mekanism.common.registration.impl.TileEntityTypeRegistryObject;
import mekanism.common.tile.transmitter.TileEntityTransmitter;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockTransmitter<TILE extends TileEntityTransmitter> extends BlockBase<BlockTypeTile<TILE>> implements IHasTileEntity<TILE> {

    protected BlockTransmitter(BlockTypeTile<TILE> type) {
        // This stub's transmitter keeps Minecraft's default block properties and shape, so it
        // breaks instantly and fills a whole cube, unlike Mekanism's transmitters, which have a
        // hardness and a shape only as thick as the pipe or cable.
        super(type, BlockBehaviour.Properties.of());
    }

    @Override
    public TileEntityTypeRegistryObject<TILE> getTileType() {
        return type.getTileType();
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
        if (level.isClientSide() || !(level.getBlockEntity(pos) instanceof TileEntityTransmitter tile)) {
            return;
        }
        for (Direction side : Direction.values()) {
            if (pos.relative(side).equals(neighborPos)) {
                tile.getTransmitter().refreshConnections(side);
            }
        }
    }
}
