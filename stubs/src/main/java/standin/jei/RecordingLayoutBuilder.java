// Stand-in part of the JEI runtime (no library class): an IRecipeLayoutBuilder that keeps the slots a category lays out, in order.
package standin.jei;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.recipe.RecipeIngredientRole;

public final class RecordingLayoutBuilder implements IRecipeLayoutBuilder {
    private final List<RecordedSlot> slots = new ArrayList<>();

    @Override
    public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
        RecordedSlot slot = new RecordedSlot(role, x, y);
        slots.add(slot);
        return slot;
    }

    /** Every slot, in the order the category added them. */
    public List<RecordedSlot> slots() {
        return Collections.unmodifiableList(slots);
    }

    public List<RecordedSlot> slots(RecipeIngredientRole role) {
        return slots.stream().filter(slot -> slot.role() == role).toList();
    }

    /** The slot given this name with setSlotName. */
    public Optional<RecordedSlot> slot(String name) {
        return slots.stream().filter(slot -> name.equals(slot.name())).findFirst();
    }

    @Override
    public String toString() {
        return slots.toString();
    }
}
