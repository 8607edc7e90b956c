// Stand-in for Mekanism's BlockBase: a block built from a Mekanism block type, whose state attributes shape its block states.
package mekanism.common.block.prefab;

import java.util.function.UnaryOperator;
import mekanism.common.block.interfaces.ITypeBlock;
import mekanism.common.block.states.BlockStateHelper;
import mekanism.common.content.blocktype.BlockType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class BlockBase<TYPE extends BlockType> extends Block implements ITypeBlock {

    /** Block's constructor builds the state definition before this class's fields are set; the type is parked here for it. */
    private static BlockType cacheType;

    protected final TYPE type;

    public BlockBase(TYPE type, UnaryOperator<BlockBehaviour.Properties> propertiesModifier) {
        this(type, propertiesModifier.apply(BlockBehaviour.Properties.of()));
    }

    public BlockBase(TYPE type, BlockBehaviour.Properties properties) {
        super(cache(type, properties));
        this.type = type;
        cacheType = null;
        registerDefaultState(BlockStateHelper.getDefaultState(stateDefinition.any()));
    }

    private static BlockBehaviour.Properties cache(BlockType type, BlockBehaviour.Properties properties) {
        cacheType = type;
        return properties;
    }

    @Override
    public BlockType getType() {
        return type == null ? cacheType : type;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        BlockStateHelper.fillBlockStateContainer(getType(), builder);
    }
}
