// Stand-in for AE2's ISaveProvider: the holder of a cell (a drive) that a cell tells when its contents changed.
package appeng.api.storage.cells;

public interface ISaveProvider {
    void saveChanges();
}
