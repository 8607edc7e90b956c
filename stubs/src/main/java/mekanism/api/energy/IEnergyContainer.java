// Stand-in for Mekanism's IEnergyContainer: one energy store (Joules as long) with insert/extract by automation type.
package mekanism.api.energy;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public interface IEnergyContainer extends IContentsListener {

    long getEnergy();

    void setEnergy(long energy);

    long getMaxEnergy();

    /** Adds what fits and is allowed; returns the part that was not (or would not be) added. */
    long insert(long amount, Action action, AutomationType automationType);

    /** Removes up to {@code amount}; returns what was (or would be) removed. */
    long extract(long amount, Action action, AutomationType automationType);

    CompoundTag serializeNBT(HolderLookup.Provider provider);

    void deserializeNBT(HolderLookup.Provider provider, CompoundTag nbt);

    default long getNeeded() {
        return Math.max(0, getMaxEnergy() - getEnergy());
    }

    default boolean isEmpty() {
        return getEnergy() == 0;
    }

    default void setEmpty() {
        setEnergy(0);
    }
}
