// Stand-in for Mekanism's ITypeBlock: a block built from a Mekanism block type (its attributes).
package mekanism.common.block.interfaces;

import mekanism.common.content.blocktype.BlockType;

public interface ITypeBlock {

    BlockType getType();
}
