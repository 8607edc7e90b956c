// Stand-in for Mekanism's IFluidContainerManager: a tile whose container slots fill, empty, or both.
package mekanism.common.tile.interfaces;

public interface IFluidContainerManager {

    ContainerEditMode getContainerEditMode();

    void setContainerEditMode(ContainerEditMode mode);

    enum ContainerEditMode {
        BOTH,
        FILL,
        EMPTY;

        private static final ContainerEditMode[] MODES = values();

        public static ContainerEditMode byIndex(int index) {
            return MODES[Math.floorMod(index, MODES.length)];
        }
    }
}
