// Stand-in for Mekanism's IHasDumpButton: a tile whose GUI can dump (void) its stored contents.
package mekanism.common.tile.interfaces;

public interface IHasDumpButton {

    void dump();
}
