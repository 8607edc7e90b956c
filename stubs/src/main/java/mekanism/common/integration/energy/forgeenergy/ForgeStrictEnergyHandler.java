// Stand-in for Mekanism's ForgeStrictEnergyHandler: a NeoForge energy storage seen as a Mekanism strict energy handler (1 FE = 1 J here).
package mekanism.common.integration.energy.forgeenergy;

import mekanism.api.Action;
import mekanism.api.energy.IStrictEnergyHandler;
import net.neoforged.neoforge.energy.IEnergyStorage;

public class ForgeStrictEnergyHandler implements IStrictEnergyHandler {

    private final IEnergyStorage storage;

    public ForgeStrictEnergyHandler(IEnergyStorage storage) {
        this.storage = storage;
    }

    @Override
    public int getEnergyContainerCount() {
        return 1;
    }

    @Override
    public long getEnergy(int container) {
        return container == 0 ? storage.getEnergyStored() : 0;
    }

    /** NeoForge storages cannot be set directly; the energy is moved by receiving or extracting the difference. */
    @Override
    public void setEnergy(int container, long energy) {
        if (container != 0) {
            return;
        }
        long difference = energy - storage.getEnergyStored();
        if (difference > 0) {
            storage.receiveEnergy(clamp(difference), false);
        } else if (difference < 0) {
            storage.extractEnergy(clamp(-difference), false);
        }
    }

    @Override
    public long getMaxEnergy(int container) {
        return container == 0 ? storage.getMaxEnergyStored() : 0;
    }

    @Override
    public long getNeededEnergy(int container) {
        return container == 0 ? Math.max(0, storage.getMaxEnergyStored() - storage.getEnergyStored()) : 0;
    }

    @Override
    public long insertEnergy(int container, long amount, Action action) {
        if (container != 0 || amount <= 0 || !storage.canReceive()) {
            return amount;
        }
        int request = clamp(amount);
        return amount - storage.receiveEnergy(request, action.simulate());
    }

    @Override
    public long extractEnergy(int container, long amount, Action action) {
        if (container != 0 || amount <= 0 || !storage.canExtract()) {
            return 0;
        }
        return storage.extractEnergy(clamp(amount), action.simulate());
    }

    private static int clamp(long value) {
        return (int) Math.min(Integer.MAX_VALUE, value);
    }
}
