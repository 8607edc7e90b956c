/*
 * Ticking menu block for the parallel chemical oxidizer that also drives comparators. The analog
 * signal takes the lane count the block entity exposes through its menu data, plus its stored and
 * maximum energy. It hands these to ParallelOxidizerTelemetry in the active-processes mode.
 */
package com.pridarex.parallel;

import com.pridarex.block.TickingMenuBlock;
import com.pridarex.registry.ModRegistries;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ParallelChemicalOxidizerBlock extends TickingMenuBlock<ParallelChemicalOxidizerBlockEntity> {
    /**
     * Menu data index that holds the number of active lanes.
     */
    private static final int ACTIVE_LANES_DATA = 24;

    public ParallelChemicalOxidizerBlock(Properties properties) {
        super(properties, ModRegistries.PARALLEL_CHEMICAL_OXIDIZER_BLOCK_ENTITY, ParallelChemicalOxidizerBlockEntity::serverTick);
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        // A missing or different block entity gives a zero signal.
        if (!(level.getBlockEntity(pos) instanceof ParallelChemicalOxidizerBlockEntity oxidizer)) {
            return 0;
        }
        // Reads the live menu data on the server side, so the signal changes as lanes start and
        // stop.
        return ParallelOxidizerTelemetry.comparatorSignal(ParallelOxidizerTelemetry.ComparatorMode.ACTIVE_PROCESSES,
                oxidizer.menuData().get(ACTIVE_LANES_DATA), oxidizer.energyStorage().getEnergyStored(),
                oxidizer.energyStorage().getMaxEnergyStored(), null, null);
    }
}
