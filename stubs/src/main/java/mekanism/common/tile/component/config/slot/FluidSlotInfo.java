// Stand-in for Mekanism's FluidSlotInfo: the fluid tanks a configured side exposes.
package mekanism.common.tile.component.config.slot;

import java.util.List;
import mekanism.api.fluid.IExtendedFluidTank;

public class FluidSlotInfo implements ISlotInfo {

    private final boolean canInput;
    private final boolean canOutput;
    private final List<IExtendedFluidTank> tanks;

    public FluidSlotInfo(boolean canInput, boolean canOutput, IExtendedFluidTank... tanks) {
        this(canInput, canOutput, List.of(tanks));
    }

    public FluidSlotInfo(boolean canInput, boolean canOutput, List<? extends IExtendedFluidTank> tanks) {
        this.canInput = canInput;
        this.canOutput = canOutput;
        this.tanks = List.copyOf(tanks);
    }

    @Override
    public boolean canInput() {
        return canInput;
    }

    @Override
    public boolean canOutput() {
        return canOutput;
    }

    @Override
    public boolean isEmpty() {
        return tanks.stream().allMatch(IExtendedFluidTank::isEmpty);
    }

    public List<IExtendedFluidTank> getTanks() {
        return tanks;
    }
}
