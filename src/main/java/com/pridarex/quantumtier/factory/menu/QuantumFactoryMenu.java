/*
 * Builds the container menu for a factory machine and defines the integer protocol its screen uses
 * to drive the block entity. The constructor adds slots in a fixed order: 13 inputs, 13 outputs,
 * 13 secondary outputs, then the extra, energy, two upgrade and chemical item slots, then 36
 * player slots. The slot index constants mirror that order, and slots a kind does not use are
 * still added, off-screen. Button presses arrive as ids that clickMenuButton decodes and forwards
 * to the block entity; sideButtonId and clearTransmissionButtonId build the same ids. The many
 * accessor methods read the shared ContainerData by fixed index and clamp what they read.
 */
package com.pridarex.quantumtier.factory.menu;

import com.pridarex.quantumtier.factory.block.QuantumFactoryBlock;
import com.pridarex.quantumtier.factory.blockentity.QuantumFactoryBlockEntity;
import com.pridarex.quantumtier.factory.common.QuantumFactoryKind;
import com.pridarex.registry.ModRegistries;

import mekanism.api.RelativeSide;
import mekanism.api.Upgrade;
import mekanism.common.inventory.slot.EnergyInventorySlot;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.interfaces.IRedstoneControl;

import net.minecraft.core.BlockPos;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

import org.jetbrains.annotations.Nullable;

public final class QuantumFactoryMenu extends AbstractContainerMenu {
    /**
     * Button id ranges: 0–31 increment, 32–63 decrement and 64–95 clear a side mode, each offset
     * by transmission index * 6 + side ordinal, so with at most three transmission types the
     * offset stays below 18 and the ranges never overlap. 96 and up clear one whole transmission
     * type, and 100 onward are single actions.
     */
    public static final int SIDE_INCREMENT_BASE = 0;
    public static final int SIDE_DECREMENT_BASE = 32;
    public static final int SIDE_CLEAR_BASE = 64;
    public static final int CLEAR_TRANSMISSION_BASE = 96;
    public static final int CLEAR_ALL_TRANSMISSIONS = 100;
    public static final int TOGGLE_AUTO_EJECT = 101;
    public static final int TOGGLE_SORTING = 102;
    public static final int REMOVE_SPEED_UPGRADE = 103;
    public static final int REMOVE_ENERGY_UPGRADE = 104;
    public static final int REMOVE_ALL_SPEED_UPGRADES = 105;
    public static final int REMOVE_ALL_ENERGY_UPGRADES = 106;
    public static final int INTERACT_UPGRADE_INPUT = 107;
    public static final int INTERACT_UPGRADE_OUTPUT = 108;
    public static final int REDSTONE_NEXT = 109;
    public static final int REDSTONE_PREVIOUS = 110;
    public static final int DUMP_CHEMICAL = 111;
    public static final int REMOVE_EFFICIENCY_UPGRADE = 112;
    public static final int REMOVE_ALL_EFFICIENCY_UPGRADES = 113;
    public static final int REMOVE_PROCESSING_UPGRADE = 114;
    public static final int REMOVE_ALL_PROCESSING_UPGRADES = 115;
    /**
     * Pixel layout values; the GUI height and the player inventory row depend on whether the kind
     * has a secondary output or uses a chemical.
     */
    public static final int GUI_WIDTH = 286;
    public static final int GUI_HEIGHT_STANDARD = 166;
    public static final int GUI_HEIGHT_CHEMICAL = 177;
    public static final int GUI_HEIGHT_SAWING = 187;
    public static final int PROCESS_START_X = 27;
    public static final int PROCESS_SPACING = 19;
    public static final int INPUT_Y = 13;
    public static final int PROGRESS_Y = 33;
    public static final int OUTPUT_Y = 57;
    public static final int SAWING_SECONDARY_Y = 77;
    public static final int EXTRA_X = 7;
    public static final int EXTRA_Y = 57;
    public static final int ENERGY_ITEM_X = 7;
    public static final int ENERGY_ITEM_Y = 13;
    public static final int CHEMICAL_ITEM_X = 7;
    public static final int CHEMICAL_ITEM_Y = 57;
    public static final int PLAYER_INV_X = 64;
    public static final int PLAYER_INV_Y_STANDARD = 85;
    public static final int PLAYER_INV_Y_CHEMICAL = 95;
    public static final int PLAYER_INV_Y_SAWING = 105;
    public static final int HOTBAR_OFFSET = 58;
    /**
     * Menu slot indices, valid only while the constructor keeps its addSlot order. Inputs are
     * 0–12, outputs 13–25, secondaries 26–38, and player slots run 44–79 (27 main plus 9 hotbar).
     * For 0–39 the menu index equals the process handler index.
     */
    public static final int INPUT_SLOT_START = 0;
    public static final int OUTPUT_SLOT_START = 13;
    public static final int SECONDARY_SLOT_START = 26;
    public static final int EXTRA_SLOT = 39;
    public static final int ENERGY_SLOT = 40;
    public static final int UPGRADE_INPUT_SLOT = 41;
    public static final int UPGRADE_OUTPUT_SLOT = 42;
    public static final int CHEMICAL_ITEM_SLOT = 43;
    public static final int PLAYER_SLOT_START = 44;
    private final BlockPos pos;
    /**
     * Synced ints read by fixed index: 0–12 per-process progress, 13–26 machine stats, 27 kind
     * ordinal, 28–30 chemical, 31–48 side modes (three types times six sides), 49–50 efficiency
     * and processing upgrade counts.
     */
    private final ContainerData data;
    /**
     * Null when built from a position alone; every action in clickMenuButton then returns false.
     */
    private @Nullable final QuantumFactoryBlockEntity factory;

