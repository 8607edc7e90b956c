/*
 * Shows a quantum materializing recipe in JEI as one item input, two small chemical gauges, a
 * fixed progress arrow and an item output on a 176 by 82 area. The constructor places these
 * widgets once and keeps them in fields. setRecipe then binds each recipe's resolved ingredients
 * to those widgets, leaving a widget empty when its id does not resolve. getRegistryName and
 * getCodec let JEI identify and serialize recipes through the holder's id.
 */
package com.pridarex.integration.jei;

import com.mojang.serialization.Codec;
import com.pridarex.recipe.QuantumMaterializingRecipe;
import com.pridarex.registry.ModRegistries;
import com.pridarex.util.ChemicalUtil;

import java.util.List;

import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;
import mekanism.client.gui.element.gauge.GaugeType;
import mekanism.client.gui.element.gauge.GuiChemicalGauge;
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

public final class QuantumMaterializerJeiCategory extends BaseRecipeCategory<RecipeHolder<QuantumMaterializingRecipe>> {

    /**
     * The four widgets are stored so that setRecipe can attach ingredients to the same positions
     * the constructor laid out.
     */
    private final GuiSlot inputSlot;
    private final GuiChemicalGauge waterGauge;
    private final GuiChemicalGauge reagentGauge;
    private final GuiSlot outputSlot;

    public QuantumMaterializerJeiCategory(IGuiHelper guiHelper) {
        super(
                guiHelper,
                PridaRexJeiPlugin.QUANTUM_MATERIALIZING_TYPE,
                Component.translatable("jei.pridarex.quantum_materializing"),
                icon(guiHelper),
                0,
                0,
                176,
                82
        );
        // Coordinates are relative to the category area: input at x 12, gauges at x 48 and 76,
        // arrow at x 105, output at x 148.
        inputSlot = addSlot(SlotType.INPUT, 12, 32);
        // Dummy gauges only draw the frame; the shown contents come from the chemical stacks given
        // in setRecipe. INPUT_1 and INPUT_2 tag the two gauges as separate inputs.
        waterGauge = addElement(GuiChemicalGauge.getDummy(GaugeType.SMALL.with(DataType.INPUT_1), this, 48, 25));
        reagentGauge = addElement(GuiChemicalGauge.getDummy(GaugeType.SMALL.with(DataType.INPUT_2), this, 76, 25));
        addConstantProgress(ProgressType.LARGE_RIGHT, 105, 35);
        outputSlot = addSlot(SlotType.OUTPUT, 148, 32);
    }

    /**
     * The category icon is the quantum materializer item drawn as an ingredient.
     */
    private static IDrawable icon(IGuiHelper guiHelper) {
        return guiHelper.createDrawableIngredient(VanillaTypes.ITEM_STACK, new ItemStack(ModRegistries.QUANTUM_MATERIALIZER_ITEM.get()));
    }

    @Override
    public ResourceLocation getRegistryName(RecipeHolder<QuantumMaterializingRecipe> recipe) {
        return recipe.id();
    }

    /**
     * The helper's generic recipe-holder codec is returned as the codec for this holder type, and
     * the unchecked warning from that generic conversion is suppressed.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Codec<RecipeHolder<QuantumMaterializingRecipe>> getCodec(ICodecHelper codecHelper, IRecipeManager recipeManager) {
        return codecHelper.getRecipeHolderCodec();
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, RecipeHolder<QuantumMaterializingRecipe> holder, IFocusGroup focuses) {
        QuantumMaterializingRecipe recipe = holder.value();
        // BuiltInRegistries.ITEM is a defaulted registry, so an unknown id yields air rather than
        // null. The check therefore skips both cases and leaves the input slot empty.
        Item item = BuiltInRegistries.ITEM.get(recipe.itemInput());
        if (item != null && item != Items.AIR) {
            // Slot names let JEI and other callers refer to each ingredient slot by a fixed key
            // instead of by position.
            initItem(builder, RecipeIngredientRole.INPUT, inputSlot, List.of(new ItemStack(item))).setSlotName("item");
        }
        // The chemical is shown only when its id resolves to a non-empty chemical. Its amount
        // comes from nuclearWaterAmount and is drawn in the gauge held as waterGauge.
        Chemical baseChemical = ChemicalUtil.byId(recipe.baseChemicalInput());
        if (baseChemical != null && !baseChemical.isEmptyType()) {
            initChemical(builder, RecipeIngredientRole.INPUT, waterGauge, List.of(new ChemicalStack(baseChemical.getAsHolder(), recipe.nuclearWaterAmount())))
                    .setSlotName("base_chemical");
        }
        // The reagent follows the same resolve-and-skip rule and uses the recipe's chemicalAmount.
        Chemical reagent = ChemicalUtil.byId(recipe.chemicalInput());
        if (reagent != null && !reagent.isEmptyType()) {
            initChemical(builder, RecipeIngredientRole.INPUT, reagentGauge, List.of(new ChemicalStack(reagent.getAsHolder(), recipe.chemicalAmount())))
                    .setSlotName("reagent");
        }
        // An empty result stack leaves the output slot blank instead of registering an empty
        // output.
        ItemStack result = recipe.resultStack();
        if (!result.isEmpty()) {
            initItem(builder, RecipeIngredientRole.OUTPUT, outputSlot, List.of(result)).setSlotName("output");
        }
    }
}
