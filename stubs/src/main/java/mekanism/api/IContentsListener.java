// Stand-in for Mekanism's IContentsListener: called when a tank, slot or container changes.
package mekanism.api;

@FunctionalInterface
public interface IContentsListener {
    void onContentsChanged();
}
