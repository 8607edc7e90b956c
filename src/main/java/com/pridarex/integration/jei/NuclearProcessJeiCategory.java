/*
 * Builds the JEI recipe screen shared by the two nuclear machines, choosing one of two fixed
 * layouts from the machine kind given to the constructor. The constructor places dummy chemical
 * gauges, progress arrows and a full power bar, plus an item output slot for the reprocessor only,
 * and keeps the elements that take ingredients in fields. setRecipe later fills those stored
 * elements from one recipe, so which fields a kind sets decides which parts of a recipe can
 * appear.
 */
package com.pridarex.integration.jei;

import com.mojang.serialization.Codec;
import com.pridarex.blockentity.MachineBlockEntity;
import com.pridarex.recipe.NuclearProcessRecipe;
import com.pridarex.registry.ModRegistries;
import com.pridarex.util.ChemicalUtil;

import java.util.List;

import mekanism.api.chemical.ChemicalStack;
import mekanism.client.gui.element.bar.GuiHorizontalPowerBar;
import mekanism.client.gui.element.bar.GuiVerticalPowerBar;
import mekanism.client.gui.element.gauge.GaugeType;
import mekanism.client.gui.element.gauge.GuiChemicalGauge;
import mekanism.client.gui.element.gauge.GuiGauge;
import mekanism.client.gui.element.progress.ProgressType;
import mekanism.client.gui.element.slot.GuiSlot;
import mekanism.client.gui.element.slot.SlotType;
import mekanism.client.recipe_viewer.RecipeViewerUtils;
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
import mezz.jei.api.recipe.RecipeType;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

/**
 * Shared JEI category for Enricher and Reprocessor — both show on
 * a 176×82 background:
 * <ul>
 * <li>primary and secondary chemical input gauges</li>
 * <li>chemical output gauge</li>
 * <li>enricher: two constant progress arrows and a horizontal power bar</li>
 * <li>reprocessor: item output slot, progress arrow and a vertical power bar</li>
 * </ul>
 */
public final class NuclearProcessJeiCategory extends BaseRecipeCategory<RecipeHolder<NuclearProcessRecipe>> {

	private static final int WIDTH = 176;
	private static final int HEIGHT = 82;

	/**
	 * Kind this instance was built for; setRecipe compares it with each recipe's machine, so a
	 * recipe of the other machine gets no ingredients placed.
	 */
	private final MachineBlockEntity.MachineKind kind;
	private final GuiGauge<?> primaryGauge;
	private final GuiGauge<?> secondaryGauge;
	private final GuiGauge<?> chemicalOutputGauge;
	/**
	 * Stays null for the enricher, whose layout has no item slot; setRecipe tests for null before
	 * placing an item result.
	 */
	private final GuiSlot itemOutputSlot;

	public NuclearProcessJeiCategory(IGuiHelper guiHelper, MachineBlockEntity.MachineKind kind)
	{
		// The type, title and icon helpers are static because they run as arguments to super,
		// before any instance field, including kind, has been assigned.
		super(guiHelper, recipeTypeFor(kind), titleFor(kind), iconFor(guiHelper, kind), 0, 0, WIDTH, HEIGHT);
		this.kind = kind;
		if (kind == MachineBlockEntity.MachineKind.ENRICHER) {
			// Enricher layout: the output gauge sits in the middle at x 79, with the primary input
			// on its left at x 25 and the secondary on its right at x 133; the two small arrows at
			// x 47 and x 101 point from each side toward the middle.
			this.primaryGauge = addElement(
					GuiChemicalGauge.getDummy(GaugeType.STANDARD.with(DataType.INPUT_1), this, 25, 13));
			this.chemicalOutputGauge = addElement(
					GuiChemicalGauge.getDummy(GaugeType.STANDARD.with(DataType.OUTPUT), this, 79, 4));
			this.secondaryGauge = addElement(
					GuiChemicalGauge.getDummy(GaugeType.STANDARD.with(DataType.INPUT_2), this, 133, 13));
			addConstantProgress(ProgressType.SMALL_RIGHT, 47, 39);
			addConstantProgress(ProgressType.SMALL_LEFT, 101, 39);
			addElement(new GuiHorizontalPowerBar(this, RecipeViewerUtils.FULL_BAR, 115, 75));
			this.itemOutputSlot = null;
		} else {
			// Reprocessor layout: both input gauges sit side by side on the left, one arrow leads
			// to the item slot and the small output gauge, and the vertical power bar takes the
			// right edge at x 164 of the 176 wide area.
			this.primaryGauge = addElement(
					GuiChemicalGauge.getDummy(GaugeType.STANDARD.with(DataType.INPUT_1), this, 5, 15));
			this.secondaryGauge = addElement(
					GuiChemicalGauge.getDummy(GaugeType.STANDARD.with(DataType.INPUT_2), this, 28, 15));
			this.itemOutputSlot = addSlot(SlotType.OUTPUT, 116, 40);
			this.chemicalOutputGauge = addElement(
					GuiChemicalGauge.getDummy(GaugeType.SMALL.with(DataType.OUTPUT), this, 140, 45));
			addSimpleProgress(ProgressType.RIGHT, 77, 43);
			addElement(new GuiVerticalPowerBar(this, RecipeViewerUtils.FULL_BAR, 164, 21));
		}
	}

