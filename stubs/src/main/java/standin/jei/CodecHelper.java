// Stand-in part of the JEI runtime (no library class): JEI's ICodecHelper; a recipe holder is written as its id and read back from the recipe manager.
package standin.jei;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.function.Supplier;
import mezz.jei.api.helpers.ICodecHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;

public final class CodecHelper implements ICodecHelper {
    private final Supplier<RecipeManager> recipeManager;

    /** recipeManager answers the (client) recipe manager to read ids from, or null when there is none yet. */
    public CodecHelper(Supplier<RecipeManager> recipeManager) {
        this.recipeManager = recipeManager;
    }

    @Override
    public <T extends RecipeHolder<?>> Codec<T> getRecipeHolderCodec() {
        return ResourceLocation.CODEC.flatXmap(this::<T>lookup, holder -> DataResult.success(holder.id()));
    }

    @SuppressWarnings("unchecked")
    private <T extends RecipeHolder<?>> DataResult<T> lookup(ResourceLocation id) {
        RecipeManager manager = recipeManager.get();
        if (manager == null) return DataResult.error(() -> "No recipe manager to look up recipe " + id);
        return manager.byKey(id)
                .map(holder -> DataResult.success((T) holder))
                .orElseGet(() -> DataResult.error(() -> "Unknown recipe: " + id));
    }
}
