// Stand-in for JEI's RecipeType: identifies a recipe category by uid and recipe class; equal when both match.
package mezz.jei.api.recipe;

import java.util.Objects;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;

/**
 * A recipe category id made of a uid and a recipe class, and equality needs both to match. Every
 * holder type carries RecipeHolder.class, so only their uids tell them apart.
 */
public final class RecipeType<T> {
    private final ResourceLocation uid;
    private final Class<? extends T> recipeClass;

    public RecipeType(ResourceLocation uid, Class<? extends T> recipeClass) {
        this.uid = Objects.requireNonNull(uid, "uid");
        this.recipeClass = Objects.requireNonNull(recipeClass, "recipeClass");
    }

    public static <T> RecipeType<T> create(String nameSpace, String path, Class<? extends T> recipeClass) {
        return new RecipeType<>(ResourceLocation.fromNamespaceAndPath(nameSpace, path), recipeClass);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <R extends Recipe<?>> RecipeType<RecipeHolder<R>> createRecipeHolderType(ResourceLocation uid) {
        return new RecipeType<>(uid, (Class) RecipeHolder.class);
    }

    public ResourceLocation getUid() {
        return uid;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RecipeType<?> other && uid.equals(other.uid) && recipeClass == other.recipeClass;
    }

    @Override
    public int hashCode() {
        return 31 * uid.hashCode() + recipeClass.hashCode();
    }

    @Override
    public String toString() {
        return "RecipeType[uid=" + uid + ", recipeClass=" + recipeClass.getName() + "]";
    }
}
