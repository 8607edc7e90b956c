/*
 * A Mekanism chemical storage item that keeps several different chemicals in one shared capacity,
 * saved in the stack's attached-chemicals data component. The capacity given to the constructor is
 * passed through the config every time it is read, and both the tooltip and the handler use that
 * value. Each handler call reads the component again: duplicate chemicals are merged and the
 * result is trimmed to capacity. Each executed change writes a normalized list back to the same
 * stack. Tanks are the stored chemicals in list order, followed by one empty tank while free room
 * remains.
 */
package com.pridarex.item;

import com.pridarex.config.PridaRexConfig;

import java.util.ArrayList;
import java.util.List;

import mekanism.api.Action;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.common.attachments.containers.chemical.AttachedChemicals;
import mekanism.common.registries.MekanismDataComponents;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.fml.ModList;

public class NuclearSolutionCellItem extends Item implements INuclearSolutionCell {

    /**
     * Base capacity from the constructor; the value actually used is whatever the config returns
     * for it.
     */
    private final long capacityMb;

    public NuclearSolutionCellItem(Properties properties, long capacityMb) {
        super(properties);
        this.capacityMb = capacityMb;
    }

    @Override
    public long capacityMb() {
        // Computed on every call, so a handler built after a config change picks up the new
        // capacity, while a handler already built keeps the value it was given.
        return PridaRexConfig.solutionCellCapacity(capacityMb);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);

        tooltip.add(Component.translatable("tooltip.pridarex.capacity", capacityMb()));

        // readAll merges duplicate chemicals but does not trim, so the total shown is the raw
        // stored sum.
        List<ChemicalStack> stored = StandaloneChemicalHandler.readAll(stack);
        long total = StandaloneChemicalHandler.totalStored(stored);

        // The list is empty when the component is missing or holds only empty stacks.
        if (stored.isEmpty()) {
            tooltip.add(Component.translatable("tooltip.pridarex.cell_empty_multi"));
        } else {
            tooltip.add(Component.translatable("tooltip.pridarex.cell_stored_total", total,
                capacityMb()));
            tooltip.add(Component.translatable("tooltip.pridarex.cell_types", stored.size()));
        }

