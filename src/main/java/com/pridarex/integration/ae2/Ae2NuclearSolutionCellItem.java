/*
 * Makes the nuclear solution cell usable as an AE2 storage cell for Mekanism chemicals. One
 * NuclearCellHandler is registered with AE2, guarded by a flag. For each cell stack it creates a
 * NuclearCellInventory, which reads and writes chemicals through the item's chemical handler,
 * obtained from the stack on every access. The inventory caps the total stored amount at the
 * item's capacity and the distinct chemicals at MAX_TYPES. It also reports status and an idle
 * drain tiered by capacity, and tells the host to save after each executed change.
 */
package com.pridarex.integration.ae2;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.stacks.AEKey;
import appeng.api.stacks.KeyCounter;
import appeng.api.storage.MEStorage;
import appeng.api.storage.StorageCells;
import appeng.api.storage.cells.CellState;
import appeng.api.storage.cells.ICellHandler;
import appeng.api.storage.cells.ISaveProvider;
import appeng.api.storage.cells.StorageCell;

import com.pridarex.item.NuclearSolutionCellItem;

import me.ramidzkh.mekae2.ae2.MekanismKey;

import mekanism.api.Action;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class Ae2NuclearSolutionCellItem extends NuclearSolutionCellItem {
  /**
   * insert refuses a new chemical once this many tanks hold something; a chemical already stored
   * can still be topped up.
   */
  private static final int MAX_TYPES = 63;
  private static final ICellHandler CELL_HANDLER = new NuclearCellHandler();
  private static boolean handlerRegistered;

  public Ae2NuclearSolutionCellItem(Item.Properties properties, long capacityMb) {
    super(properties, capacityMb);
  }

  /**
   * Synchronized together with the flag, so repeated calls add the handler to AE2 only once.
   */
  public static synchronized void registerCellHandler() {
    if (!handlerRegistered) {
      StorageCells.addCellHandler(CELL_HANDLER);
      handlerRegistered = true;
    }
  }

  /**
   * Tiers by capacity: 256,000 gives 1.0, 300,000 gives 1.5, 1,024,000 gives 2.0, and anything
   * larger gives 2.5.
   */
  private static double idleDrainFor(long capacityMb) {
    if (capacityMb <= 256_000L) {
      return 1.0D;
    }
    if (capacityMb <= 512_000L) {
      return 1.5D;
    }
    if (capacityMb <= 1_024_000L) {
      return 2.0D;
    }
    return 2.5D;
  }

  private static final class NuclearCellHandler implements ICellHandler {
    @Override
    public boolean isCell(ItemStack stack) {
      // Matches only this AE2 subclass, not plain NuclearSolutionCellItem stacks.
      return !stack.isEmpty() && stack.getItem() instanceof Ae2NuclearSolutionCellItem;
    }

    @Nullable
    @Override
    public StorageCell getCellInventory(ItemStack stack, @Nullable ISaveProvider host) {
      // Returns null for any other item, which AE2 takes as no cell inventory.
      return stack.getItem() instanceof Ae2NuclearSolutionCellItem item ? new NuclearCellInventory(stack, item, host) : null;
    }
  }

  private static final class NuclearCellInventory implements StorageCell {
    private final ItemStack stack;
    private final Ae2NuclearSolutionCellItem item;
    @Nullable
    private final ISaveProvider host;

    private NuclearCellInventory(ItemStack stack, Ae2NuclearSolutionCellItem item, @Nullable ISaveProvider host) {
      this.stack = stack;
      this.item = item;
      this.host = host;
    }

    private IChemicalHandler chemicals() {
      // Called afresh on every access, so the inventory keeps no copy of the contents of its own.
      return item.createChemicalHandler(stack);
    }

    @Nullable
    private static MekanismKey asChemicalKey(AEKey key) {
      return key instanceof MekanismKey mekanismKey ? mekanismKey : null;
    }

    private int storedTypes() {
      IChemicalHandler handler = chemicals();
      int types = 0;
      for (int tank = 0; tank < handler.getChemicalTanks(); tank++) {
        ChemicalStack stored = handler.getChemicalInTank(tank);
        if (!stored.isEmpty() && stored.getAmount() > 0L) {
          types++;
        }
      }
      return types;
    }

    private long storedAmount() {
      IChemicalHandler handler = chemicals();
      long total = 0L;
      for (int tank = 0; tank < handler.getChemicalTanks(); tank++) {
        ChemicalStack stored = handler.getChemicalInTank(tank);
        if (!stored.isEmpty() && stored.getAmount() > 0L) {
          long next = total + stored.getAmount();
          // If the sum overflows and wraps below the running total, it pins at Long.MAX_VALUE
          // instead of going negative.
          total = next < total ? Long.MAX_VALUE : next;
        }
      }
      return total;
    }

    private boolean contains(AEKey requested) {
      MekanismKey key = asChemicalKey(requested);
      if (key == null) {
        return false;
      }
      ChemicalStack wanted = key.getStack();
      IChemicalHandler handler = chemicals();
      for (int tank = 0; tank < handler.getChemicalTanks(); tank++) {
        ChemicalStack stored = handler.getChemicalInTank(tank);
        // Matches by chemical type regardless of amount.
        if (!stored.isEmpty() && ChemicalStack.isSameChemical(stored, wanted)) {
          return true;
        }
      }
      return false;
    }

    private void changed() {
      // Without a host, changes are made but no save is signalled.
      if (host != null) {
        host.saveChanges();
      }
    }

    @Override
    public void persist() {
    }

    @Override
    public boolean isPreferredStorageFor(AEKey what, IActionSource source) {
      // Preferred for any chemical it already holds, which steers more of the same chemical to
      // this cell.
      return contains(what);
    }

    @Override
    public long insert(AEKey what, long amount, Actionable mode, IActionSource source) {
      MEStorage.checkPreconditions(what, amount, mode, source);
      if (amount == 0L) {
        return 0L;
      }

      MekanismKey key = asChemicalKey(what);
      if (key == null) {
        return 0L;
      }
      ChemicalStack chemical = key.getStack();
      if (chemical.isEmpty()) {
        return 0L;
      }

      // A chemical already present bypasses the type cap.
      boolean alreadyStored = contains(what);
      if (!alreadyStored && storedTypes() >= MAX_TYPES) {
        return 0L;
      }

      // Clamps to free space. For example, capacity 256,000 with 250,000 stored and a request of
      // 10,000 offers 6,000. The result is then whatever the handler took, which is the offer
      // minus its remainder.
      long free = Math.max(0L, item.capacityMb() - storedAmount());
      long requested = Math.min(amount, free);
      if (requested <= 0L) {
        return 0L;
      }

      IChemicalHandler handler = chemicals();
      // AE2's MODULATE maps to Mekanism EXECUTE, and anything else to SIMULATE.
      ChemicalStack remainder = handler.insertChemical(chemical.copyWithAmount(requested), mode == Actionable.MODULATE ? Action.EXECUTE : Action.SIMULATE);
      long inserted = requested - (remainder.isEmpty() ? 0L : remainder.getAmount());
      if (inserted > 0L && mode == Actionable.MODULATE) {
        changed();
      }
      return Math.max(0L, inserted);
    }

    @Override
    public long extract(AEKey what, long amount, Actionable mode, IActionSource source) {
      MEStorage.checkPreconditions(what, amount, mode, source);
      if (amount == 0L) {
        return 0L;
      }

      MekanismKey key = asChemicalKey(what);
      if (key == null) {
        return 0L;
      }
      ChemicalStack chemical = key.getStack();
      if (chemical.isEmpty()) {
        return 0L;
      }

      // The full requested amount is passed on; the handler alone limits how much comes out.
      ChemicalStack extracted = chemicals().extractChemical(chemical.copyWithAmount(amount), mode == Actionable.MODULATE ? Action.EXECUTE : Action.SIMULATE);
      long extractedAmount = extracted.isEmpty() ? 0L : extracted.getAmount();
      if (extractedAmount > 0L && mode == Actionable.MODULATE) {
        changed();
      }
      return extractedAmount;
    }

    @Override
    public void getAvailableStacks(KeyCounter out) {
      IChemicalHandler handler = chemicals();
      for (int tank = 0; tank < handler.getChemicalTanks(); tank++) {
        ChemicalStack stored = handler.getChemicalInTank(tank);
        if (!stored.isEmpty() && stored.getAmount() > 0L) {
          // The key is built from a 1-unit copy because it identifies only the chemical; the real
          // amount goes to the counter separately.
          MekanismKey key = MekanismKey.of(stored.copyWithAmount(1L));
          if (key != null) {
            out.add(key, stored.getAmount());
          }
        }
      }
    }

    @Override
    public Component getDescription() {
      return stack.getHoverName();
    }

    @Override
    public CellState getStatus() {
      // Checked in order: empty, then full by amount, then types full. A cell that is both at
      // capacity and at MAX_TYPES therefore reports FULL.
      long stored = storedAmount();
      if (stored <= 0L) {
        return CellState.EMPTY;
      }
      if (stored >= item.capacityMb()) {
        return CellState.FULL;
      }
      if (storedTypes() >= MAX_TYPES) {
        return CellState.TYPES_FULL;
      }
      return CellState.NOT_EMPTY;
    }

    @Override
    public double getIdleDrain() {
      return idleDrainFor(item.capacityMb());
    }

    @Override
    public boolean canFitInsideCell() {
      // True only when no chemical is stored.
      return storedAmount() == 0L;
    }
  }
}
