/*
 * Describes how an advanced smithing recipe appears in the JEI recipe viewer, reusing Mekanism's
 * recipe-category widgets. Slots, gauges and the progress arrow are placed once when the category
 * is built, and setRecipe then fills them for each recipe by turning the recipe's registry ids for
 * items, fluid and chemical into stacks. Ids that resolve to nothing usable become empty stacks or
 * are skipped. A recipe with no fluid or chemical leaves that gauge without an ingredient, and a
 * recipe with an empty result gets no output slot. Recipes are named and serialized through their
 * RecipeHolder.
 */
package com.pridarex.integration.jei;

import com.mojang.serialization.Codec;
import com.pridarex.recipe.AdvancedSmithingRecipe;
import com.pridarex.registry.ModRegistries;
import com.pridarex.util.ChemicalUtil;

import java.util.List;

import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;
import mekanism.client.gui.element.gauge.GaugeType;
import mekanism.client.gui.element.gauge.GuiChemicalGauge;
import mekanism.client.gui.element.gauge.GuiFluidGauge;
import mekanism.client.gui.element.gauge.GuiGauge;
import mekanism.client.gui.element.progress.ProgressType;
import mekanism.client.gui.element.slot.GuiSlot;
import mekanism.client.gui.element.slot.SlotType;
import mekanism.client.recipe_viewer.jei.BaseRecipeCategory;
import mekanism.common.tile.component.config.DataType;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.ICodecHelper;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeIngredientRole;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;

public final class AdvancedSmithingJeiCategory extends BaseRecipeCategory<RecipeHolder<AdvancedSmithingRecipe>> {

    /**
     * Size of the drawn area, passed to the base class with a 0,0 origin; the element coordinates
     * below lie inside these 176 by 82 pixels.
     */
    private static final int WIDTH = 176;
    private static final int HEIGHT = 82;

    /**
     * Field initializers run right after the super call, so these three input slots and the two
     * gauges are added before the constructor body adds the progress arrow and the output slot.
     */
    private final GuiSlot templateSlot = addSlot(SlotType.INPUT, 5, 32);
    private final GuiSlot baseSlot = addSlot(SlotType.INPUT, 29, 32);
    private final GuiSlot additionSlot = addSlot(SlotType.INPUT, 53, 32);

    /**
     * Placeholder input gauges used only for display; setRecipe attaches the recipe's fluid or
     * chemical to them as JEI ingredients.
     */
    private final GuiFluidGauge fluidGauge = (GuiFluidGauge) addElement(GuiFluidGauge.getDummy(GaugeType.SMALL.with(DataType.INPUT), this, 80, 25));
    private final GuiChemicalGauge chemicalGauge = (GuiChemicalGauge) addElement(GuiChemicalGauge.getDummy(GaugeType.SMALL.with(DataType.INPUT), this, 103, 25));

    /**
     * Assigned in the constructor instead of as a field initializer, so it is added after the
     * progress arrow.
     */
    private final GuiSlot outputSlot;

    public AdvancedSmithingJeiCategory(final IGuiHelper guiHelper) {
        super(
                guiHelper,
                PridaRexJeiPlugin.ADVANCED_SMITHING_TYPE,
                Component.translatable("jei.pridarex.advanced_smithing"),
                icon(guiHelper),
                0,
                0,
                WIDTH,
                HEIGHT
        );
        addConstantProgress(ProgressType.RIGHT, 124, 35);
        outputSlot = addSlot(SlotType.OUTPUT, 151, 32);
    }

    private static IDrawable icon(final IGuiHelper guiHelper) {
        return guiHelper.createDrawableIngredient(
                VanillaTypes.ITEM_STACK,
                new ItemStack(ModRegistries.ADVANCED_SMITHING_TABLE_ITEM.get())
        );
    }

    /**
     * Uses the holder's own recipe id, so JEI names the recipe by the same id the recipe manager
     * uses.
     */
    @Override
    public ResourceLocation getRegistryName(final RecipeHolder<AdvancedSmithingRecipe> recipe) {
        return recipe.id();
    }

    /**
     * Relies on JEI's generic RecipeHolder codec rather than a codec specific to this recipe type.
     */
    @Override
    public Codec<RecipeHolder<AdvancedSmithingRecipe>> getCodec(final ICodecHelper codecHelper, final IRecipeManager recipeManager) {
        return codecHelper.getRecipeHolderCodec();
    }

    @Override
    public void setRecipe(
            final IRecipeLayoutBuilder builder,
            final RecipeHolder<AdvancedSmithingRecipe> holder,
            final IFocusGroup focuses
    ) {
        final AdvancedSmithingRecipe recipe = holder.value();

        // Each item input always gets exactly one stack; an unresolved id yields ItemStack.EMPTY,
        // so the slot is still registered but holds an empty stack.
        initItem(builder, RecipeIngredientRole.INPUT, templateSlot, List.of(stack(recipe.templateItem())))
                .setSlotName("template");
        initItem(builder, RecipeIngredientRole.INPUT, baseSlot, List.of(stack(recipe.baseItem())))
                .setSlotName("base");
        initItem(builder, RecipeIngredientRole.INPUT, additionSlot, List.of(stack(recipe.additionItem())))
                .setSlotName("addition");

        // The fluid gauge is filled only when the id is present and resolves to a real fluid;
        // excluding Fluids.EMPTY avoids building an empty stack. Example: an id resolving to water
        // with fluidAmount 1000 shows a stack of 1000 water.
        recipe.fluidInput().ifPresent(id -> {
            final Fluid fluid = BuiltInRegistries.FLUID.get(id);
            if (fluid != null && fluid != Fluids.EMPTY) {
                initFluid(
                        builder,
                        RecipeIngredientRole.INPUT,
                        (GuiGauge<?>) fluidGauge,
                        List.of(new FluidStack(fluid, recipe.fluidAmount()))
                ).setSlotName("fluid");
            }
        });

        // Same pattern for the chemical: if ChemicalUtil.byId returns null or an empty-type
        // chemical, the chemical gauge gets no ingredient.
        recipe.chemicalInput().ifPresent(id -> {
            final Chemical chemical = ChemicalUtil.byId(id);
            if (chemical != null && !chemical.isEmptyType()) {
                initChemical(
                        builder,
                        RecipeIngredientRole.INPUT,
                        chemicalGauge,
                        List.of(new ChemicalStack(chemical.getAsHolder(), recipe.chemicalAmount()))
                ).setSlotName("chemical");
            }
        });

        // An empty result skips the output slot entirely, so the layout then shows inputs only.
        final ItemStack result = recipe.resultStack();
        if (!result.isEmpty()) {
            initItem(builder, RecipeIngredientRole.OUTPUT, outputSlot, List.of(result))
                    .setSlotName("output");
        }
    }

    /**
     * Converts an item id to a stack of one; null or air maps to ItemStack.EMPTY, so no stack of
     * air is ever built.
     */
    private static ItemStack stack(final ResourceLocation id) {
        final Item item = BuiltInRegistries.ITEM.get(id);
        return item == null || item == Items.AIR
                ? ItemStack.EMPTY
                : new ItemStack(item);
    }
}
