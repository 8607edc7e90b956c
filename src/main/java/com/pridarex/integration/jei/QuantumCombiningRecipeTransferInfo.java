/*
 * Lets JEI move a combining recipe's ingredients into a Quantum Factory menu. It matches the menu
 * class and the registered menu type, and accepts only factories of the combining kind.
 * getRecipeSlots scans the 13 process pairs (input slot i, output slot 13 + i) for a free process
 * whose output can still take the result. outputCompatible decides whether an output slot's
 * current stack could absorb one of the recipe's results. The targets are that input slot plus
 * slot 39, and menu slots 44 to 79 serve as the player inventory source.
 */
package com.pridarex.integration.jei;

import com.pridarex.quantumtier.factory.common.QuantumFactoryKind;
import com.pridarex.quantumtier.factory.menu.QuantumFactoryMenu;
import com.pridarex.registry.ModRegistries;

import java.util.List;
import java.util.Optional;

import mekanism.api.recipes.CombinerRecipe;
import mekanism.client.recipe_viewer.jei.MekanismJEI;
import mekanism.client.recipe_viewer.type.RecipeViewerRecipeType;

import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.transfer.IRecipeTransferInfo;

import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class QuantumCombiningRecipeTransferInfo implements IRecipeTransferInfo<QuantumFactoryMenu, RecipeHolder<CombinerRecipe>> {

    @Override
    public Class<? extends QuantumFactoryMenu> getContainerClass() {
        return QuantumFactoryMenu.class;
    }

    @Override
    public Optional<MenuType<QuantumFactoryMenu>> getMenuType() {
        return Optional.of(ModRegistries.QUANTUM_FACTORY_MENU.get());
    }

    @Override
    public RecipeType<RecipeHolder<CombinerRecipe>> getRecipeType() {
        return MekanismJEI.holderRecipeType(RecipeViewerRecipeType.COMBINING);
    }

    @Override
    public boolean canHandle(QuantumFactoryMenu container, RecipeHolder<CombinerRecipe> recipe) {
        // One menu class serves several factory kinds, so only a factory of the combining kind
        // accepts these recipes.
        return container.kind() == QuantumFactoryKind.COMBINING;
    }

    @Override
    public List<Slot> getRecipeSlots(QuantumFactoryMenu container, RecipeHolder<CombinerRecipe> recipe) {
        // First of the 13 processes whose input is empty and whose output slot can take the result
        int first = 0;
        // For example, if inputs 0 and 1 hold items and input 2 is empty with output slot 15
        // empty, first becomes 2. If no pair qualifies, first keeps its starting value and slot 0
        // is used.
        for (int i = 0; i < 13; i++) {
            int inputSlot = i;
            Slot input = container.getSlot(inputSlot);
            Slot output = container.getSlot(13 + i);
            if (!input.hasItem() && outputCompatible(output.getItem(), recipe.value().getOutputDefinition())) {
                first = inputSlot;
                break;
            }
        }
        // Two target slots are returned in this order: the chosen process input, then menu slot
        // 39.
        return List.of(
                container.getSlot(first),
                container.getSlot(39)
        );
    }

    /**
     * An empty output slot accepts anything. A filled one needs a non-empty candidate with the
     * same item and components whose count still fits: 60 held with a max of 64 accepts a result
     * of 4 (64 ≤ 64) but not 5. An empty candidate list rejects any filled slot.
     */
    private static boolean outputCompatible(ItemStack existing, List<ItemStack> possibleOutputs) {
        if (existing.isEmpty()) {
            return true;
        }
        for (ItemStack expected : possibleOutputs) {
            if (!expected.isEmpty()
                    && ItemStack.isSameItemSameComponents(existing, expected)
                    && existing.getCount() + expected.getCount() <= existing.getMaxStackSize()) {
                return true;
            }
        }
        return false;
    }

    /**
     * subList(44, 80) is a view of the menu's slot list covering indices 44 to 79, which is 36
     * slots.
     */
    @Override
    public List<Slot> getInventorySlots(QuantumFactoryMenu container, RecipeHolder<CombinerRecipe> recipe) {
        // Player inventory slots
        return container.slots.subList(44, 80);
    }
}
