// Stand-in for AE2's StorageCell: the inventory of one storage cell item, as ME storage with a fill state.
package appeng.api.storage.cells;

import appeng.api.storage.MEStorage;

public interface StorageCell extends MEStorage {
    CellState getStatus();

    /** Power drawn per tick while the cell sits in a drive. */
    double getIdleDrain();

    default boolean canFitInsideCell() {
        return false;
    }

    /** Writes cached changes back to the cell item. */
    void persist();
}
