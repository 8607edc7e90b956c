// Stand-in (no library class): a plain ME drive: slots holding cell items, each opened through StorageCells, together one ME storage.
package standin.ae2;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;
import appeng.api.storage.StorageCells;
import appeng.api.storage.cells.CellState;
import appeng.api.storage.cells.ISaveProvider;
import appeng.api.storage.cells.StorageCell;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public final class MeDrive implements MEStorage, ISaveProvider {
    /** AE2's drive has ten cell slots. */
    public static final int DEFAULT_SLOTS = 10;

    private final ItemStack[] cells;
    private int saveCount;

    public MeDrive() {
        this(DEFAULT_SLOTS);
    }

    public MeDrive(int slots) {
        cells = new ItemStack[slots];
        java.util.Arrays.fill(cells, ItemStack.EMPTY);
    }

    public int getSlots() {
        return cells.length;
    }

    /** Puts the cell into the first empty slot; the slot, or -1 if it is not a cell or the drive is full. */
    public int insertCell(ItemStack cell) {
        if (!StorageCells.isCellHandled(cell)) {
            return -1;
        }
        for (int slot = 0; slot < cells.length; slot++) {
            if (cells[slot].isEmpty()) {
                cells[slot] = cell;
                return slot;
            }
        }
        return -1;
    }

    public ItemStack removeCell(int slot) {
        ItemStack removed = cells[slot];
        cells[slot] = ItemStack.EMPTY;
        return removed;
    }

    /** The slot's cell inventory as its handler opens it (changes reported to this drive), or null. */
    @Nullable
    public StorageCell getCellInventory(int slot) {
        return cells[slot].isEmpty() ? null : StorageCells.getCellInventory(cells[slot], this);
    }

    /** ABSENT for an empty slot (or an item no handler opens), else the cell's own state. */
    public CellState getCellStatus(int slot) {
        StorageCell cell = getCellInventory(slot);
        return cell == null ? CellState.ABSENT : cell.getStatus();
    }

    /** The sum of the idle drain of the cells in the drive. */
    public double getIdleDrain() {
        double total = 0;
        for (int slot = 0; slot < cells.length; slot++) {
            StorageCell cell = getCellInventory(slot);
            if (cell != null) {
                total += cell.getIdleDrain();
            }
        }
        return total;
    }

    /** How many times a cell reported a change (AE2's drive would mark itself for saving). */
    public int getSaveCount() {
        return saveCount;
    }

    @Override
    public void saveChanges() {
        saveCount++;
    }

    @Override
    public boolean isPreferredStorageFor(AEKey what, IActionSource source) {
        for (int slot = 0; slot < cells.length; slot++) {
            StorageCell cell = getCellInventory(slot);
            if (cell != null && cell.isPreferredStorageFor(what, source)) {
                return true;
            }
        }
        return false;
    }

    /** Cells that prefer the key are filled first, then the others, each in slot order. */
    @Override
    public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
        MEStorage.checkPreconditions(what, amount, mode, source);
        long inserted = 0;
        for (boolean preferredPass : new boolean[] {true, false}) {
            for (int slot = 0; slot < cells.length && inserted < amount; slot++) {
                StorageCell cell = getCellInventory(slot);
                if (cell != null && cell.isPreferredStorageFor(what, source) == preferredPass) {
                    inserted += cell.insert(what, amount - inserted, mode, source);
                }
            }
        }
        return inserted;
    }

    @Override
    public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
        MEStorage.checkPreconditions(what, amount, mode, source);
        long extracted = 0;
        for (int slot = 0; slot < cells.length && extracted < amount; slot++) {
            StorageCell cell = getCellInventory(slot);
            if (cell != null) {
                extracted += cell.extract(what, amount - extracted, mode, source);
            }
        }
        return extracted;
    }

    @Override
    public void getAvailableStacks(KeyCounter out) {
        for (int slot = 0; slot < cells.length; slot++) {
            StorageCell cell = getCellInventory(slot);
            if (cell != null) {
                cell.getAvailableStacks(out);
            }
        }
    }

    @Override
    public Component getDescription() {
        return Component.literal("ME Drive");
    }
}
