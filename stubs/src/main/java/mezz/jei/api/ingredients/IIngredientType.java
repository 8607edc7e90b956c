// Stand-in for JEI's IIngredientType: names a kind of ingredient (item stacks, fluid stacks, chemicals) by its class.
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();

    default String getUid() {
        return getIngredientClass().getName();
    }
}
