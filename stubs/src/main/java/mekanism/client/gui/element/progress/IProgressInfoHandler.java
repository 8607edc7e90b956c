// Stand-in for Mekanism's IProgressInfoHandler: how far a progress element is filled (0 to 1).
package mekanism.client.gui.element.progress;

@FunctionalInterface
public interface IProgressInfoHandler {

    double getProgress();

    default boolean isActive() {
        return true;
    }
}
