// Stand-in for Mekanism's InputIngredient: a recipe input that matches stacks of a type and says how much it needs.
package mekanism.api.recipes.ingredients;

import java.util.function.Predicate;

public interface InputIngredient<TYPE> extends Predicate<TYPE> {

    /** Whether the stack matches in type and has at least the needed amount. */
    @Override
    boolean test(TYPE stack);

    /** Whether the stack matches in type, whatever its amount. */
    boolean testType(TYPE stack);

    /** How much of this stack one operation uses (0 when it does not match). */
    long getNeededAmount(TYPE stack);
}
