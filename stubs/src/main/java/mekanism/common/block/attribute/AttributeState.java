// Stand-in for Mekanism's AttributeState: an attribute that adds block state properties and copies them to an upgraded block.
package mekanism.common.block.attribute;

import java.util.List;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public interface AttributeState extends Attribute {

    /** The properties this attribute adds to the block's state definition. */
    List<Property<?>> getProperties();

    /** The default value for those properties on the block's default state. */
    BlockState setDefaultState(BlockState state);

    /** Copies this attribute's values from the old state to the new one, when the new block has the same attribute. */
    BlockState copyStateData(BlockState oldState, BlockState newState);
}
