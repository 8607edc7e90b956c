// Stand-in for Mekanism's BasicChemicalTank: a chemical tank with capacity, per-operation rate and insert/extract/validity predicates; also a one-tank handler acting as EXTERNAL.
package mekanism.api.chemical;

import java.util.Objects;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.chemical.attribute.ChemicalAttributeValidator;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import org.jetbrains.annotations.Nullable;

public class BasicChemicalTank implements IChemicalTank, IChemicalHandler {
    private static final BiPredicate<ChemicalStack, AutomationType> ALWAYS_TRUE_BI = (stack, automation) -> true;
    private static final BiPredicate<ChemicalStack, AutomationType> INTERNAL_ONLY = (stack, automation) -> automation == AutomationType.INTERNAL;
    private static final BiPredicate<ChemicalStack, AutomationType> NOT_EXTERNAL = (stack, automation) -> automation != AutomationType.EXTERNAL;
    private static final Predicate<ChemicalStack> ALWAYS_TRUE = stack -> true;

    private final BiPredicate<ChemicalStack, AutomationType> canExtract;
    private final BiPredicate<ChemicalStack, AutomationType> canInsert;
    private final Predicate<ChemicalStack> validator;
    private final ChemicalAttributeValidator attributeValidator;
    private final long capacity;
    @Nullable
    private final IContentsListener listener;
    protected ChemicalStack stored = ChemicalStack.EMPTY;

    /** A tank accepting any chemical with any attribute, from anyone. */
    public static BasicChemicalTank createAllValid(long capacity, @Nullable IContentsListener listener) {
        return new BasicChemicalTank(capacity, ALWAYS_TRUE_BI, ALWAYS_TRUE_BI, ALWAYS_TRUE, ChemicalAttributeValidator.ALWAYS_ALLOW, listener, null);
    }

    public static BasicChemicalTank createModern(long capacity, BiPredicate<ChemicalStack, AutomationType> canExtract,
          BiPredicate<ChemicalStack, AutomationType> canInsert, Predicate<ChemicalStack> validator,
          @Nullable ChemicalAttributeValidator attributeValidator, @Nullable IContentsListener listener) {
        return new BasicChemicalTank(capacity, canExtract, canInsert, validator, attributeValidator, listener, null);
    }

    /** A machine input: anyone may insert valid chemicals, only the machine and players may extract. */
    public static BasicChemicalTank inputModern(long capacity, Predicate<ChemicalStack> validator, @Nullable IContentsListener listener) {
        return new BasicChemicalTank(capacity, NOT_EXTERNAL, ALWAYS_TRUE_BI, validator, ChemicalAttributeValidator.ALWAYS_ALLOW, listener, null);
    }

    /** A machine output: anyone may extract, only the machine inserts. */
    public static BasicChemicalTank output(long capacity, @Nullable IContentsListener listener) {
        return new BasicChemicalTank(capacity, ALWAYS_TRUE_BI, INTERNAL_ONLY, ALWAYS_TRUE, ChemicalAttributeValidator.ALWAYS_ALLOW, listener, null);
    }

    /**
     * @param attributeValidator null means {@link ChemicalAttributeValidator#DEFAULT} (refuses radioactive chemicals)
     * @param unused             distinguishes this stack-predicate constructor; pass null
     */
    protected BasicChemicalTank(long capacity, BiPredicate<ChemicalStack, AutomationType> canExtract,
          BiPredicate<ChemicalStack, AutomationType> canInsert, Predicate<ChemicalStack> validator,
          @Nullable ChemicalAttributeValidator attributeValidator, @Nullable IContentsListener listener, @Nullable Void unused) {
        if (capacity < 0) {
            throw new IllegalArgumentException("Capacity must be at least zero");
        }
        this.capacity = capacity;
        this.canExtract = Objects.requireNonNull(canExtract);
        this.canInsert = Objects.requireNonNull(canInsert);
        this.validator = Objects.requireNonNull(validator);
        this.attributeValidator = attributeValidator == null ? ChemicalAttributeValidator.DEFAULT : attributeValidator;
        this.listener = listener;
    }

