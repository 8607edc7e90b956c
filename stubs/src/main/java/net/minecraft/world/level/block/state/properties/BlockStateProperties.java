// Stand-in for Minecraft's BlockStateProperties: the shared block-state properties.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public class BlockStateProperties {
    public static final DirectionProperty FACING = DirectionProperty.create("facing");
    public static final DirectionProperty HORIZONTAL_FACING =
            DirectionProperty.create("facing", direction -> direction != Direction.UP && direction != Direction.DOWN);
}