        // The multi-chemical storage-cell line is shown only when both mod ids are loaded;
        // otherwise the alternative line is shown.
        if (ModList.get().isLoaded("ae2") && ModList.get().isLoaded("appmek")) {
            tooltip.add(Component.translatable("tooltip.pridarex.me_cell_multi"));
        } else {
            tooltip.add(Component.translatable("tooltip.pridarex.me_optional"));
        }
    }

    @Override
    public IChemicalHandler createChemicalHandler(ItemStack stack) {
        // The handler keeps a reference to this stack, so its writes land on this stack's
        // component.
        return new StandaloneChemicalHandler(stack, capacityMb());
    }

    private static final class StandaloneChemicalHandler implements IChemicalHandler {

        private final ItemStack stack;
        private final long capacity;

        private StandaloneChemicalHandler(ItemStack stack, long capacity) {
            this.stack = stack;
            this.capacity = capacity;
        }

        /**
         * Skips null and empty entries and merges entries of the same chemical into the first one
         * seen, keeping its position. For example, [A 100, B 50, A 30] becomes [A 130, B 50].
         * Entries are copied, so the component's stacks are never changed in place, and the
         * returned list is mutable.
         */
        private static List<ChemicalStack> readAll(ItemStack stack) {
            AttachedChemicals attached = stack.get(MekanismDataComponents.ATTACHED_CHEMICALS.get());
            if (attached == null || attached.containers().isEmpty()) {
                return new ArrayList<>();
            }

            List<ChemicalStack> result = new ArrayList<>();
            for (ChemicalStack stored : attached.containers()) {
                if (stored == null || stored.isEmpty()) {
                    continue;
                }

                int existing = findSame(result, stored);
                if (existing >= 0) {
                    ChemicalStack merged = result.get(existing);
                    result.set(existing, merged.copyWithAmount(merged.getAmount() + stored.getAmount()));
                } else {
                    result.add(stored.copy());
                }
            }
            return result;
        }

        /**
         * The handler's view after trimming; tank indices and amounts from every other method are
         * based on this list.
         */
        private List<ChemicalStack> read() {
            List<ChemicalStack> result = readAll(stack);
            trimToCapacity(result, capacity);
            return result;
        }

        /**
         * Drops null, empty and non-positive entries, merges duplicates, trims to capacity and
         * then stores the result. An empty result stores AttachedChemicals.EMPTY rather than an
         * empty list.
         */
        private void write(List<ChemicalStack> contents) {
            List<ChemicalStack> normalized = new ArrayList<>();
            for (ChemicalStack chemical : contents) {
                if (chemical == null || chemical.isEmpty() || chemical.getAmount() <= 0) {
                    continue;
                }

                int existing = findSame(normalized, chemical);
                if (existing >= 0) {
                    ChemicalStack merged = normalized.get(existing);
                    normalized.set(existing, merged.copyWithAmount(merged.getAmount() + chemical.getAmount()));
                } else {
                    normalized.add(chemical.copy());
                }
            }
            trimToCapacity(normalized, capacity);
            stack.set(MekanismDataComponents.ATTACHED_CHEMICALS.get(),
                normalized.isEmpty() ? AttachedChemicals.EMPTY : new AttachedChemicals(List.copyOf(normalized)));
        }

        /**
         * Keeps chemicals in list order until capacity runs out, so earlier entries take priority.
         * With capacity 100 and [A 70, B 50, C 10], A keeps 70 (30 left), B is cut to 30 (0 left)
         * and C is removed. The index advances only when an entry is kept, because removal shifts
         * the later entries down. A capacity of zero or less empties the list.
         */
        private static void trimToCapacity(List<ChemicalStack> contents, long capacity) {
            long remaining = capacity;
            for (int i = 0; i < contents.size();) {
                ChemicalStack current = contents.get(i);
                if (remaining <= 0) {
                    contents.remove(i);
                    continue;
                }

                long kept = Math.min(remaining, current.getAmount());
                if (kept <= 0) {
                    contents.remove(i);
                    continue;
                }

                if (kept != current.getAmount()) {
                    contents.set(i, current.copyWithAmount(kept));
                }
                remaining -= kept;
                i++;
            }
        }

        /**
         * Linear search using isSameChemical; returns the first match, or -1 when there is none.
         */
        private static int findSame(List<ChemicalStack> contents, ChemicalStack target) {
            for (int i = 0; i < contents.size(); i++) {
                if (ChemicalStack.isSameChemical(contents.get(i), target)) {
                    return i;
                }
            }
            return -1;
        }

        private static long totalStored(List<ChemicalStack> contents) {
            long total = 0;
            for (ChemicalStack chemical : contents) {
                total += chemical.getAmount();
            }
            return total;
        }

        /**
         * Clamped at zero, so the result is never negative.
         */
        private long remainingCapacity(List<ChemicalStack> contents) {
            return Math.max(0, capacity - totalStored(contents));
        }

        @Override
        public int getChemicalTanks() {
            List<ChemicalStack> contents = read();
            // One extra empty tank accepts a new chemical type while there is room left.
            return contents.size() + (remainingCapacity(contents) > 0 ? 1 : 0);
        }

        @Override
        public ChemicalStack getChemicalInTank(int tank) {
            List<ChemicalStack> contents = read();
            // Indices outside the stored list, including the extra empty tank, return EMPTY.
            // Stored stacks are returned as copies.
            return tank >= 0 && tank < contents.size() ? contents.get(tank).copy() : ChemicalStack.EMPTY;
        }

        /**
         * For an existing tank, the entry is removed and the new stack is put back at the same
         * index, limited to the room left by the other tanks; a null or empty stack just clears
         * the tank. With capacity 100 and [A 60, B 30], setting tank 0 to C 90 gives [C 70, B 30].
         * At index == size the stack merges into a matching chemical or is appended. Higher
         * indices are ignored.
         */
        public void setChemicalInTank(int tank, ChemicalStack stack) {
            if (tank < 0) {
                return;
            }

            List<ChemicalStack> contents = read();
            if (tank < contents.size()) {
                contents.remove(tank);
                if (stack != null && !stack.isEmpty()) {
                    long room = capacity - totalStored(contents);
                    if (room > 0) {
                        // After the removal, tank is at most size, so the min keeps the original
                        // position. A stack that matches another tank's chemical is merged by
                        // write into the earlier entry.
                        contents.add(Math.min(tank, contents.size()), stack.copyWithAmount(Math.min(room, stack.getAmount())));
                    }
                }
                write(contents);
                return;
            }

            if (tank == contents.size() && stack != null && !stack.isEmpty()) {
                long room = remainingCapacity(contents);
                if (room <= 0) {
                    return;
                }
                int same = findSame(contents, stack);
                if (same >= 0) {
                    ChemicalStack current = contents.get(same);
                    contents.set(same, current.copyWithAmount(current.getAmount() + Math.min(room, stack.getAmount())));
                } else {
                    contents.add(stack.copyWithAmount(Math.min(room, stack.getAmount())));
                }
                write(contents);
            }
        }

        /**
         * All tanks share one pool, so a stored tank can grow by the free room. With capacity 100
         * and [A 60, B 30], tank 0 reports 70, tank 1 reports 40, tank 2 (the extra tank) reports
         * 10, and higher indices report 0.
         */
        public long getChemicalTankCapacity(int tank) {
            List<ChemicalStack> contents = read();
            if (tank < 0 || tank > contents.size()) {
                return 0;
            }
            if (tank < contents.size()) {
                return contents.get(tank).getAmount() + remainingCapacity(contents);
            }
            return remainingCapacity(contents);
        }

        /**
         * A stored tank accepts only its own chemical; the extra tank accepts any chemical while
         * room remains.
         */
        public boolean isValid(int tank, ChemicalStack stack) {
            if (tank < 0 || stack == null || stack.isEmpty()) {
                return false;
            }

            List<ChemicalStack> contents = read();
            if (tank < contents.size()) {
                return ChemicalStack.isSameChemical(contents.get(tank), stack);
            }
            return tank == contents.size() && remainingCapacity(contents) > 0;
        }

        /**
         * The accepted amount is min(free room, offered). With capacity 100 and 80 stored,
         * offering 50 accepts 20 and returns 30. In simulate mode nothing is written but the same
         * remainder is returned. A chemical offered to the extra tank that is already stored is
         * merged into the existing entry instead of becoming a second one.
         */
        public ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action) {
            if (tank < 0 || stack == null || stack.isEmpty()) {
                // A null stack gives EMPTY; an empty stack is returned as it was given.
                return stack == null ? ChemicalStack.EMPTY : stack;
            }

            List<ChemicalStack> contents = read();
            // A wrong chemical or an index past the extra tank is rejected, and the original stack
            // is returned unchanged.
            if (tank < contents.size() && !ChemicalStack.isSameChemical(contents.get(tank), stack)) {
                return stack;
            }
            if (tank > contents.size()) {
                return stack;
            }

            long accepted = Math.min(remainingCapacity(contents), stack.getAmount());
            if (accepted <= 0) {
                return stack;
            }
            if (action.execute()) {
                int same = findSame(contents, stack);
                if (same >= 0) {
                    ChemicalStack current = contents.get(same);
                    contents.set(same, current.copyWithAmount(current.getAmount() + accepted));
                } else {
                    contents.add(stack.copyWithAmount(accepted));
                }
                write(contents);
            }

            long remainder = stack.getAmount() - accepted;
            return remainder <= 0 ? ChemicalStack.EMPTY : stack.copyWithAmount(remainder);
        }

        @Override
        public ChemicalStack insertChemical(ChemicalStack stack, Action action) {
            if (stack == null || stack.isEmpty()) {
                return stack == null ? ChemicalStack.EMPTY : stack;
            }

            List<ChemicalStack> contents = read();
            int same = findSame(contents, stack);
            return insertChemical(same >= 0 ? same : contents.size(), stack, action);
        }

        /**
         * The amount is capped at what the tank holds. Emptying a tank removes it, so later tanks
         * shift down one index. Simulate returns the same stack without writing.
         */
        public ChemicalStack extractChemical(int tank, long amount, Action action) {
            if (tank < 0 || amount <= 0) {
                return ChemicalStack.EMPTY;
            }

            List<ChemicalStack> contents = read();
            if (tank >= contents.size()) {
                return ChemicalStack.EMPTY;
            }

            ChemicalStack current = contents.get(tank);
            long extracted = Math.min(amount, current.getAmount());
            ChemicalStack result = current.copyWithAmount(extracted);
            if (action.execute()) {
                long remaining = current.getAmount() - extracted;
                if (remaining <= 0) {
                    contents.remove(tank);
                } else {
                    contents.set(tank, current.copyWithAmount(remaining));
                }
                write(contents);
            }
            return result;
        }

        /**
         * Always takes from the first tank, the earliest entry kept by trimming.
         */
        public ChemicalStack extractChemical(long amount, Action action) {
            return extractChemical(0, amount, action);
        }

        @Override
        public ChemicalStack extractChemical(ChemicalStack stack, Action action) {
            if (stack == null || stack.isEmpty() || stack.getAmount() <= 0) {
                return ChemicalStack.EMPTY;
            }

            List<ChemicalStack> contents = read();
            int same = findSame(contents, stack);
            return same < 0 ? ChemicalStack.EMPTY : extractChemical(same, stack.getAmount(), action);
        }
    }
}
