// Stand-in for Mekanism's ChemicalSlotInfo: the chemical tanks a configured side exposes.
package mekanism.common.tile.component.config.slot;

import java.util.List;
import mekanism.api.chemical.IChemicalTank;

public class ChemicalSlotInfo implements ISlotInfo {

    private final boolean canInput;
    private final boolean canOutput;
    private final List<IChemicalTank> tanks;

    public ChemicalSlotInfo(boolean canInput, boolean canOutput, IChemicalTank... tanks) {
        this(canInput, canOutput, List.of(tanks));
    }

    public ChemicalSlotInfo(boolean canInput, boolean canOutput, List<? extends IChemicalTank> tanks) {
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
        return tanks.stream().allMatch(IChemicalTank::isEmpty);
    }

    public List<IChemicalTank> getTanks() {
        return tanks;
    }
}
