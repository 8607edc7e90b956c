// Stand-in for Mekanism's WorldUtils: block entity lookups.
package mekanism.common.util;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.ChunkAccess;
import org.jetbrains.annotations.Nullable;

public final class WorldUtils {

    private WorldUtils() {
    }

    /**
     * The block entity at the position. Mekanism uses the chunk map as a cache of loaded chunks; the
     * stand-in world keeps block entities by position, so the lookup goes to the world directly.
     */
    @Nullable
    public static BlockEntity getTileEntity(@Nullable LevelAccessor world, Long2ObjectMap<ChunkAccess> chunkMap, BlockPos pos) {
        return world == null ? null : world.getBlockEntity(pos);
    }
}
