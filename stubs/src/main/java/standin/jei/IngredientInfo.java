// Stand-in part of the JEI runtime (no library class): an information page added for one ingredient, with its description lines.
package standin.jei;

import java.util.List;
import mezz.jei.api.ingredients.IIngredientType;
import net.minecraft.network.chat.Component;

public record IngredientInfo(IIngredientType<?> type, Object ingredient, List<Component> description) {
}