    /**
     * Position-only constructor: the process handler and the two-slot upgrade handler are fresh
     * and empty, not linked to any block entity, and their contents come only through slot
     * syncing.
     */
    public QuantumFactoryMenu(final int id, final Inventory inv, final BlockPos pos) {
        this(id, inv, new ItemStackHandler(QuantumFactoryBlockEntity.PROCESS_HANDLER_SIZE),
                new ItemStackHandler(2), clientData(inv, pos), pos, null);
    }

    /**
     * Only index 27 is pre-filled, so kind() and the slot layout are right before any data
     * arrives. If the block at pos is not a factory block, ENRICHING is used. The other 50 entries
     * start at zero.
     */
    private static ContainerData clientData(final Inventory inv, final BlockPos pos) {
        final SimpleContainerData data = new SimpleContainerData(51);
        if (inv.player.level().getBlockState(pos).getBlock() instanceof QuantumFactoryBlock block) {
            data.set(27, block.kind().ordinal());
        } else {
            data.set(27, QuantumFactoryKind.ENRICHING.ordinal());
        }
        return data;
    }

    public QuantumFactoryMenu(final int id, final Inventory inv, final QuantumFactoryBlockEntity factory,
            final ContainerData data) {
        this(id, inv, factory.processHandler(), factory.upgradeHandler(), data, factory.getBlockPos(), factory);
    }

