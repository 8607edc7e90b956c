// Stand-in for Mekanism's IChemicalHandler: the chemical capability, a set of indexed tanks.
package mekanism.api.chemical;

import mekanism.api.Action;

public interface IChemicalHandler {

    int getChemicalTanks();

    ChemicalStack getChemicalInTank(int tank);

    void setChemicalInTank(int tank, ChemicalStack stack);

    long getChemicalTankCapacity(int tank);

    boolean isValid(int tank, ChemicalStack stack);

    /** Returns the remainder that was not (or would not be) inserted. */
    ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action);

    /** Returns what was (or would be) extracted. */
    ChemicalStack extractChemical(int tank, long amount, Action action);

    /**
     * Inserts into the tanks already holding this chemical first, then into empty tanks; returns
     * the remainder.
     */
    default ChemicalStack insertChemical(ChemicalStack stack, Action action) {
        if (stack.isEmpty()) {
            return ChemicalStack.EMPTY;
        }
        int tanks = getChemicalTanks();
        boolean[] emptyTanks = new boolean[tanks];
        ChemicalStack toInsert = stack;
        for (int tank = 0; tank < tanks; tank++) {
            ChemicalStack inTank = getChemicalInTank(tank);
            if (inTank.isEmpty()) {
                emptyTanks[tank] = true;
            } else if (ChemicalStack.isSameChemical(inTank, toInsert)) {
                ChemicalStack remainder = insertChemical(tank, toInsert, action);
                if (remainder.isEmpty()) {
                    return ChemicalStack.EMPTY;
                }
                toInsert = remainder;
            }
        }
        for (int tank = 0; tank < tanks; tank++) {
            if (emptyTanks[tank]) {
                ChemicalStack remainder = insertChemical(tank, toInsert, action);
                if (remainder.isEmpty()) {
                    return ChemicalStack.EMPTY;
                }
                toInsert = remainder;
            }
        }
        return toInsert;
    }

    /** Extracts up to {@code amount} of the chemical of the first non-empty tank that gives any. */
    default ChemicalStack extractChemical(long amount, Action action) {
        if (amount <= 0) {
            return ChemicalStack.EMPTY;
        }
        ChemicalStack extracted = ChemicalStack.EMPTY;
        long toDrain = amount;
        for (int tank = 0; tank < getChemicalTanks(); tank++) {
            ChemicalStack inTank = getChemicalInTank(tank);
            if (inTank.isEmpty() || (!extracted.isEmpty() && !ChemicalStack.isSameChemical(extracted, inTank))) {
                continue;
            }
            ChemicalStack drained = extractChemical(tank, toDrain, action);
            if (drained.isEmpty()) {
                continue;
            }
            if (extracted.isEmpty()) {
                extracted = drained.copy();
            } else {
                extracted.grow(drained.getAmount());
            }
            toDrain -= drained.getAmount();
            if (toDrain <= 0) {
                break;
            }
        }
        return extracted;
    }

    /** Extracts up to the stack's amount of the stack's chemical from any tanks holding it. */
    default ChemicalStack extractChemical(ChemicalStack stack, Action action) {
        if (stack.isEmpty()) {
            return ChemicalStack.EMPTY;
        }
        ChemicalStack extracted = ChemicalStack.EMPTY;
        long toDrain = stack.getAmount();
        for (int tank = 0; tank < getChemicalTanks(); tank++) {
            if (!ChemicalStack.isSameChemical(stack, getChemicalInTank(tank))) {
                continue;
            }
            ChemicalStack drained = extractChemical(tank, toDrain, action);
            if (drained.isEmpty()) {
                continue;
            }
            if (extracted.isEmpty()) {
                extracted = drained.copy();
            } else {
                extracted.grow(drained.getAmount());
            }
            toDrain -= drained.getAmount();
            if (toDrain <= 0) {
                break;
            }
        }
        return extracted;
    }
}
