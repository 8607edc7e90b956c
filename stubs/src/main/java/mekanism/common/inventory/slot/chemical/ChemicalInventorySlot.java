// Stand-in for Mekanism's ChemicalInventorySlot: a slot that moves chemicals between an item's chemical handler and a tank (or converts the item).
package mekanism.common.inventory.slot.chemical;

import java.util.function.Predicate;
import java.util.function.Supplier;
import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.recipes.ItemStackToChemicalRecipe;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.inventory.slot.BasicInventorySlot;
import mekanism.common.recipe.MekanismRecipeType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class ChemicalInventorySlot extends BasicInventorySlot {

    /** Empties chemical items into the tank. */
    public static ChemicalInventorySlot fill(IChemicalTank chemicalTank, @Nullable IContentsListener listener, int x, int y) {
        return new ChemicalInventorySlot(chemicalTank, () -> null, stack -> noValidChemicalLeft(chemicalTank, handler(stack)),
                stack -> fillInsertCheck(chemicalTank, handler(stack)), ChemicalInventorySlot::hasCapability, listener, x, y);
    }

    /** Empties chemical items into the tank, or turns other items into chemical through the chemical conversion recipes. */
    public static ChemicalInventorySlot fillOrConvert(IChemicalTank chemicalTank, Supplier<Level> worldSupplier, @Nullable IContentsListener listener, int x, int y) {
        return new ChemicalInventorySlot(chemicalTank, worldSupplier, stack -> {
            IChemicalHandler handler = handler(stack);
            if (handler != null) {
                return noValidChemicalLeft(chemicalTank, handler);
            }
            return !acceptsType(chemicalTank, getPotentialConversion(worldSupplier.get(), stack));
        }, stack -> fillInsertCheck(chemicalTank, handler(stack)) || acceptsType(chemicalTank, getPotentialConversion(worldSupplier.get(), stack)),
                stack -> hasCapability(stack) || !getPotentialConversion(worldSupplier.get(), stack).isEmpty(), listener, x, y);
    }

    /** Fills chemical items from the tank. */
    public static ChemicalInventorySlot drain(IChemicalTank chemicalTank, @Nullable IContentsListener listener, int x, int y) {
        Predicate<ItemStack> insertPredicate = stack -> {
            IChemicalHandler handler = handler(stack);
            if (handler == null) {
                return false;
            }
            if (chemicalTank.isEmpty()) {
                for (int tank = 0; tank < handler.getChemicalTanks(); tank++) {
                    if (handler.getChemicalInTank(tank).getAmount() < handler.getChemicalTankCapacity(tank)) {
                        return true;
                    }
                }
                return false;
            }
            return handler.insertChemical(chemicalTank.getStack(), Action.SIMULATE).getAmount() < chemicalTank.getStored();
        };
        return new ChemicalInventorySlot(chemicalTank, () -> null, insertPredicate.negate(), insertPredicate, ChemicalInventorySlot::hasCapability, listener, x, y);
    }

    /** What one of this item converts to through the chemical conversion recipes (empty if none). */
    public static ChemicalStack getPotentialConversion(@Nullable Level world, ItemStack stack) {
        ItemStackToChemicalRecipe recipe = MekanismRecipeType.CHEMICAL_CONVERSION.getInputCache().findFirstRecipe(world, stack);
        return recipe == null ? ChemicalStack.EMPTY : recipe.getOutput(stack);
    }

    @Nullable
    private static IChemicalHandler handler(ItemStack stack) {
        return Capabilities.CHEMICAL.getCapability(stack);
    }

    private static boolean hasCapability(ItemStack stack) {
        return handler(stack) != null;
    }

    /** Whether some of the item's chemical would go into the tank. */
    private static boolean fillInsertCheck(IChemicalTank chemicalTank, @Nullable IChemicalHandler handler) {
        if (handler == null) {
            return false;
        }
        for (int tank = 0; tank < handler.getChemicalTanks(); tank++) {
            ChemicalStack chemical = handler.getChemicalInTank(tank);
            if (!chemical.isEmpty() && chemicalTank.insert(chemical, Action.SIMULATE, AutomationType.INTERNAL).getAmount() < chemical.getAmount()) {
                return true;
            }
        }
        return false;
    }

    /** True when the item has no handler or holds no chemical the tank accepts. */
    private static boolean noValidChemicalLeft(IChemicalTank chemicalTank, @Nullable IChemicalHandler handler) {
        if (handler == null) {
            return true;
        }
        for (int tank = 0; tank < handler.getChemicalTanks(); tank++) {
            ChemicalStack chemical = handler.getChemicalInTank(tank);
            if (!chemical.isEmpty() && chemicalTank.isValid(chemical)) {
                return false;
            }
        }
        return true;
    }

    private static boolean acceptsType(IChemicalTank chemicalTank, ChemicalStack chemical) {
        return !chemical.isEmpty() && chemicalTank.isValid(chemical) && (chemicalTank.isEmpty() || chemicalTank.isTypeEqual(chemical));
    }

    private final IChemicalTank chemicalTank;
    private final Supplier<Level> worldSupplier;

    private ChemicalInventorySlot(IChemicalTank chemicalTank, Supplier<Level> worldSupplier, Predicate<ItemStack> canExtract, Predicate<ItemStack> canInsert,
            Predicate<ItemStack> validator, @Nullable IContentsListener listener, int x, int y) {
        super((stack, automationType) -> automationType == AutomationType.MANUAL || canExtract.test(stack),
                (stack, automationType) -> canInsert.test(stack), validator, listener, x, y);
        this.chemicalTank = chemicalTank;
        this.worldSupplier = worldSupplier;
    }

    /** Moves chemical from the item into the tank (first item tank that gives any); true if any moved. */
    public boolean fillTank() {
        if (isEmpty()) {
            return false;
        }
        IChemicalHandler handler = handler(current);
        if (handler == null) {
            return false;
        }
        for (int tank = 0; tank < handler.getChemicalTanks(); tank++) {
            ChemicalStack inItem = handler.getChemicalInTank(tank);
            if (inItem.isEmpty()) {
                continue;
            }
            long accepted = inItem.getAmount() - chemicalTank.insert(inItem, Action.SIMULATE, AutomationType.INTERNAL).getAmount();
            if (accepted > 0) {
                ChemicalStack extracted = handler.extractChemical(tank, accepted, Action.EXECUTE);
                if (!extracted.isEmpty()) {
                    chemicalTank.insert(extracted, Action.EXECUTE, AutomationType.INTERNAL);
                    onContentsChanged();
                    return true;
                }
            }
        }
        return false;
    }

    /** Fills the tank from the item, or else converts one operation's worth of the item if its whole output fits. */
    public void fillTankOrConvert() {
        if (isEmpty() || chemicalTank.getNeeded() <= 0 || fillTank()) {
            return;
        }
        ItemStackToChemicalRecipe recipe = MekanismRecipeType.CHEMICAL_CONVERSION.getInputCache().findFirstRecipe(worldSupplier.get(), current);
        if (recipe == null) {
            return;
        }
        ChemicalStack output = recipe.getOutput(current);
        if (!output.isEmpty() && chemicalTank.insert(output, Action.SIMULATE, AutomationType.INTERNAL).isEmpty()) {
            int needed = (int) Math.max(1, recipe.getInput().getNeededAmount(current));
            chemicalTank.insert(output, Action.EXECUTE, AutomationType.INTERNAL);
            shrinkStack(needed, Action.EXECUTE);
        }
    }

    /** Moves as much of the tank's chemical into the item as it accepts. */
    public void drainTank() {
        if (isEmpty() || chemicalTank.isEmpty()) {
            return;
        }
        IChemicalHandler handler = handler(current);
        if (handler == null) {
            return;
        }
        ChemicalStack stored = chemicalTank.getStack();
        long accepted = stored.getAmount() - handler.insertChemical(stored, Action.SIMULATE).getAmount();
        if (accepted <= 0) {
            return;
        }
        ChemicalStack extracted = chemicalTank.extract(accepted, Action.EXECUTE, AutomationType.INTERNAL);
        if (!extracted.isEmpty()) {
            ChemicalStack remainder = handler.insertChemical(extracted, Action.EXECUTE);
            if (!remainder.isEmpty()) {
                chemicalTank.insert(remainder, Action.EXECUTE, AutomationType.INTERNAL);
            }
            onContentsChanged();
        }
    }
}
