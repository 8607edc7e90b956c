// Stand-in for JEI's ICodecHelper: codecs JEI uses to save recipes (e.g. bookmarks) by id.
package mezz.jei.api.helpers;

import com.mojang.serialization.Codec;
import net.minecraft.world.item.crafting.RecipeHolder;

public interface ICodecHelper {
    /** Writes a recipe holder as its id; reads an id back from the game's recipe manager. */
    <T extends RecipeHolder<?>> Codec<T> getRecipeHolderCodec();
}
