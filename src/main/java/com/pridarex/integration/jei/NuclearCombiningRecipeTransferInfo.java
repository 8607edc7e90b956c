/*
 * Lets JEI's recipe transfer move Mekanism combining recipes into a nuclear factory menu, but only
 * when that menu's kind is COMBINING. For each transfer it picks the main input slot of one
 * process plus a single secondary slot that every process shares. It offers the 36 menu slots
 * starting at index 38 as the source inventory. The main slot comes from a scan over the 11
 * processes that checks each main slot and its matching output slot.
 */
package com.pridarex.integration.jei;

import com.pridarex.nucleartier.factory.common.NuclearFactoryKind;
import com.pridarex.nucleartier.factory.menu.NuclearFactoryMenu;
import com.pridarex.registry.ModRegistries;

import java.util.List;
import java.util.Optional;

import mekanism.api.recipes.CombinerRecipe;
import mekanism.client.recipe_viewer.jei.MekanismJEI;
import mekanism.client.recipe_viewer.type.IRecipeViewerRecipeType;
import mekanism.client.recipe_viewer.type.RecipeViewerRecipeType;

import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.transfer.IRecipeTransferInfo;

import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class NuclearCombiningRecipeTransferInfo implements IRecipeTransferInfo<NuclearFactoryMenu, RecipeHolder<CombinerRecipe>> {

    @Override
    public Class<? extends NuclearFactoryMenu> getContainerClass() {
        return NuclearFactoryMenu.class;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Optional<MenuType<NuclearFactoryMenu>> getMenuType() {
        return Optional.of((MenuType) ModRegistries.NUCLEAR_FACTORY_MENU.get());
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RecipeType<RecipeHolder<CombinerRecipe>> getRecipeType() {
        return MekanismJEI.holderRecipeType((IRecipeViewerRecipeType) RecipeViewerRecipeType.COMBINING);
    }

    @Override
    public boolean canHandle(final NuclearFactoryMenu container, final RecipeHolder<CombinerRecipe> recipe) {
        return container.kind() == NuclearFactoryKind.COMBINING;
    }

    /**
     * Menu layout used here: main inputs at 0..10, outputs at 11..21, one secondary slot at 33
     * shared by every process, and inventory slots from 38 up to but not including 74.
     */
    private static final int COMBINING_PROCESSES = 11;
    private static final int COMBINING_SECONDARY_SLOT_INDEX = 33;
    private static final int COMBINING_INVENTORY_START = 38;
    private static final int COMBINING_INVENTORY_END =
            COMBINING_INVENTORY_START + 36;

    @Override
    public List<Slot> getRecipeSlots(
            final NuclearFactoryMenu container,
            final RecipeHolder<CombinerRecipe> recipe
    ) {
        // Falls back to process 0 when no process qualifies, so a transfer still targets the first
        // main slot even if it is occupied.
        int mainMenuSlot = 0;

        // Pick the first empty main slot whose output slot can still take the result
        for (int process = 0; process < COMBINING_PROCESSES; process++) {
            final int mainMenuIndex = 0 + process;
            // Each output slot sits 11 indices after its main slot; for example, process 3 uses
            // main slot 3 and output slot 14.
            final int secondaryMenuIndex = 11 + process;

            final Slot main = container.getSlot(mainMenuIndex);
            final Slot output = container.getSlot(secondaryMenuIndex);

            if (!main.hasItem() && outputCompatible(
                    output.getItem(),
                    recipe.value().getOutputDefinition()
            )) {
                mainMenuSlot = mainMenuIndex;
                break;
            }
        }

        return List.of(
                container.getSlot(mainMenuSlot),
                container.getSlot(COMBINING_SECONDARY_SLOT_INDEX)
        );
    }

    /**
     * Accepts an empty output slot, or one holding the same item and components as any non-empty
     * recipe output with room left for it. Example: 56 existing plus 8 expected fits a stack of
     * 64, but 60 plus 8 does not, so that process is skipped.
     */
    private static boolean outputCompatible(final ItemStack existing, final List<ItemStack> possibleOutputs) {
        if (existing.isEmpty()) {
            return true;
        }

        for (final ItemStack expected : possibleOutputs) {
            if (!expected.isEmpty()
                    && ItemStack.isSameItemSameComponents(existing, expected)
                    && existing.getCount() + expected.getCount() <= existing.getMaxStackSize()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public List<Slot> getInventorySlots(
            final NuclearFactoryMenu container,
            final RecipeHolder<CombinerRecipe> recipe
    ) {
        // The subList end is exclusive, so this yields exactly the 36 slots 38..73 as a view over
        // the menu's slot list.
        return container.slots.subList(
                COMBINING_INVENTORY_START,
                COMBINING_INVENTORY_END
        );
    }
}