	private static RecipeType<RecipeHolder<NuclearProcessRecipe>> recipeTypeFor(MachineBlockEntity.MachineKind kind)
	{
		return kind == MachineBlockEntity.MachineKind.ENRICHER
				? PridaRexJeiPlugin.ENRICHER_TYPE
				: PridaRexJeiPlugin.REPROCESSOR_TYPE;
	}

	private static Component titleFor(MachineBlockEntity.MachineKind kind)
	{
		return Component.translatable(kind == MachineBlockEntity.MachineKind.ENRICHER
				? "jei.pridarex.nuclear_enricher"
				: "jei.pridarex.nuclear_reprocessor");
	}

	private static IDrawable iconFor(IGuiHelper guiHelper, MachineBlockEntity.MachineKind kind)
	{
		ItemStack stack = new ItemStack(kind == MachineBlockEntity.MachineKind.ENRICHER
				? ModRegistries.NUCLEAR_ENRICHER_ITEM.get()
				: ModRegistries.NUCLEAR_REPROCESSOR_ITEM.get());
		return guiHelper.createDrawableIngredient(VanillaTypes.ITEM_STACK, stack);
	}

	@Override
	public ResourceLocation getRegistryName(RecipeHolder<NuclearProcessRecipe> recipe)
	{
		// Uses the recipe holder's own id as the identity JEI keeps for this recipe.
		return recipe.id();
	}

	@Override
	public Codec<RecipeHolder<NuclearProcessRecipe>> getCodec(ICodecHelper codecHelper, IRecipeManager recipeManager)
	{
		return codecHelper.getRecipeHolderCodec();
	}

	@Override
	public void setRecipe(IRecipeLayoutBuilder builder, RecipeHolder<NuclearProcessRecipe> holder, IFocusGroup focuses)
	{
		NuclearProcessRecipe recipe = holder.value();
		// A mismatched recipe leaves the layout empty rather than placing its ingredients on
		// gauges of the wrong layout; the plugin already splits its lists by machine, so this only
		// matters if a recipe of the other kind is passed here.
		if (recipe.machine() != kind) return;

		// Each chemical is placed only if its id resolves to a non-null, non-empty chemical;
		// otherwise that gauge stays blank and the remaining parts are still laid out. Amounts are
		// taken straight from the recipe.
		var primary = ChemicalUtil.byId(recipe.primaryInput());
		if (primary != null && !primary.isEmptyType()) {
			initChemical(builder, RecipeIngredientRole.INPUT, primaryGauge,
					List.of(new ChemicalStack(primary.getAsHolder(), recipe.primaryAmount())))
					.setSlotName("primary");
		}
		// The secondary input is optional; when absent, the secondary gauge that the layout always
		// creates simply stays empty.
		recipe.secondaryInput().ifPresent(id -> {
			var secondary = ChemicalUtil.byId(id);
			if (secondary != null && !secondary.isEmptyType()) {
				initChemical(builder, RecipeIngredientRole.INPUT, secondaryGauge,
						List.of(new ChemicalStack(secondary.getAsHolder(), recipe.secondaryAmount())))
						.setSlotName("secondary");
			}
		});
		var outCh = recipe.outputChemical();
		if (outCh != null && !outCh.isEmptyType()) {
			initChemical(builder, RecipeIngredientRole.OUTPUT, chemicalOutputGauge,
					List.of(new ChemicalStack(outCh.getAsHolder(), recipe.chemicalOutputAmount())))
					.setSlotName("chemical_output");
		}
		// Item results only exist on the reprocessor layout; an empty stack is skipped too, so a
		// recipe with only a chemical output shows an empty item slot.
		if (itemOutputSlot != null) {
			ItemStack itemResult = recipe.itemResult();
			if (!itemResult.isEmpty()) {
				initItem(builder, RecipeIngredientRole.OUTPUT, itemOutputSlot, List.of(itemResult))
						.setSlotName("item_output");
			}
		}
	}
}
