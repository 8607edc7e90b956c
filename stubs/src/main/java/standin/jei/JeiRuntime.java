// Stand-in JEI runtime (no library class): constructs the @JeiPlugin classes and calls their register methods, keeping what they register.
package standin.jei;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.helpers.ICodecHelper;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.transfer.IRecipeTransferInfo;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import org.jetbrains.annotations.Nullable;

/**
 * Start with {@link #start(List, ClassLoader, Supplier)} (plugin class names, as the loader found them
 * by their @JeiPlugin annotation) or {@link #run(List, Supplier)} (plugin instances). Each plugin is
 * called in JEI's order: categories, recipe catalysts, recipes, recipe transfer handlers, GUI handlers.
 */
public final class JeiRuntime implements IRecipeManager, IJeiHelpers {
    /** The focus group JEI lays a recipe out with when nothing is looked up. */
    public static final IFocusGroup NO_FOCUS = () -> true;

    @Nullable
    private static JeiRuntime current;

    private final List<IModPlugin> plugins;
    private final GuiHelper guiHelper = new GuiHelper();
    private final CodecHelper codecHelper;
    private final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();
    private final List<IRecipeTransferInfo<?, ?>> transferHandlers = new ArrayList<>();
    private final List<ClickArea> clickAreas = new ArrayList<>();
    private final List<IngredientInfo> ingredientInfos = new ArrayList<>();

    private JeiRuntime(List<? extends IModPlugin> plugins, Supplier<RecipeManager> recipeManager) {
        this.plugins = List.copyOf(plugins);
        this.codecHelper = new CodecHelper(recipeManager);
    }

    // ---- start ------------------------------------------------------------------------------

