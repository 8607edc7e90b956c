// Stand-in for Mekanism's MultiblockData: the shared state of a formed multiblock (its level).
package mekanism.common.lib.multiblock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class MultiblockData {

    private final Level world;

    public MultiblockData(Level world, BlockPos minLocation, BlockPos maxLocation) {
        this.world = world;
    }

    public Level getLevel() {
        return world;
    }

    /** The structure broke up. */
    public void remove() {
    }

    public void tick() {
    }
}