    /** Most that one insert by this automation type may move. */
    protected long getInsertRate(@Nullable AutomationType automationType) {
        return Long.MAX_VALUE;
    }

    /** Most that one extract by this automation type may move. */
    protected long getExtractRate(@Nullable AutomationType automationType) {
        return Long.MAX_VALUE;
    }

    @Override
    public ChemicalStack getStack() {
        return stored;
    }

    @Override
    public void setStack(ChemicalStack stack) {
        setStack(stack, true);
    }

    @Override
    public void setStackUnchecked(ChemicalStack stack) {
        setStack(stack, false);
    }

    private void setStack(ChemicalStack stack, boolean validateStack) {
        if (stack.isEmpty()) {
            stored = ChemicalStack.EMPTY;
        } else if (!validateStack || isValid(stack)) {
            stored = stack.copy();
        } else {
            throw new RuntimeException("Invalid chemical for tank: " + stack);
        }
        onContentsChanged();
    }

    @Override
    public ChemicalStack insert(ChemicalStack stack, Action action, AutomationType automationType) {
        if (stack.isEmpty() || !isValid(stack) || !canInsert.test(stack, automationType)) {
            return stack;
        }
        long needed = Math.min(getInsertRate(automationType), getNeeded());
        if (needed <= 0) {
            return stack;
        }
        boolean sameType = false;
        if (isEmpty() || (sameType = isTypeEqual(stack))) {
            long toAdd = Math.min(stack.getAmount(), needed);
            if (action.execute()) {
                if (sameType) {
                    stored.grow(toAdd);
                    onContentsChanged();
                } else {
                    setStackUnchecked(stack.copyWithAmount(toAdd));
                }
            }
            return stack.copyWithAmount(stack.getAmount() - toAdd);
        }
        return stack;
    }

    @Override
    public ChemicalStack extract(long amount, Action action, AutomationType automationType) {
        if (isEmpty() || amount < 1 || !canExtract.test(stored, automationType)) {
            return ChemicalStack.EMPTY;
        }
        long size = Math.min(Math.min(getExtractRate(automationType), getStored()), amount);
        ChemicalStack ret = stored.copyWithAmount(size);
        if (!ret.isEmpty() && action.execute()) {
            stored.shrink(size);
            if (stored.isEmpty()) {
                stored = ChemicalStack.EMPTY;
            }
            onContentsChanged();
        }
        return ret;
    }

    @Override
    public boolean isValid(ChemicalStack stack) {
        return attributeValidator.process(stack) && validator.test(stack);
    }

    @Override
    public long getCapacity() {
        return capacity;
    }

    @Override
    public void onContentsChanged() {
        if (listener != null) {
            listener.onContentsChanged();
        }
    }

    /** Writes the stored stack under "stored" (nothing when empty). */
    // As a handler: one tank (index 0), every operation made as EXTERNAL automation.

    @Override
    public int getChemicalTanks() {
        return 1;
    }

    @Override
    public ChemicalStack getChemicalInTank(int tank) {
        return tank == 0 ? getStack() : ChemicalStack.EMPTY;
    }

    @Override
    public void setChemicalInTank(int tank, ChemicalStack stack) {
        if (tank == 0) {
            setStack(stack);
        }
    }

    @Override
    public long getChemicalTankCapacity(int tank) {
        return tank == 0 ? getCapacity() : 0;
    }

    @Override
    public boolean isValid(int tank, ChemicalStack stack) {
        return tank == 0 && isValid(stack);
    }

    @Override
    public ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action) {
        return tank == 0 ? insert(stack, action, AutomationType.EXTERNAL) : stack;
    }

    @Override
    public ChemicalStack extractChemical(int tank, long amount, Action action) {
        return tank == 0 ? extract(amount, action, AutomationType.EXTERNAL) : ChemicalStack.EMPTY;
    }
}
