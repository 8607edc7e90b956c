// Stand-in for Mekanism's AttributeStateActive: the block has an ACTIVE state property, set while its tile works.
package mekanism.common.block.attribute;

import java.util.List;
import mekanism.common.block.states.BlockStateHelper;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class AttributeStateActive implements AttributeState {

    public static boolean isActive(BlockState state) {
        return Attribute.has(state, AttributeStateActive.class) && state.hasProperty(BlockStateHelper.activeProperty)
               && state.getValue(BlockStateHelper.activeProperty);
    }

    public BlockState setActive(BlockState state, boolean active) {
        return state.hasProperty(BlockStateHelper.activeProperty) ? state.setValue(BlockStateHelper.activeProperty, active) : state;
    }

    @Override
    public List<Property<?>> getProperties() {
        return List.of(BlockStateHelper.activeProperty);
    }

    @Override
    public BlockState setDefaultState(BlockState state) {
        return state.setValue(BlockStateHelper.activeProperty, false);
    }

    @Override
    public BlockState copyStateData(BlockState oldState, BlockState newState) {
        if (Attribute.has(newState, AttributeStateActive.class) && oldState.hasProperty(BlockStateHelper.activeProperty)
            && newState.hasProperty(BlockStateHelper.activeProperty)) {
            return newState.setValue(BlockStateHelper.activeProperty, oldState.getValue(BlockStateHelper.activeProperty));
        }
        return newState;
    }
}
