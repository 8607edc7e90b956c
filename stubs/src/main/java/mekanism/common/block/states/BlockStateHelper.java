// Stand-in for Mekanism's BlockStateHelper: builds Mekanism block states from the block type's state attributes and copies them on upgrade.
package mekanism.common.block.states;

import mekanism.common.block.attribute.Attribute;
import mekanism.common.block.attribute.AttributeState;
import mekanism.common.content.blocktype.BlockType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockStateHelper {

    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty activeProperty = BooleanProperty.create("active");

    private BlockStateHelper() {
    }

    /** Adds the properties of every state attribute of the type to the block's state definition. */
    public static void fillBlockStateContainer(BlockType type, StateDefinition.Builder<Block, BlockState> builder) {
        if (type == null) {
            return;
        }
        for (Attribute attribute : type.getAll()) {
            if (attribute instanceof AttributeState stateAttribute) {
                for (Property<?> property : stateAttribute.getProperties()) {
                    builder.add(property);
                }
            }
        }
    }

    /** Gives the state attributes' properties their default values. */
    public static BlockState getDefaultState(BlockState state) {
        for (Attribute attribute : Attribute.getAll(state.getBlock())) {
            if (attribute instanceof AttributeState stateAttribute) {
                state = stateAttribute.setDefaultState(state);
            }
        }
        return state;
    }

    /**
     * Copies the old state's attribute-backed values (facing, active) onto the new state. Only values the old block holds
     * through its state attributes are copied, and only when the new block has the same attribute.
     */
    public static BlockState copyStateData(BlockState oldState, BlockState newState) {
        for (Attribute attribute : Attribute.getAll(oldState.getBlock())) {
            if (attribute instanceof AttributeState stateAttribute) {
                newState = stateAttribute.copyStateData(oldState, newState);
            }
        }
        return newState;
    }
}
