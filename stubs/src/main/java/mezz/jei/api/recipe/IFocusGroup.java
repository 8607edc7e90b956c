// Stand-in for JEI's IFocusGroup: the ingredients the player is looking up (the stand-in runtime lays recipes out with none).
package mezz.jei.api.recipe;

public interface IFocusGroup {
    boolean isEmpty();
}