    /**
     * Loads and constructs (no-argument constructor, as JEI requires) each named @JeiPlugin class,
     * then runs them. recipeManager answers the client's recipe manager (for the recipe holder codec).
     */
    public static JeiRuntime start(List<String> pluginClassNames, ClassLoader loader, Supplier<RecipeManager> recipeManager) {
        List<IModPlugin> plugins = new ArrayList<>();
        for (String name : pluginClassNames) {
            try {
                Class<?> cls = Class.forName(name, true, loader);
                if (!IModPlugin.class.isAssignableFrom(cls)) {
                    throw new IllegalStateException("@JeiPlugin class " + name + " does not implement IModPlugin");
                }
                Constructor<?> constructor = cls.getDeclaredConstructor();
                constructor.setAccessible(true);
                plugins.add((IModPlugin) constructor.newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot construct JEI plugin " + name + ": " + e, e);
            }
        }
        return run(plugins, recipeManager);
    }

    /** Calls the plugins' register methods; the runtime is then also answered by {@link #get()}. */
    public static JeiRuntime run(List<? extends IModPlugin> plugins, Supplier<RecipeManager> recipeManager) {
        JeiRuntime runtime = new JeiRuntime(plugins, recipeManager);
        runtime.register();
        synchronized (JeiRuntime.class) {
            current = runtime;
        }
        return runtime;
    }

    /** The runtime last started, or null. */
    @Nullable
    public static synchronized JeiRuntime get() {
        return current;
    }

    private void register() {
        Registrations registrations = new Registrations();
        callPlugins("registering categories", p -> p.registerCategories(registrations));
        callPlugins("registering recipe catalysts", p -> p.registerRecipeCatalysts(registrations));
        callPlugins("registering recipes", p -> p.registerRecipes(registrations));
        callPlugins("registering recipe transfer handlers", p -> p.registerRecipeTransferHandlers(registrations));
        callPlugins("registering gui handlers", p -> p.registerGuiHandlers(registrations));
    }

    private void callPlugins(String phase, Consumer<IModPlugin> call) {
        for (IModPlugin plugin : plugins) {
            try {
                call.accept(plugin);
            } catch (RuntimeException e) {
                throw new IllegalStateException("JEI plugin " + plugin.getPluginUid() + " failed while " + phase + ": " + e, e);
            }
        }
    }

    // ---- what was registered ----------------------------------------------------------------

    public List<ResourceLocation> pluginUids() {
        return plugins.stream().map(IModPlugin::getPluginUid).toList();
    }

    /** The categories by recipe type, in registration order. */
    public Map<RecipeType<?>, IRecipeCategory<?>> categories() {
        return Collections.unmodifiableMap(categories);
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<IRecipeCategory<T>> category(RecipeType<T> type) {
        return Optional.ofNullable((IRecipeCategory<T>) categories.get(type));
    }

    /** The recipe types that have recipes, with the recipes (copies of the lists the plugins added). */
    public Map<RecipeType<?>, List<Object>> recipes() {
        return Collections.unmodifiableMap(recipes);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> recipes(RecipeType<T> type) {
        return Collections.unmodifiableList((List<T>) recipes.getOrDefault(type, List.of()));
    }

    /** The catalysts by recipe type, in registration order. */
    public Map<RecipeType<?>, List<ItemStack>> catalysts() {
        return Collections.unmodifiableMap(catalysts);
    }

    public List<ItemStack> catalysts(RecipeType<?> type) {
        return Collections.unmodifiableList(catalysts.getOrDefault(type, List.of()));
    }

    /** The recipe types an item is a catalyst for. */
    public List<RecipeType<?>> catalystTypes(ItemStack stack) {
        List<RecipeType<?>> types = new ArrayList<>();
        catalysts.forEach((type, stacks) -> {
            if (stacks.stream().anyMatch(catalyst -> ItemStack.isSameItemSameComponents(catalyst, stack))) types.add(type);
        });
        return types;
    }

    /** The recipe types opened by a click at the position (relative to the GUI origin) on a screen of this class. */
    public List<RecipeType<?>> clickAreaTypes(Class<?> screenClass, double relativeX, double relativeY) {
        List<RecipeType<?>> types = new ArrayList<>();
        for (ClickArea area : clickAreas) {
            if (area.screenClass().isAssignableFrom(screenClass) && area.contains(relativeX, relativeY)) types.addAll(area.recipeTypes());
        }
        return types;
    }

    public List<IRecipeTransferInfo<?, ?>> transferHandlers() { return Collections.unmodifiableList(transferHandlers); }

    /** The description lines of the information pages shown for an item stack. */
    public List<Component> ingredientInfo(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        for (IngredientInfo info : ingredientInfos) {
            if (info.ingredient() instanceof ItemStack page && ItemStack.isSameItemSameComponents(page, stack)) lines.addAll(info.description());
        }
        return lines;
    }

    // ---- using it ---------------------------------------------------------------------------

    /** Lays the recipe out with its type's category, recording the slots. */
    public <T> RecordingLayoutBuilder layout(RecipeType<T> type, T recipe) {
        IRecipeCategory<T> category = category(type)
                .orElseThrow(() -> new IllegalArgumentException("No JEI category for " + type.getUid()));
        RecordingLayoutBuilder builder = new RecordingLayoutBuilder();
        category.setRecipe(builder, recipe, NO_FOCUS);
        return builder;
    }

    /** The layouts of every registered recipe of the type, in order. */
    public <T> List<RecordingLayoutBuilder> layouts(RecipeType<T> type) {
        return recipes(type).stream().map(recipe -> layout(type, recipe)).toList();
    }

    /**
     * The transfer handler JEI would use for this open menu and recipe type: registered for exactly
     * the menu's class and this type, and for the menu's MenuType when it names one.
     */
    @SuppressWarnings("unchecked")
    public <C extends AbstractContainerMenu, R> Optional<IRecipeTransferInfo<C, R>> transferHandler(C menu, RecipeType<R> type) {
        for (IRecipeTransferInfo<?, ?> info : transferHandlers) {
            if (info.getContainerClass() != menu.getClass() || !info.getRecipeType().equals(type)) continue;
            Optional<? extends MenuType<?>> menuType = info.getMenuType();
            if (menuType.isPresent() && menuType.get() != menu.getType()) continue;
            return Optional.of((IRecipeTransferInfo<C, R>) info);
        }
        return Optional.empty();
    }

    /** The menu slots the recipe's inputs would be moved into, or empty when no handler takes the recipe. */
    public <C extends AbstractContainerMenu, R> Optional<List<Slot>> recipeSlots(C menu, RecipeType<R> type, R recipe) {
        return transferHandler(menu, type)
                .filter(info -> info.canHandle(menu, recipe))
                .map(info -> info.getRecipeSlots(menu, recipe));
    }

    /** The menu slots ingredients would be taken from, or empty when no handler takes the recipe. */
    public <C extends AbstractContainerMenu, R> Optional<List<Slot>> inventorySlots(C menu, RecipeType<R> type, R recipe) {
        return transferHandler(menu, type)
                .filter(info -> info.canHandle(menu, recipe))
                .map(info -> info.getInventorySlots(menu, recipe));
    }

    @Override
    public IGuiHelper getGuiHelper() { return guiHelper; }

    @Override
    public ICodecHelper getCodecHelper() { return codecHelper; }

    /** One line per category (recipes, catalysts), then the other counts. */
    public String summary() {
        StringBuilder out = new StringBuilder();
        out.append("plugins ").append(pluginUids()).append('\n');
        categories.forEach((type, category) -> out.append("    category ").append(type.getUid())
                .append(": ").append(recipes.getOrDefault(type, List.of()).size()).append(" recipes, ")
                .append(catalysts.getOrDefault(type, List.of()).size()).append(" catalysts\n"));
        out.append("    catalysts for ").append(catalysts.size()).append(" recipe types, ")
                .append(transferHandlers.size()).append(" transfer handlers, ")
                .append(clickAreas.size()).append(" click areas, ")
                .append(ingredientInfos.size()).append(" information pages");
        return out.toString();
    }

    // ---- the registrations handed to plugins ------------------------------------------------

    private final class Registrations implements IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration,
            IRecipeTransferRegistration, IGuiHandlerRegistration {

        @Override
        public IJeiHelpers getJeiHelpers() {
            return JeiRuntime.this;
        }

        @Override
        public void addRecipeCategories(IRecipeCategory<?>... recipeCategories) {
            for (IRecipeCategory<?> category : recipeCategories) {
                RecipeType<?> type = category.getRecipeType();
                if (categories.containsKey(type)) {
                    throw new IllegalArgumentException("A RecipeCategory with this RecipeType has already been registered: " + type.getUid());
                }
                categories.put(type, category);
            }
        }

        @Override
        public <T> void addRecipes(RecipeType<T> recipeType, List<T> list) {
            recipes.computeIfAbsent(recipeType, type -> new ArrayList<>()).addAll(list);
        }

        @Override
        public <T> void addIngredientInfo(T ingredient, IIngredientType<T> ingredientType, Component... descriptionComponents) {
            if (descriptionComponents.length == 0) throw new IllegalArgumentException("An information page needs at least one line");
            Object kept = ingredient instanceof ItemStack stack ? stack.copy() : ingredient;
            ingredientInfos.add(new IngredientInfo(ingredientType, kept, List.of(descriptionComponents)));
        }

        @Override
        public void addRecipeCatalyst(ItemStack ingredient, RecipeType<?>... recipeTypes) {
            if (recipeTypes.length == 0) throw new IllegalArgumentException("A catalyst needs at least one recipe type");
            for (RecipeType<?> type : recipeTypes) catalysts.computeIfAbsent(type, t -> new ArrayList<>()).add(ingredient.copy());
        }

        @Override
        public <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(Class<? extends C> containerClass, @Nullable MenuType<C> menuType,
                RecipeType<R> recipeType, int recipeSlotStart, int recipeSlotCount, int inventorySlotStart, int inventorySlotCount) {
            addRecipeTransferHandler(new BasicRecipeTransferInfo<>(containerClass, menuType, recipeType,
                    recipeSlotStart, recipeSlotCount, inventorySlotStart, inventorySlotCount));
        }

        @Override
        public <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(IRecipeTransferInfo<C, R> info) {
            transferHandlers.add(info);
        }

        @Override
        public <T extends AbstractContainerScreen<?>> void addRecipeClickArea(Class<? extends T> guiContainerClass, int xPos, int yPos,
                int width, int height, RecipeType<?>... recipeTypes) {
            if (recipeTypes.length == 0) throw new IllegalArgumentException("A click area needs at least one recipe type");
            clickAreas.add(new ClickArea(guiContainerClass, xPos, yPos, width, height, List.copyOf(Arrays.asList(recipeTypes))));
        }
    }
}