    private QuantumFactoryMenu(final int id, final Inventory inv, final ItemStackHandler process,
            final ItemStackHandler upgrades, final ContainerData data, final BlockPos pos,
            @Nullable final QuantumFactoryBlockEntity factory) {
        super(ModRegistries.QUANTUM_FACTORY_MENU.get(), id);
        this.pos = pos;
        this.data = data;
        this.factory = factory;
        // Prefers the block entity's kind, then the block at pos, then ENRICHING, so both
        // constructors pick the same layout for the same block.
        final QuantumFactoryKind menuKind = resolveKind(inv, pos, factory);

        // Slots not used by this kind are placed off-screen at -1000
        for (int p = 0; p < 13; p++) {
            addSlot(new SlotItemHandler(process, p, PROCESS_START_X + p * PROCESS_SPACING, INPUT_Y));
        }
        for (int p = 0; p < 13; p++) {
            addSlot(outputSlot(process, OUTPUT_SLOT_START + p, PROCESS_START_X + p * PROCESS_SPACING, OUTPUT_Y));
        }
        // Secondary output slots are always added so that EXTRA_SLOT and later indices stay fixed;
        // only their position changes with the kind.
        for (int p = 0; p < 13; p++) {
            final int x = menuKind.hasSecondaryOutput() ? PROCESS_START_X + p * PROCESS_SPACING : -1000;
            final int y = menuKind.hasSecondaryOutput() ? SAWING_SECONDARY_Y : -1000;
            addSlot(outputSlot(process, SECONDARY_SLOT_START + p, x, y));
        }

        addSlot(new SlotItemHandler(process, EXTRA_SLOT,
                menuKind.usesExtraItem() ? EXTRA_X : -1000, menuKind.usesExtraItem() ? EXTRA_Y : -1000));
        addSlot(new SlotItemHandler(process, QuantumFactoryBlockEntity.ENERGY_ITEM_SLOT, ENERGY_ITEM_X, ENERGY_ITEM_Y));
        // Both upgrade slots are always off-screen; players reach them only through the
        // INTERACT_UPGRADE_* buttons and shift-click.
        addSlot(new SlotItemHandler(upgrades, 0, -1000, -1000));
        addSlot(outputSlot(upgrades, 1, -1000, -1000));

        // A factory that exposes a chemical item slot supplies its own container slot. Otherwise a
        // one-slot container that refuses placement fills index 43, so the player slots still
        // start at 44.
        if (factory != null && factory.chemicalItemSlot() != null) {
            addSlot(factory.chemicalItemSlot().createContainerSlot());
        } else {
            final int chemicalX = menuKind.usesChemical() ? CHEMICAL_ITEM_X : -1000;
            final int chemicalY = menuKind.usesChemical() ? CHEMICAL_ITEM_Y : -1000;
            addSlot(new Slot(new SimpleContainer(1), 0, chemicalX, chemicalY) {
                @Override
                public boolean mayPlace(final ItemStack stack) {
                    return false;
                }
            });
        }

        // Main inventory rows use inventory indices 9–35 and sit 18 px apart; the hotbar (0–8)
        // goes HOTBAR_OFFSET below. For example, the standard layout puts rows at y 85, 103 and
        // 121 and the hotbar at 143.
        final int inventoryY = playerInventoryY(menuKind);
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inv, col + row * 9 + 9, PLAYER_INV_X + col * 18, inventoryY + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inv, col, PLAYER_INV_X + col * 18, inventoryY + HOTBAR_OFFSET));
        }

        // Each of the data entries becomes a tracked data slot, so the accessor methods on this
        // menu see values changed on the other side.
        addDataSlots(data);
    }

    /**
     * Secondary output is checked before chemical, so a kind with both gets the sawing height.
     */
    public static int guiHeight(final QuantumFactoryKind kind) {
        if (kind.hasSecondaryOutput()) {
            return GUI_HEIGHT_SAWING;
        }
        if (kind.usesChemical()) {
            return GUI_HEIGHT_CHEMICAL;
        }
        return GUI_HEIGHT_STANDARD;
    }

    /**
     * Same precedence as guiHeight: sawing, then chemical, then standard.
     */
    public static int playerInventoryY(final QuantumFactoryKind kind) {
        if (kind.hasSecondaryOutput()) {
            return PLAYER_INV_Y_SAWING;
        }
        if (kind.usesChemical()) {
            return PLAYER_INV_Y_CHEMICAL;
        }
        return PLAYER_INV_Y_STANDARD;
    }

    /**
     * Each label sits 10 px above the matching playerInventoryY value: 95 vs 105, 85 vs 95 and 75
     * vs 85.
     */
    public static int inventoryLabelY(final QuantumFactoryKind kind) {
        if (kind.hasSecondaryOutput()) {
            return 95;
        }
        if (kind.usesChemical()) {
            return 85;
        }
        return 75;
    }

    private static QuantumFactoryKind resolveKind(final Inventory inv, final BlockPos pos,
            @Nullable final QuantumFactoryBlockEntity factory) {
        if (factory != null) {
            return factory.kind();
        }
        if (inv.player.level().getBlockState(pos).getBlock() instanceof QuantumFactoryBlock block) {
            return block.kind();
        }
        return QuantumFactoryKind.ENRICHING;
    }

    /**
     * The player can take from these slots but can never place into them; the handler itself still
     * accepts inserts from other code.
     */
    private static SlotItemHandler outputSlot(final ItemStackHandler h, final int slot, final int x, final int y) {
        return new SlotItemHandler(h, slot, x, y) {
            @Override
            public boolean mayPlace(final ItemStack stack) {
                return false;
            }
        };
    }

    /**
     * Ranges are tested in order before the switch. The clear-transmission range depends on the
     * current kind: chemical kinds accept 96–98 and others 96–97. Id 98 on a non-chemical kind, or
     * 99, falls to the default branch and returns false. Handled switch cases reach the final
     * return true.
     */
    @Override
    public boolean clickMenuButton(final Player player, final int id) {
        if (factory == null) {
            return false;
        }
        if (id >= SIDE_INCREMENT_BASE && id < SIDE_DECREMENT_BASE) {
            return cycleSide(id - SIDE_INCREMENT_BASE, false, false);
        }
        if (id >= SIDE_DECREMENT_BASE && id < SIDE_CLEAR_BASE) {
            return cycleSide(id - SIDE_DECREMENT_BASE, true, false);
        }
        if (id >= SIDE_CLEAR_BASE && id < CLEAR_TRANSMISSION_BASE) {
            return cycleSide(id - SIDE_CLEAR_BASE, false, true);
        }
        if (id >= CLEAR_TRANSMISSION_BASE && id < CLEAR_TRANSMISSION_BASE + configTransmissions().length) {
            factory.clearTransmission(configTransmissions()[id - CLEAR_TRANSMISSION_BASE]);
            return true;
        }
        switch (id) {
            case CLEAR_ALL_TRANSMISSIONS -> factory.clearAllSideConfiguration();
            case TOGGLE_AUTO_EJECT -> factory.toggleAutoEject();
            case TOGGLE_SORTING -> factory.toggleSorting();
            case REMOVE_SPEED_UPGRADE -> factory.removeUpgrade(Upgrade.SPEED, false);
            case REMOVE_ENERGY_UPGRADE -> factory.removeUpgrade(Upgrade.ENERGY, false);
            case REMOVE_EFFICIENCY_UPGRADE -> factory.removeEfficiencyUpgrade(false);
            case REMOVE_PROCESSING_UPGRADE -> factory.removeProcessingUpgrade(false);
            case REMOVE_ALL_SPEED_UPGRADES -> factory.removeUpgrade(Upgrade.SPEED, true);
            case REMOVE_ALL_ENERGY_UPGRADES -> factory.removeUpgrade(Upgrade.ENERGY, true);
            case REMOVE_ALL_EFFICIENCY_UPGRADES -> factory.removeEfficiencyUpgrade(true);
            case REMOVE_ALL_PROCESSING_UPGRADES -> factory.removeProcessingUpgrade(true);
            case INTERACT_UPGRADE_INPUT -> {
                return interactUpgradeInput();
            }
            case INTERACT_UPGRADE_OUTPUT -> {
                return interactUpgradeOutput();
            }
            case REDSTONE_NEXT -> factory.cycleRedstoneControl(false);
            case REDSTONE_PREVIOUS -> factory.cycleRedstoneControl(true);
            // Dumping is refused, returning false, for kinds that do not use a chemical.
            case DUMP_CHEMICAL -> {
                if (!factory.kind().usesChemical()) {
                    return false;
                }
                factory.dump();
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    // encoded = transmission index * 6 + side ordinal
    private boolean cycleSide(final int encoded, final boolean backwards, final boolean clear) {
        final TransmissionType[] types = configTransmissions();
        final int ti = encoded / 6;
        final int si = encoded % 6;
        if (ti < 0 || ti >= types.length || si < 0 || si >= RelativeSide.values().length) {
            return false;
        }
        factory.cycleSideMode(types[ti], RelativeSide.values()[si], backwards, clear);
        return true;
    }

    /**
     * With a carried stack, only the four supported upgrade items are inserted into upgrade slot
     * 0. The remainder becomes the carried stack, and it counts as failure if nothing went in.
     * With an empty hand, the whole slot 0 stack is taken instead.
     */
    private boolean interactUpgradeInput() {
        final ItemStack carried = getCarried();
        final ItemStack current = factory.upgradeHandler().getStackInSlot(0);
        if (!carried.isEmpty()) {
            if (!isSupportedUpgrade(carried)) {
                return false;
            }
            final ItemStack rem = factory.upgradeHandler().insertItem(0, carried, false);
            if (rem.getCount() == carried.getCount()) {
                return false;
            }
            setCarried(rem);
            return true;
        }
        if (!current.isEmpty()) {
            setCarried(factory.upgradeHandler().extractItem(0, current.getCount(), false));
            return true;
        }
        return false;
    }

    /**
     * An empty hand takes the whole output stack. A matching carried stack is topped up to its max
     * stack size. Example: carrying 60 of a 64-stack with 10 in the output extracts 4, leaving the
     * player with 64 and 6 in the slot. A different item, a full hand, or an empty output returns
     * false.
     */
    private boolean interactUpgradeOutput() {
        final ItemStack out = factory.upgradeHandler().getStackInSlot(1);
        if (out.isEmpty()) {
            return false;
        }
        final ItemStack carried = getCarried();
        if (carried.isEmpty()) {
            setCarried(factory.upgradeHandler().extractItem(1, out.getCount(), false));
            return true;
        }
        if (!ItemStack.isSameItemSameComponents(carried, out)) {
            return false;
        }
        final int room = carried.getMaxStackSize() - carried.getCount();
        if (room <= 0) {
            return false;
        }
        final ItemStack extracted = factory.upgradeHandler().extractItem(1, Math.min(room, out.getCount()), false);
        if (extracted.isEmpty()) {
            return false;
        }
        final ItemStack combined = carried.copy();
        combined.grow(extracted.getCount());
        setCarried(combined);
        return true;
    }

    /**
     * The menu stays open only while a factory block entity is still at pos and the player is
     * within 8 blocks (64 squared distance) of the block's centre.
     */
    @Override
    public boolean stillValid(final Player player) {
        return player.level().getBlockEntity(pos) instanceof QuantumFactoryBlockEntity
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0D;
    }

    /**
     * Returns a copy of the original stack when something moved, and EMPTY to stop the repeated
     * shift-click loop. Machine slots (below 44) go to the player slots, filled from the end, so
     * the hotbar first. Player stacks try routes in this order: upgrade slot, energy slot, the 13
     * inputs, then the extra or chemical slot, and finally the extra slot or chemical slot alone.
     * Without a factory, only the upgrade and energy routes apply.
     */
    @Override
    public ItemStack quickMoveStack(final Player player, final int index) {
        if (index < 0 || index >= slots.size() || !slots.get(index).hasItem()) {
            return ItemStack.EMPTY;
        }
        final Slot slot = slots.get(index);
        final ItemStack stack = slot.getItem();
        final ItemStack copy = stack.copy();
        if (index < PLAYER_SLOT_START) {
            if (!moveItemStackTo(stack, PLAYER_SLOT_START, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (isSupportedUpgrade(stack)) {
            if (!moveItemStackTo(stack, UPGRADE_INPUT_SLOT, UPGRADE_INPUT_SLOT + 1, false)) {
                return ItemStack.EMPTY;
            }
        } else if (EnergyInventorySlot.fillInsertCheck(stack)) {
            if (!moveItemStackTo(stack, ENERGY_SLOT, ENERGY_SLOT + 1, false)) {
                return ItemStack.EMPTY;
            }
        } else if (factory != null && factory.isValidInputItem(stack)) {
            if (!moveItemStackTo(stack, INPUT_SLOT_START, INPUT_SLOT_START + 13, false)) {
                // Reached only when no input slot took any of the stack; it then tries the extra
                // slot if valid, otherwise the factory's chemical item slot, and gives up if
                // neither accepts it.
                if (factory.kind().usesExtraItem()
                        && factory.processHandler().isItemValid(EXTRA_SLOT, stack)) {
                    if (!moveItemStackTo(stack, EXTRA_SLOT, EXTRA_SLOT + 1, false)) {
                        return ItemStack.EMPTY;
                    }
                } else if (factory.chemicalItemSlot() == null || !factory.chemicalItemSlot().isItemValid(stack)
                        || !moveItemStackTo(stack, CHEMICAL_ITEM_SLOT, CHEMICAL_ITEM_SLOT + 1, false)) {
                    return ItemStack.EMPTY;
                }
            }
        } else if (factory != null && factory.kind().usesExtraItem() && factory.processHandler().isItemValid(EXTRA_SLOT, stack)) {
            if (!moveItemStackTo(stack, EXTRA_SLOT, EXTRA_SLOT + 1, false)) {
                return ItemStack.EMPTY;
            }
        } else if (factory != null && factory.chemicalItemSlot() != null && factory.chemicalItemSlot().isItemValid(stack)) {
            if (!moveItemStackTo(stack, CHEMICAL_ITEM_SLOT, CHEMICAL_ITEM_SLOT + 1, false)) {
                return ItemStack.EMPTY;
            }
        } else {
            return ItemStack.EMPTY;
        }
        // An emptied slot is set to EMPTY explicitly; a partly moved slot is only marked changed.
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        slot.onTake(player, stack);
        return copy;
    }

    /**
     * Compares item identity with the four registered upgrade items; an empty stack never
     * qualifies.
     */
    private static boolean isSupportedUpgrade(final ItemStack stack) {
        return !stack.isEmpty() && (stack.getItem() == ModRegistries.QUANTUM_SPEED_UPGRADE.get()
                || stack.getItem() == ModRegistries.QUANTUM_ENERGY_UPGRADE.get()
                || stack.getItem() == ModRegistries.QUANTUM_EFFICIENCY_UPGRADE.get()
                || stack.getItem() == ModRegistries.QUANTUM_PROCESSING_UPGRADE.get());
    }

    public BlockPos machinePos() { return pos; }
    /**
     * floorMod maps any synced value to some kind, so a value equal to the number of kinds wraps
     * to the first one instead of throwing.
     */
    public QuantumFactoryKind kind() { final QuantumFactoryKind[] v = QuantumFactoryKind.values(); return v[Math.floorMod(data.get(27), v.length)]; }
    /**
     * Indices outside 0–12 read as 0, and negative values clamp to 0. ticksRequired never returns
     * below 1, so a progress ratio never divides by zero.
     */
    public int progress(final int p) { return p < 0 || p >= 13 ? 0 : Math.max(0, data.get(p)); }
    public int ticksRequired() { return Math.max(1, data.get(13)); }
    public int energy() { return Math.max(0, data.get(14)); }
    public int maxEnergy() { return Math.max(1, data.get(15)); }
    public int energyPerProcessTick() { return Math.max(0, data.get(16)); }
    public int energyUsingPerTick() { return Math.max(0, data.get(17)); }
    public int speedUpgrades() { return Math.max(0, data.get(18)); }
    public int energyUpgrades() { return Math.max(0, data.get(19)); }
    public int efficiencyUpgrades() { return Math.max(0, data.get(49)); }
    public int processingUpgrades() { return Math.max(0, data.get(50)); }
    public int upgradeTicks() { return Math.max(0, data.get(20)); }
    public boolean sorting() { return data.get(21) != 0; }
    public boolean autoEject() { return data.get(22) != 0; }
    /**
     * Same wrapping as kind(), so a bad synced value still yields a redstone mode.
     */
    public IRedstoneControl.RedstoneControl redstoneControl() { final IRedstoneControl.RedstoneControl[] v = IRedstoneControl.RedstoneControl.values(); return v[Math.floorMod(data.get(23), v.length)]; }
    public boolean redstonePowered() { return data.get(24) != 0; }
    /**
     * Clamped to at least 1; activeProcesses and the chemical values below clamp negatives to 0,
     * except capacity, which also has a floor of 1.
     */
    public int operationsPerTick() { return Math.max(1, data.get(25)); }
    public int activeProcesses() { return Math.max(0, data.get(26)); }
    public int chemicalAmount() { return Math.max(0, data.get(28)); }
    public int chemicalCapacity() { return Math.max(1, data.get(29)); }
    public int chemicalRegistryId() { return Math.max(0, data.get(30)); }
    /**
     * Twenty upgrade ticks count as full. For example, 10 ticks gives 0.5 and anything from 20 up
     * gives 1.0.
     */
    public double upgradeProgress() { return Math.min(1.0, upgradeTicks() / 20.0); }

    /**
     * A new array is built on each call. Its order defines the transmission index used in button
     * ids, and it matches canonicalTransmissionIndex: ITEM 0, ENERGY 1, CHEMICAL 2.
     */
    public TransmissionType[] configTransmissions() {
        return kind().usesChemical()
                ? new TransmissionType[]{TransmissionType.ITEM, TransmissionType.ENERGY, TransmissionType.CHEMICAL}
                : new TransmissionType[]{TransmissionType.ITEM, TransmissionType.ENERGY};
    }

    public boolean supportsTransmission(final TransmissionType t) {
        for (final TransmissionType x : configTransmissions()) {
            if (x == t) {
                return true;
            }
        }
        return false;
    }

    // Side modes are synced from data index 31, six sides per transmission type
    public DataType sideMode(final TransmissionType t, final RelativeSide side) {
        final int ti = canonicalTransmissionIndex(t);
        if (ti < 0) {
            return DataType.NONE;
        }
        final int ordinal = data.get(31 + ti * 6 + side.ordinal());
        final DataType[] values = DataType.values();
        return ordinal < 0 || ordinal >= values.length ? DataType.NONE : values[ordinal];
    }

    /**
     * Only the item transmission offers auto-eject; a single shared flag backs it, and every type
     * maps to the same toggle id.
     */
    public boolean canAutoEject(final TransmissionType t) { return t == TransmissionType.ITEM; }
    public boolean autoEject(final TransmissionType t) { return t == TransmissionType.ITEM && autoEject(); }
    /**
     * Example: ENERGY at index 1, side ordinal 2, backwards gives 32 + 1 * 6 + 2 = 40. Clear takes
     * precedence over backwards.
     */
    public int sideButtonId(final TransmissionType t, final RelativeSide side, final boolean backwards, final boolean clear) {
        final int encoded = transmissionIndex(t) * 6 + side.ordinal();
        return clear ? SIDE_CLEAR_BASE + encoded : (backwards ? SIDE_DECREMENT_BASE : SIDE_INCREMENT_BASE) + encoded;
    }
    public int clearTransmissionButtonId(final TransmissionType t) { return CLEAR_TRANSMISSION_BASE + transmissionIndex(t); }
    public int toggleEjectButtonId(final TransmissionType t) { return TOGGLE_AUTO_EJECT; }

    /**
     * Position in the kind's own configTransmissions list, or -1 if the type is absent; it agrees
     * with the canonical index for the types listed.
     */
    private int transmissionIndex(final TransmissionType t) {
        final TransmissionType[] v = configTransmissions();
        for (int i = 0; i < v.length; i++) {
            if (v[i] == t) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Fixed regardless of kind, so side-mode data indices stay stable whether or not the chemical
     * type is shown.
     */
    private static int canonicalTransmissionIndex(final TransmissionType t) {
        if (t == TransmissionType.ITEM) {
            return 0;
        }
        if (t == TransmissionType.ENERGY) {
            return 1;
        }
        if (t == TransmissionType.CHEMICAL) {
            return 2;
        }
        return -1;
    }

    /**
     * Reads through the menu's own slots. It returns EMPTY if fewer slots exist than the index.
     */
    public ItemStack upgradeInputStack() { return slots.size() > UPGRADE_INPUT_SLOT ? slots.get(UPGRADE_INPUT_SLOT).getItem() : ItemStack.EMPTY; }
    public ItemStack upgradeOutputStack() { return slots.size() > UPGRADE_OUTPUT_SLOT ? slots.get(UPGRADE_OUTPUT_SLOT).getItem() : ItemStack.EMPTY; }
}
