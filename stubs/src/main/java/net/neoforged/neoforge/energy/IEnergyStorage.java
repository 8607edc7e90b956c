// Stand-in for NeoForge's IEnergyStorage: an FE buffer that can receive and give energy.
package net.neoforged.neoforge.energy;

public interface IEnergyStorage {
    /** Adds up to toReceive energy; returns how much was (or, simulated, would be) accepted. */
    int receiveEnergy(int toReceive, boolean simulate);

    /** Removes up to toExtract energy; returns how much was (or, simulated, would be) removed. */
    int extractEnergy(int toExtract, boolean simulate);

    int getEnergyStored();

    int getMaxEnergyStored();

    boolean canExtract();

    boolean canReceive();
}
