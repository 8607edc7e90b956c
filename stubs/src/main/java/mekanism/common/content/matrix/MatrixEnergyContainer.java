// Stand-in for Mekanism's MatrixEnergyContainer: an induction matrix's energy, kept in its cells; storage is the sum of
// the cells' capacities, and input and output per tick are each limited by the transfer cap (the providers' outputs).
package mekanism.common.content.matrix;

import java.util.LinkedHashMap;
import java.util.Map;
import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.math.MathUtils;
import mekanism.common.tier.InductionProviderTier;
import mekanism.common.tile.multiblock.TileEntityInductionCell;
import mekanism.common.tile.multiblock.TileEntityInductionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public class MatrixEnergyContainer implements IEnergyContainer {

    private final Map<BlockPos, InductionProviderTier> providers = new LinkedHashMap<>();
    private final Map<BlockPos, IEnergyContainer> cells = new LinkedHashMap<>();
    private final MatrixMultiblockData multiblock;
    private long queuedInput;
    private long queuedOutput;
    private long transferCap;
    private long storageCap;

    public MatrixEnergyContainer(MatrixMultiblockData multiblock) {
        this.multiblock = multiblock;
    }

    public void addCell(BlockPos pos, TileEntityInductionCell cell) {
        if (cells.put(pos.immutable(), cell.getEnergyContainer()) == null) {
            storageCap = MathUtils.addClamped(storageCap, cell.getEnergyContainer().getMaxEnergy());
        }
    }

    public void addProvider(BlockPos pos, TileEntityInductionProvider provider) {
        InductionProviderTier previous = providers.put(pos.immutable(), provider.tier);
        if (previous != null) {
            transferCap = Math.max(0, transferCap - previous.getOutput());
        }
        transferCap = MathUtils.addClamped(transferCap, provider.tier.getOutput());
    }

    /** A cell or provider at that position left the matrix. */
    public void removeInternal(BlockPos pos) {
        InductionProviderTier provider = providers.remove(pos);
        if (provider != null) {
            transferCap = Math.max(0, transferCap - provider.getOutput());
            return;
        }
        IEnergyContainer cell = cells.remove(pos);
        if (cell != null) {
            storageCap = Math.max(0, storageCap - cell.getMaxEnergy());
        }
    }

    /** The matrix broke up: the cells keep their energy, the matrix forgets them. */
    public void invalidate() {
        cells.clear();
        providers.clear();
        storageCap = 0;
        transferCap = 0;
        queuedInput = 0;
        queuedOutput = 0;
    }

    /** Starts a new tick: the input and output limits apply afresh. */
    public void tick() {
        queuedInput = 0;
        queuedOutput = 0;
    }

    public long getMaxTransfer() {
        return transferCap;
    }

    @Override
    public long getEnergy() {
        long total = 0;
        for (IEnergyContainer cell : cells.values()) {
            total = MathUtils.addClamped(total, cell.getEnergy());
        }
        return total;
    }

    /** Spreads the energy over the cells in order, each up to its capacity. */
    @Override
    public void setEnergy(long energy) {
        long remaining = Math.max(0, energy);
        for (IEnergyContainer cell : cells.values()) {
            long here = Math.min(remaining, cell.getMaxEnergy());
            cell.setEnergy(here);
            remaining -= here;
        }
    }

    @Override
    public long getMaxEnergy() {
        return storageCap;
    }

    /**
     * In this stub energy moves into or out of the cells at once, and tick() only resets the
     * per-tick totals; Mekanism's container holds input and output as queued amounts and moves
     * them into the cells on its tick.
     */
    @Override
    public long insert(long amount, Action action, AutomationType automationType) {
        if (amount <= 0 || cells.isEmpty()) {
            return amount;
        }
        long allowed = Math.min(amount, Math.max(0, transferCap - queuedInput));
        long remaining = allowed;
        for (IEnergyContainer cell : cells.values()) {
            if (remaining <= 0) {
                break;
            }
            remaining = cell.insert(remaining, action, AutomationType.INTERNAL);
        }
        long inserted = allowed - remaining;
        if (action.execute()) {
            queuedInput += inserted;
        }
        return amount - inserted;
    }

    @Override
    public long extract(long amount, Action action, AutomationType automationType) {
        if (amount <= 0 || cells.isEmpty()) {
            return 0;
        }
        long allowed = Math.min(amount, Math.max(0, transferCap - queuedOutput));
        long extracted = 0;
        for (IEnergyContainer cell : cells.values()) {
            if (extracted >= allowed) {
                break;
            }
            extracted += cell.extract(allowed - extracted, action, AutomationType.INTERNAL);
        }
        if (action.execute()) {
            queuedOutput += extracted;
        }
        return extracted;
    }

    @Override
    public void onContentsChanged() {
    }

    /** The energy itself is saved by the cells. */
    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        return new CompoundTag();
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt) {
    }
}
