// Stand-in for Mekanism's CuboidStructureValidator: checks a box of blocks for a multiblock (casing on the shell, valid
// blocks inside) and builds the structure from it.
package mekanism.common.lib.multiblock;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import org.jetbrains.annotations.Nullable;

public abstract class CuboidStructureValidator<T extends MultiblockData> {

    protected Level world;

    public void init(Level world) {
        this.world = world;
    }

    /**
     * Validates the box between the two corners (inclusive): every block on its shell must be casing,
     * every block inside must pass {@link #validateInner}. Returns the formed structure, or null.
     */
    @Nullable
    public T validate(BlockPos corner1, BlockPos corner2) {
        BlockPos min = new BlockPos(Math.min(corner1.getX(), corner2.getX()), Math.min(corner1.getY(), corner2.getY()), Math.min(corner1.getZ(), corner2.getZ()));
        BlockPos max = new BlockPos(Math.max(corner1.getX(), corner2.getX()), Math.max(corner1.getY(), corner2.getY()), Math.max(corner1.getZ(), corner2.getZ()));
        if (max.getX() - min.getX() < 2 || max.getY() - min.getY() < 2 || max.getZ() - min.getZ() < 2) {
            return null;
        }
        Long2ObjectMap<ChunkAccess> chunkMap = new Long2ObjectOpenHashMap<>();
        for (int x = min.getX(); x <= max.getX(); x++) {
            for (int y = min.getY(); y <= max.getY(); y++) {
                for (int z = min.getZ(); z <= max.getZ(); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = world.getBlockState(pos);
                    boolean shell = x == min.getX() || x == max.getX() || y == min.getY() || y == max.getY() || z == min.getZ() || z == max.getZ();
                    if (shell ? !isCasing(state) : !validateInner(state, chunkMap, pos)) {
                        return null;
                    }
                }
            }
        }
        T structure = createStructure(min, max);
        return postcheck(structure, chunkMap) ? structure : null;
    }

    /** An empty inside is always fine. */
    protected boolean validateInner(BlockState state, Long2ObjectMap<ChunkAccess> chunkMap, BlockPos pos) {
        return state.isAir();
    }

    protected abstract boolean isCasing(BlockState state);

    protected abstract T createStructure(BlockPos min, BlockPos max);

    protected boolean postcheck(T structure, Long2ObjectMap<ChunkAccess> chunkMap) {
        return true;
    }
}
