// Stand-in for Mekanism's BaseRecipeCategory: a JEI category laid out with Mekanism GUI elements, whose slots and gauges place the recipe's ingredients.
package mekanism.client.recipe_viewer.jei;

import java.util.List;
import mekanism.api.chemical.ChemicalStack;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.progress.GuiProgress;
import mekanism.client.gui.element.progress.IProgressInfoHandler;
import mekanism.client.gui.element.progress.ProgressType;
import mekanism.client.gui.element.slot.GuiSlot;
import mekanism.client.gui.element.slot.SlotType;
import mekanism.client.recipe_viewer.RecipeViewerUtils;
import mezz.jei.api.gui.ITickTimer;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.neoforge.NeoForgeTypes;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;
import org.jetbrains.annotations.Nullable;

public abstract class BaseRecipeCategory<RECIPE> implements IRecipeCategory<RECIPE>, IGuiWrapper {

    protected final IGuiHelper guiHelper;
    private final RecipeType<RECIPE> recipeType;
    private final Component title;
    @Nullable
    private final IDrawable icon;
    /** The category shows the area at xOffset, yOffset (in element coordinates) of this width and height. */
    protected final int xOffset;
    protected final int yOffset;
    private final int width;
    private final int height;
    @Nullable
    private ITickTimer timer;

    protected BaseRecipeCategory(IGuiHelper helper, RecipeType<RECIPE> recipeType, Component title, @Nullable IDrawable icon,
            int xOffset, int yOffset, int width, int height) {
        this.guiHelper = helper;
        this.recipeType = recipeType;
        this.title = title;
        this.icon = icon;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.width = width;
        this.height = height;
    }

    @Override
    public RecipeType<RECIPE> getRecipeType() {
        return recipeType;
    }

    @Override
    public Component getTitle() {
        return title;
    }

    @Nullable
    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /** The category's area is the GUI its elements are laid out in. */
    @Override
    public int getXSize() {
        return width;
    }

    @Override
    public int getYSize() {
        return height;
    }

    protected <ELEMENT extends GuiElement> ELEMENT addElement(ELEMENT element) {
        return element;
    }

    /** A slot whose item sits at x, y (the slot's border is one pixel further out). */
    protected GuiSlot addSlot(SlotType type, int x, int y) {
        return addElement(new GuiSlot(type, this, x - 1, y - 1));
    }

    /** An arrow that fills once a second, as the machine's does while working. */
    protected GuiProgress addSimpleProgress(ProgressType type, int x, int y) {
        return addElement(new GuiProgress(getSimpleProgressTimer(), type, this, x, y));
    }

    /** An arrow shown full. */
    protected GuiProgress addConstantProgress(ProgressType type, int x, int y) {
        return addElement(new GuiProgress(RecipeViewerUtils.CONSTANT_PROGRESS, type, this, x, y));
    }

    protected IProgressInfoHandler getSimpleProgressTimer() {
        if (timer == null) timer = guiHelper.createTickTimer(20, 20, false);
        ITickTimer tickTimer = timer;
        return () -> tickTimer.getValue() / (double) tickTimer.getMaxValue();
    }

    /** Places the items in the slot (the item position is one pixel inside the slot's border). */
    protected IRecipeSlotBuilder initItem(IRecipeLayoutBuilder builder, RecipeIngredientRole role, GuiSlot slot, List<ItemStack> stacks) {
        return initItem(builder, role, slot.getRelativeX() + 1, slot.getRelativeY() + 1, stacks);
    }

    protected IRecipeSlotBuilder initItem(IRecipeLayoutBuilder builder, RecipeIngredientRole role, int x, int y, List<ItemStack> stacks) {
        return builder.addSlot(role, x - xOffset, y - yOffset).addItemStacks(stacks);
    }

    /** Places the fluids in the gauge (inside its one-pixel border). */
    protected IRecipeSlotBuilder initFluid(IRecipeLayoutBuilder builder, RecipeIngredientRole role, GuiElement element, List<FluidStack> stacks) {
        return slotIn(builder, role, element).addIngredients(NeoForgeTypes.FLUID_STACK, stacks);
    }

    /** Places the chemicals in the gauge (inside its one-pixel border). */
    protected IRecipeSlotBuilder initChemical(IRecipeLayoutBuilder builder, RecipeIngredientRole role, GuiElement element, List<ChemicalStack> stacks) {
        return slotIn(builder, role, element).addIngredients(MekanismJEI.TYPE_CHEMICAL, stacks);
    }

    private IRecipeSlotBuilder slotIn(IRecipeLayoutBuilder builder, RecipeIngredientRole role, GuiElement element) {
        return builder.addSlot(role, element.getRelativeX() + 1 - xOffset, element.getRelativeY() + 1 - yOffset);
    }
}
