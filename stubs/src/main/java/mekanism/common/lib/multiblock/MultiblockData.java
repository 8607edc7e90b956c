// Stand-in for Mekanism's MultiblockData: the shared state of a formed multiblock (its level and bounding box).
package mekanism.common.lib.multiblock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class MultiblockData {

    private final Level world;
    private final BlockPos minLocation;
    private final BlockPos maxLocation;
    private boolean formed = true;

    public MultiblockData(Level world, BlockPos minLocation, BlockPos maxLocation) {
        this.world = world;
        this.minLocation = minLocation.immutable();
        this.maxLocation = maxLocation.immutable();
    }

    public Level getLevel() {
        return world;
    }

    public BlockPos getMinPos() {
        return minLocation;
    }

    public BlockPos getMaxPos() {
        return maxLocation;
    }

    public boolean isFormed() {
        return formed;
    }

    /** The structure broke up. */
    public void remove() {
        formed = false;
    }

    public void tick() {
    }
}
