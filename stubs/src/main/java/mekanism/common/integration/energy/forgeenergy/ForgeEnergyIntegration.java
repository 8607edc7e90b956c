// Stand-in for Mekanism's ForgeEnergyIntegration: a Mekanism strict energy handler seen as a NeoForge energy storage (1 FE = 1 J here).
package mekanism.common.integration.energy.forgeenergy;

import mekanism.api.Action;
import mekanism.api.energy.IStrictEnergyHandler;
import net.neoforged.neoforge.energy.IEnergyStorage;

public class ForgeEnergyIntegration implements IEnergyStorage {

    private final IStrictEnergyHandler handler;

    public ForgeEnergyIntegration(IStrictEnergyHandler handler) {
        this.handler = handler;
    }

    @Override
    public int receiveEnergy(int toReceive, boolean simulate) {
        if (toReceive <= 0) {
            return 0;
        }
        return (int) (toReceive - handler.insertEnergy(toReceive, Action.get(!simulate)));
    }

    @Override
    public int extractEnergy(int toExtract, boolean simulate) {
        if (toExtract <= 0) {
            return 0;
        }
        return (int) Math.min(Integer.MAX_VALUE, handler.extractEnergy(toExtract, Action.get(!simulate)));
    }

    @Override
    public int getEnergyStored() {
        long total = 0;
        for (int container = 0; container < handler.getEnergyContainerCount(); container++) {
            total += handler.getEnergy(container);
        }
        return (int) Math.min(Integer.MAX_VALUE, total);
    }

    @Override
    public int getMaxEnergyStored() {
        long total = 0;
        for (int container = 0; container < handler.getEnergyContainerCount(); container++) {
            total += handler.getMaxEnergy(container);
        }
        return (int) Math.min(Integer.MAX_VALUE, total);
    }

    @Override
    public boolean canExtract() {
        return handler.extractEnergy(1, Action.SIMULATE) > 0;
    }

    @Override
    public boolean canReceive() {
        return handler.insertEnergy(1, Action.SIMULATE) < 1;
    }
}
