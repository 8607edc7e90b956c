// Stand-in for Mekanism's BlockSmallTransmitter: the thin transmitter block (cables, tubes, conductors).
package mekanism.common.block.transmitter;

import mekanism.common.content.blocktype.BlockTypeTile;
import mekanism.common.tile.transmitter.TileEntityTransmitter;

public class BlockSmallTransmitter<TILE extends TileEntityTransmitter> extends BlockTransmitter<TILE> {

    public BlockSmallTransmitter(BlockTypeTile<TILE> type) {
        super(type);
    }
}
