// Stand-in for Mekanism's BasicEnergyContainer: stores energy up to a capacity, honouring insert/extract predicates and rates.
package mekanism.common.capabilities.energy;

import java.util.function.Predicate;
import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.energy.IEnergyContainer;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import org.jetbrains.annotations.Nullable;

public class BasicEnergyContainer implements IEnergyContainer {

    public static final Predicate<AutomationType> alwaysTrue = automationType -> true;
    public static final Predicate<AutomationType> notExternal = automationType -> automationType != AutomationType.EXTERNAL;

    public static BasicEnergyContainer create(long maxEnergy, @Nullable IContentsListener listener) {
        return new BasicEnergyContainer(maxEnergy, alwaysTrue, alwaysTrue, listener);
    }

    /** A machine's buffer: anyone may insert, only the machine itself (or a player) may extract. */
    public static BasicEnergyContainer input(long maxEnergy, @Nullable IContentsListener listener) {
        return new BasicEnergyContainer(maxEnergy, notExternal, alwaysTrue, listener);
    }

    protected final Predicate<AutomationType> canExtract;
    protected final Predicate<AutomationType> canInsert;
    @Nullable
    private final IContentsListener listener;
    private final long maxEnergy;
    protected long stored;

    protected BasicEnergyContainer(long maxEnergy, Predicate<AutomationType> canExtract, Predicate<AutomationType> canInsert, @Nullable IContentsListener listener) {
        this.maxEnergy = maxEnergy;
        this.canExtract = canExtract;
        this.canInsert = canInsert;
        this.listener = listener;
    }

    public long getEnergy() {
        return stored;
    }

    /** Sets the stored energy, clamped to 0 and the capacity. */
    public void setEnergy(long energy) {
        long clamped = Math.max(0, Math.min(energy, getMaxEnergy()));
        if (stored != clamped) {
            stored = clamped;
            onContentsChanged();
        }
    }

    public long getMaxEnergy() {
        return maxEnergy;
    }

    public long getNeeded() {
        return Math.max(0, getMaxEnergy() - getEnergy());
    }

    public boolean isEmpty() {
        return getEnergy() == 0;
    }

    public void setEmpty() {
        setEnergy(0);
    }

    /** The most one insert of this automation type may add. */
    protected long getInsertRate(@Nullable AutomationType automationType) {
        return Long.MAX_VALUE;
    }

    /** The most one extract of this automation type may remove. */
    protected long getExtractRate(@Nullable AutomationType automationType) {
        return Long.MAX_VALUE;
    }

    /** Adds what fits (within the insert rate) and returns the part that did not fit. */
    public long insert(long amount, Action action, AutomationType automationType) {
        if (amount <= 0 || !canInsert.test(automationType)) {
            return amount;
        }
        long needed = Math.min(getInsertRate(automationType), getNeeded());
        if (needed <= 0) {
            return amount;
        }
        long toAdd = Math.min(amount, needed);
        if (action.execute()) {
            stored += toAdd;
            onContentsChanged();
        }
        return amount - toAdd;
    }

    /** Removes up to the amount (within the extract rate) and returns what was removed. */
    public long extract(long amount, Action action, AutomationType automationType) {
        if (isEmpty() || amount <= 0 || !canExtract.test(automationType)) {
            return 0;
        }
        long extracted = Math.min(Math.min(getExtractRate(automationType), getEnergy()), amount);
        if (extracted > 0 && action.execute()) {
            stored -= extracted;
            onContentsChanged();
        }
        return extracted;
    }

    public void onContentsChanged() {
        if (listener != null) {
            listener.onContentsChanged();
        }
    }

    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag nbt = new CompoundTag();
        if (stored > 0) {
            nbt.putLong("stored", stored);
        }
        return nbt;
    }

    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt) {
        long value = nbt.contains("stored") ? nbt.getLong("stored") : 0;
        stored = Math.max(0, Math.min(value, getMaxEnergy()));
    }
}
