// Stand-in for Mekanism's IStrictEnergyHandler: the Mekanism energy capability (Joules as long), a set of indexed containers.
package mekanism.api.energy;

import mekanism.api.Action;

public interface IStrictEnergyHandler {

    int getEnergyContainerCount();

    long getEnergy(int container);

    void setEnergy(int container, long energy);

    long getMaxEnergy(int container);

    long getNeededEnergy(int container);

    /** Returns the part of {@code amount} that was not (or would not be) accepted. */
    long insertEnergy(int container, long amount, Action action);

    /** Returns the energy that was (or would be) extracted. */
    long extractEnergy(int container, long amount, Action action);

    /** Offers the energy to each container in turn; returns what none accepted. */
    default long insertEnergy(long amount, Action action) {
        long toInsert = amount;
        for (int container = 0; container < getEnergyContainerCount() && toInsert > 0; container++) {
            toInsert = insertEnergy(container, toInsert, action);
        }
        return toInsert;
    }

    /** Takes from each container in turn until {@code amount} is reached; returns the total taken. */
    default long extractEnergy(long amount, Action action) {
        long extracted = 0;
        for (int container = 0; container < getEnergyContainerCount() && extracted < amount; container++) {
            extracted += extractEnergy(container, amount - extracted, action);
        }
        return extracted;
    }
}
