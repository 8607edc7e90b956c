// Stand-in for Minecraft's BlockGetter: read access to block states and block entities by position.
package net.minecraft.world.level;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public interface BlockGetter {
    @Nullable
    BlockEntity getBlockEntity(BlockPos pos);

    default <T extends BlockEntity> Optional<T> getBlockEntity(BlockPos pos, BlockEntityType<T> type) {
        BlockEntity blockEntity = getBlockEntity(pos);
        return blockEntity != null && blockEntity.getType() == type ? Optional.of(type.getBlockEntity(this, pos)) : Optional.empty();
    }

    BlockState getBlockState(BlockPos pos);
}
