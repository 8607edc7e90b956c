// Stand-in for Mekanism's AttributeStateFacing: the block faces a horizontal direction (FACING property).
package mekanism.common.block.attribute;

import java.util.List;
import mekanism.common.block.states.BlockStateHelper;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;

public class AttributeStateFacing implements AttributeState {

    /**
     * This stub always gives the horizontal FACING property, unlike Mekanism, whose attribute can
     * be built with another direction property, such as one that also allows up and down.
     */
    public DirectionProperty getFacingProperty() {
        return BlockStateHelper.FACING;
    }

    public static Direction getFacing(BlockState state) {
        AttributeStateFacing attribute = Attribute.get(state, AttributeStateFacing.class);
        return attribute == null || !state.hasProperty(attribute.getFacingProperty()) ? Direction.NORTH : state.getValue(attribute.getFacingProperty());
    }

    @Override
    public List<Property<?>> getProperties() {
        return List.of(getFacingProperty());
    }

    @Override
    public BlockState setDefaultState(BlockState state) {
        return state.setValue(getFacingProperty(), Direction.NORTH);
    }

    @Override
    public BlockState copyStateData(BlockState oldState, BlockState newState) {
        AttributeStateFacing newAttribute = Attribute.get(newState, AttributeStateFacing.class);
        if (newAttribute != null && oldState.hasProperty(getFacingProperty()) && newState.hasProperty(newAttribute.getFacingProperty())) {
            return newState.setValue(newAttribute.getFacingProperty(), oldState.getValue(getFacingProperty()));
        }
        return newState;
    }
}
