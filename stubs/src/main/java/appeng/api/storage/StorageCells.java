// Stand-in for AE2's StorageCells: the registry of cell handlers, asked in registration order for a cell item's inventory.
package appeng.api.storage;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import appeng.api.storage.cells.ICellHandler;
import appeng.api.storage.cells.ISaveProvider;
import appeng.api.storage.cells.StorageCell;

import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public final class StorageCells {
    private static final List<ICellHandler> HANDLERS = new CopyOnWriteArrayList<>();

    private StorageCells() {
    }

    /** Adding the same handler twice is an error, as in AE2. */
    public static synchronized void addCellHandler(ICellHandler handler) {
        Objects.requireNonNull(handler, "handler");
        if (HANDLERS.contains(handler)) {
            throw new IllegalArgumentException("Cell handler already registered: " + handler);
        }
        HANDLERS.add(handler);
    }

    public static boolean isCellHandled(ItemStack stack) {
        return getHandler(stack) != null;
    }

    /** The first registered handler that says the stack is a cell, or null. */
    @Nullable
    public static ICellHandler getHandler(ItemStack stack) {
        if (stack.isEmpty()) {
            return null;
        }
        for (ICellHandler handler : HANDLERS) {
            if (handler.isCell(stack)) {
                return handler;
            }
        }
        return null;
    }

    /** The stack's cell inventory from its handler, reporting changes to host; null if no handler takes it. */
    @Nullable
    public static StorageCell getCellInventory(ItemStack stack, @Nullable ISaveProvider host) {
        ICellHandler handler = getHandler(stack);
        return handler == null ? null : handler.getCellInventory(stack, host);
    }
}
