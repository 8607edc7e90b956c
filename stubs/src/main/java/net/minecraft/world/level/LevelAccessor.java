// Stand-in for Minecraft's LevelAccessor: a level that can be read and changed.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends BlockGetter {
    boolean isClientSide();

    RegistryAccess registryAccess();

    boolean setBlock(BlockPos pos, BlockState state, int flags);

    boolean removeBlock(BlockPos pos, boolean movedByPiston);

    boolean isLoaded(BlockPos pos);

    default boolean hasChunkAt(BlockPos pos) {
        return isLoaded(pos);
    }
}
