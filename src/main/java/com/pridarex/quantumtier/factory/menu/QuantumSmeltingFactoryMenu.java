/*
 * Builds the container menu for a smelting factory with 13 parallel processes. Its slots cover 13
 * inputs, 13 take-only outputs, an energy item slot, two upgrade slots and the player's inventory.
 * The server constructor wraps the block entity's own handlers and data. The client constructor
 * builds local handlers and a 41-int data array that addDataSlots keeps in sync. The screen sends
 * integer button ids, which sideButtonId and the other id helpers build and clickMenuButton
 * decodes into calls on the block entity. Its accessors read fixed indices of the synced data and
 * clamp them to usable ranges.
 */
package com.pridarex.quantumtier.factory.menu;

import com.pridarex.quantumtier.factory.blockentity.QuantumSmeltingFactoryBlockEntity;
import com.pridarex.registry.ModRegistries;

import mekanism.api.RelativeSide;
import mekanism.api.Upgrade;
import mekanism.common.inventory.slot.EnergyInventorySlot;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.interfaces.IRedstoneControl;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

import org.jetbrains.annotations.Nullable;

public final class QuantumSmeltingFactoryMenu extends AbstractContainerMenu {
    /**
     * Button id bases are spaced 16 apart; clickMenuButton routes 12 ids from each side base,
     * which is the encoded transmission-and-side value from cycleSide.
     */
    public static final int SIDE_INCREMENT_BASE = 0;
    public static final int SIDE_DECREMENT_BASE = 16;
    public static final int SIDE_CLEAR_BASE = 32;
    /**
     * Ids 48 up to 52 clear one transmission each, so CLEAR_ALL_TRANSMISSIONS must stay above that
     * band.
     */
    public static final int CLEAR_TRANSMISSION_BASE = 48;
    public static final int CLEAR_ALL_TRANSMISSIONS = 52;
    public static final int TOGGLE_AUTO_EJECT = 53;
    public static final int TOGGLE_SORTING = 54;
    public static final int REMOVE_SPEED_UPGRADE = 55;
    public static final int REMOVE_ENERGY_UPGRADE = 56;
    public static final int REMOVE_ALL_SPEED_UPGRADES = 57;
    public static final int REMOVE_ALL_ENERGY_UPGRADES = 58;
    public static final int INTERACT_UPGRADE_INPUT = 59;
    public static final int INTERACT_UPGRADE_OUTPUT = 60;
    public static final int REDSTONE_NEXT = 61;
    public static final int REDSTONE_PREVIOUS = 62;
    public static final int REMOVE_EFFICIENCY_UPGRADE = 63;
    public static final int REMOVE_ALL_EFFICIENCY_UPGRADES = 64;
    public static final int REMOVE_PROCESSING_UPGRADE = 65;
    public static final int REMOVE_ALL_PROCESSING_UPGRADES = 66;

    public static final int GUI_WIDTH = 286;
    public static final int GUI_HEIGHT = 166;

    /**
     * Column x is 27 + process * 19, so process 12 sits at x = 255 inside the 286-wide GUI.
     */
    public static final int PROCESS_START_X = 27;
    public static final int PROCESS_SPACING = 19;
    public static final int INPUT_Y = 13;
    public static final int PROGRESS_Y = 33;
    public static final int OUTPUT_Y = 57;
    public static final int ENERGY_ITEM_X = 7;
    public static final int ENERGY_ITEM_Y = 13;

    /**
     * Player grid slots are 18 pixels apart, so the three rows land at y 85, 103 and 121, with the
     * hotbar below at 143.
     */
    public static final int PLAYER_INV_X = 64;
    public static final int PLAYER_INV_Y = 85;
    public static final int HOTBAR_Y = 143;

    // Upgrade slots are placed off-screen and driven through menu buttons instead
    public static final int UPGRADE_INPUT_X = -1000;
    public static final int UPGRADE_INPUT_Y = -1000;
    public static final int UPGRADE_OUTPUT_X = -1000;
    public static final int UPGRADE_OUTPUT_Y = -1000;

    /**
     * Menu slot indices follow the addSlot order in the constructor: 0-12 inputs, 13-25 outputs,
     * 26 energy, 27-28 upgrades, then 29-55 main inventory and 56-64 hotbar; changing that order
     * means changing these constants.
     */
    public static final int INPUT_SLOT_START = 0;
    public static final int OUTPUT_SLOT_START = 13;
    public static final int ENERGY_SLOT = 26;
    public static final int UPGRADE_INPUT_SLOT = 27;
    public static final int UPGRADE_OUTPUT_SLOT = 28;
    public static final int PLAYER_SLOT_START = 29;

    private final BlockPos pos;
    /**
     * Holds 41 ints: 0-12 per-process progress, 13-24 timing, energy, upgrade and flag values,
     * 25-36 side modes (two transmissions times six sides), and 37-40 throughput and extra upgrade
     * counts.
     */
    private final ContainerData data;
    @Nullable
    private final QuantumSmeltingFactoryBlockEntity factory;

    /**
     * Client-side constructor: it has no block entity, so it uses local handlers and an empty
     * 41-slot data array that the server fills through data sync.
     */
    public QuantumSmeltingFactoryMenu(final int containerId, final Inventory inventory, final BlockPos pos) {
        this(containerId, inventory, createClientProcessHandler(), createClientUpgradeHandler(),
                new SimpleContainerData(41), pos, null);
    }

    /**
     * Server-side constructor: the slots operate directly on the block entity's handlers, and the
     * given data exposes its live values.
     */
    public QuantumSmeltingFactoryMenu(final int containerId, final Inventory inventory,
                                      final QuantumSmeltingFactoryBlockEntity factory,
                                      final ContainerData data) {
        this(containerId, inventory, factory.processHandler(), factory.upgradeHandler(), data,
                factory.getBlockPos(), factory);
    }

    private QuantumSmeltingFactoryMenu(final int containerId,
                                       final Inventory inventory,
                                       final ItemStackHandler processHandler,
                                       final ItemStackHandler upgradeHandler,
                                       final ContainerData data,
                                       final BlockPos pos,
                                       @Nullable final QuantumSmeltingFactoryBlockEntity factory) {
        super(ModRegistries.QUANTUM_SMELTING_FACTORY_MENU.get(), containerId);
        this.pos = pos;
        this.data = data;
        this.factory = factory;

        // Input slots map to handler indices 0-12, each placed in its process column on the top
        // row.
        for (int process = 0; process < 13; process++) {
            addSlot(new SlotItemHandler(processHandler, process, PROCESS_START_X + process * PROCESS_SPACING, INPUT_Y));
        }

        for (int process = 0; process < 13; process++) {
            // Output slots use handler indices 13-25 in the same columns; mayPlace returns false,
            // so players can only take from them.
            addSlot(new SlotItemHandler(processHandler, 13 + process,
                    PROCESS_START_X + process * PROCESS_SPACING, OUTPUT_Y) {
                @Override
                public boolean mayPlace(final ItemStack stack) {
                    return false;
                }
            });
        }

        addSlot(new SlotItemHandler(processHandler, QuantumSmeltingFactoryBlockEntity.ENERGY_ITEM_SLOT,
                ENERGY_ITEM_X, ENERGY_ITEM_Y));
        // Upgrade handler index 0 accepts upgrades, and index 1 is take-only, mirroring
        // interactUpgradeOutput.
        addSlot(new SlotItemHandler(upgradeHandler, 0, UPGRADE_INPUT_X, UPGRADE_INPUT_Y));
        addSlot(new SlotItemHandler(upgradeHandler, 1, UPGRADE_OUTPUT_X, UPGRADE_OUTPUT_Y) {
            @Override
            public boolean mayPlace(final ItemStack stack) {
                return false;
            }
        });

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9-35 form the main grid; for example, row 1, column 2 maps to
                // inventory index 20.
                addSlot(new Slot(inventory, col + row * 9 + 9, PLAYER_INV_X + col * 18, PLAYER_INV_Y + row * 18));
            }
        }

        for (int col = 0; col < 9; col++) {
            // Inventory indices 0-8 are the hotbar.
            addSlot(new Slot(inventory, col, PLAYER_INV_X + col * 18, HOTBAR_Y));
        }

        // Registers the data array so its values are copied to the client each time they change.
        addDataSlots(data);
    }

    /**
     * Client copy of the process handler's placement rules, so slot checks on the client agree
     * with the server: 0-12 take anything, the energy slot takes what Mekanism's fill check
     * allows, and every other index rejects.
     */
    private static ItemStackHandler createClientProcessHandler() {
        return new ItemStackHandler(27) {
            @Override
            public boolean isItemValid(final int slot, final ItemStack stack) {
                if (slot < 13) {
                    return true;
                }
                return slot == QuantumSmeltingFactoryBlockEntity.ENERGY_ITEM_SLOT
                        ? EnergyInventorySlot.fillInsertCheck(stack)
                        : false;
            }
        };
    }

    /**
     * Only index 0 accepts items, and only the four supported upgrades.
     */
    private static ItemStackHandler createClientUpgradeHandler() {
        return new ItemStackHandler(2) {
            @Override
            public boolean isItemValid(final int slot, final ItemStack stack) {
                return slot == 0 && isSupportedUpgrade(stack);
            }
        };
    }

    @Override
    public boolean clickMenuButton(final Player player, final int id) {
        if (factory == null) {
            return false;
        }
        if (id >= 0 && id < 12) {
            return cycleSide(id - SIDE_INCREMENT_BASE, false, false);
        }
        if (id >= SIDE_DECREMENT_BASE && id < SIDE_DECREMENT_BASE + 12) {
            return cycleSide(id - SIDE_DECREMENT_BASE, true, false);
        }
        if (id >= SIDE_CLEAR_BASE && id < SIDE_CLEAR_BASE + 12) {
            return cycleSide(id - SIDE_CLEAR_BASE, false, true);
        }
        // Each id from 48 onward clears the transmission at that offset in CONFIG_TRANSMISSIONS,
        // bounded by that array's length.
        if (id >= CLEAR_TRANSMISSION_BASE
                && id < CLEAR_TRANSMISSION_BASE + QuantumSmeltingFactoryBlockEntity.CONFIG_TRANSMISSIONS.length) {
            factory.clearTransmission(QuantumSmeltingFactoryBlockEntity.CONFIG_TRANSMISSIONS[id - CLEAR_TRANSMISSION_BASE]);
            return true;
        }

        return switch (id) {
            case CLEAR_ALL_TRANSMISSIONS -> {
                factory.clearAllSideConfiguration();
                yield true;
            }
            case TOGGLE_AUTO_EJECT -> {
                factory.toggleAutoEject();
                yield true;
            }
            case TOGGLE_SORTING -> {
                factory.toggleSorting();
                yield true;
            }
            case REMOVE_SPEED_UPGRADE -> {
                factory.removeUpgrade(Upgrade.SPEED, false);
                yield true;
            }
            case REMOVE_ENERGY_UPGRADE -> {
                factory.removeUpgrade(Upgrade.ENERGY, false);
                yield true;
            }
            case REMOVE_ALL_SPEED_UPGRADES -> {
                factory.removeUpgrade(Upgrade.SPEED, true);
                yield true;
            }
            case REMOVE_ALL_ENERGY_UPGRADES -> {
                factory.removeUpgrade(Upgrade.ENERGY, true);
                yield true;
            }
            // These two cases return the helper's result, so the return is false when nothing
            // moved.
            case INTERACT_UPGRADE_INPUT -> interactUpgradeInput();
            case INTERACT_UPGRADE_OUTPUT -> interactUpgradeOutput();
            case REDSTONE_NEXT -> {
                // false steps to the next redstone mode and true steps back.
                factory.cycleRedstoneControl(false);
                yield true;
            }
            case REDSTONE_PREVIOUS -> {
                factory.cycleRedstoneControl(true);
                yield true;
            }
            case REMOVE_EFFICIENCY_UPGRADE -> {
                factory.removeEfficiencyUpgrade(false);
                yield true;
            }
            case REMOVE_ALL_EFFICIENCY_UPGRADES -> {
                factory.removeEfficiencyUpgrade(true);
                yield true;
            }
            case REMOVE_PROCESSING_UPGRADE -> {
                factory.removeProcessingUpgrade(false);
                yield true;
            }
            case REMOVE_ALL_PROCESSING_UPGRADES -> {
                factory.removeProcessingUpgrade(true);
                yield true;
            }
            default -> false;
        };
    }

    // encoded = transmission index * 6 + relative side ordinal
    private boolean cycleSide(final int encoded, final boolean backwards, final boolean clear) {
        // For example, encoded 7 gives transmission index 1 and side ordinal 1; ids that fall
        // outside either range return false without touching the block entity.
        final int transmissionIndex = encoded / 6;
        final int sideIndex = encoded % 6;
        if (transmissionIndex < 0 || transmissionIndex >= QuantumSmeltingFactoryBlockEntity.CONFIG_TRANSMISSIONS.length) {
            return false;
        }
        if (sideIndex < 0 || sideIndex >= RelativeSide.values().length) {
            return false;
        }
        factory.cycleSideMode(QuantumSmeltingFactoryBlockEntity.CONFIG_TRANSMISSIONS[transmissionIndex],
                RelativeSide.values()[sideIndex], backwards, clear);
        return true;
    }

    /**
     * If the player holds an item, it is inserted into upgrade index 0. If their hand is empty,
     * the whole stack in that slot is taken into the hand instead.
     */
    private boolean interactUpgradeInput() {
        final ItemStack carried = getCarried();
        final ItemStack current = factory.upgradeHandler().getStackInSlot(0);
        if (!carried.isEmpty()) {
            if (!isSupportedUpgrade(carried)) {
                return false;
            }
            final ItemStack remainder = factory.upgradeHandler().insertItem(0, carried, false);
            // An unchanged count means the handler accepted nothing, so the carried stack is left
            // as it was.
            if (remainder.getCount() == carried.getCount()) {
                return false;
            }
            setCarried(remainder);
            return true;
        }
        if (!current.isEmpty()) {
            setCarried(factory.upgradeHandler().extractItem(0, current.getCount(), false));
            return true;
        }
        return false;
    }

    /**
     * Takes from the take-only upgrade output. With an empty hand it takes the whole stack; with a
     * matching stack in hand it tops it up to its max size.
     */
    private boolean interactUpgradeOutput() {
        final ItemStack output = factory.upgradeHandler().getStackInSlot(1);
        if (output.isEmpty()) {
            return false;
        }
        final ItemStack carried = getCarried();
        if (carried.isEmpty()) {
            setCarried(factory.upgradeHandler().extractItem(1, output.getCount(), false));
            return true;
        }
        if (!ItemStack.isSameItemSameComponents(carried, output)) {
            return false;
        }
        // For example, carrying 60 of a 64-stack with 10 in the output gives room 4, so 4 are
        // extracted and 60 become 64.
        final int room = carried.getMaxStackSize() - carried.getCount();
        if (room <= 0) {
            return false;
        }
        final ItemStack extracted = factory.upgradeHandler().extractItem(1, Math.min(room, output.getCount()), false);
        if (extracted.isEmpty()) {
            return false;
        }
        // The combined stack is built on a copy and then set as the new carried stack.
        final ItemStack combined = carried.copy();
        combined.grow(extracted.getCount());
        setCarried(combined);
        return true;
    }

    @Override
    public boolean stillValid(final Player player) {
        // Needs the factory still at pos and the player within 8 blocks of the block centre; 64 is
        // that distance squared.
        return player.level().getBlockEntity(pos) instanceof QuantumSmeltingFactoryBlockEntity
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0;
    }

    /**
     * Shift-click: machine slots empty into the player's slots, filling from the hotbar end.
     * Player items go to the first matching target: the upgrade input, then the energy slot, then
     * the input slots.
     */
    @Override
    public ItemStack quickMoveStack(final Player player, final int index) {
        // An empty result tells the caller that nothing moved.
        if (index < 0 || index >= slots.size()) {
            return ItemStack.EMPTY;
        }
        final Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        final ItemStack stack = slot.getItem();
        final ItemStack copy = stack.copy();
        if (index < PLAYER_SLOT_START) {
            if (!moveItemStackTo(stack, PLAYER_SLOT_START, slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (isSupportedUpgrade(stack)) {
            if (!moveItemStackTo(stack, UPGRADE_INPUT_SLOT, UPGRADE_OUTPUT_SLOT, false)) {
                return ItemStack.EMPTY;
            }
        } else if (isEnergyItem(stack)) {
            if (!moveItemStackTo(stack, ENERGY_SLOT, UPGRADE_INPUT_SLOT, false)) {
                return ItemStack.EMPTY;
            }
        } else if (factory != null && factory.isValidInputItem(stack)) {
            if (!moveItemStackTo(stack, INPUT_SLOT_START, OUTPUT_SLOT_START, false)) {
                return ItemStack.EMPTY;
            }
        } else {
            return ItemStack.EMPTY;
        }
        // Clears the source slot once it is fully moved, otherwise marks it changed so the new
        // count is saved and synced.
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        slot.onTake(player, stack);
        return copy;
    }

    /**
     * Accepts what Mekanism's fill check allows, or else what the block entity's own energy slot
     * validator accepts.
     */
    private boolean isEnergyItem(final ItemStack stack) {
        if (EnergyInventorySlot.fillInsertCheck(stack)) {
            return true;
        }
        return factory != null && factory.processHandler()
                .isItemValid(QuantumSmeltingFactoryBlockEntity.ENERGY_ITEM_SLOT, stack);
    }

    /**
     * Empty stacks are rejected before the item identity checks.
     */
    private static boolean isSupportedUpgrade(final ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        return stack.getItem() == ModRegistries.QUANTUM_SPEED_UPGRADE.get()
                || stack.getItem() == ModRegistries.QUANTUM_ENERGY_UPGRADE.get()
                || stack.getItem() == ModRegistries.QUANTUM_EFFICIENCY_UPGRADE.get()
                || stack.getItem() == ModRegistries.QUANTUM_PROCESSING_UPGRADE.get();
    }

    public BlockPos machinePos() {
        return pos;
    }

    /**
     * Progress for process 0-12 from data indices 0-12; out-of-range processes and negative values
     * read as 0.
     */
    public int progress(final int process) {
        return process >= 0 && process < 13
                ? Math.max(0, data.get(process))
                : 0;
    }

    /**
     * Kept at least 1 so it can serve as a divisor even before data arrives.
     */
    public int ticksRequired() {
        return Math.max(1, data.get(13));
    }

    public int energy() {
        return Math.max(0, data.get(14));
    }

    /**
     * Also kept at least 1, for the same reason as ticksRequired.
     */
    public int maxEnergy() {
        return Math.max(1, data.get(15));
    }

    public int energyPerProcessTick() {
        return Math.max(0, data.get(16));
    }

    public int energyUsingPerTick() {
        return Math.max(0, data.get(17));
    }

    public int speedUpgrades() {
        return Math.max(0, data.get(18));
    }

    public int energyUpgrades() {
        return Math.max(0, data.get(19));
    }

    /**
     * Efficiency and processing counts live at 39 and 40, after the side-mode block at 25-36.
     */
    public int efficiencyUpgrades() {
        return Math.max(0, data.get(39));
    }

    public int processingUpgrades() {
        return Math.max(0, data.get(40));
    }

    public int upgradeTicks() {
        return Math.max(0, data.get(20));
    }

    public boolean sorting() {
        return data.get(21) != 0;
    }

    public boolean autoEject() {
        return data.get(22) != 0;
    }

    /**
     * floorMod keeps any synced int inside the enum, so -1 maps to the last mode.
     */
    public IRedstoneControl.RedstoneControl redstoneControl() {
        final IRedstoneControl.RedstoneControl[] values = IRedstoneControl.RedstoneControl.values();
        return values[Math.floorMod(data.get(23), values.length)];
    }

    public boolean redstonePowered() {
        return data.get(24) != 0;
    }

    public int operationsPerTick() {
        return Math.max(1, data.get(37));
    }

    public int activeProcesses() {
        return Math.max(0, data.get(38));
    }

    /**
     * Progress as a fraction of 20 ticks, capped at 1; for example, 10 ticks gives 0.5.
     */
    public double upgradeProgress() {
        return Math.min(1.0, upgradeTicks() / 20.0);
    }

    /**
     * Reads data index 25 + transmissionIndex * 6 + side ordinal; for example, transmission 1 and
     * side 2 read index 33. Unknown transmissions or out-of-range ordinals give NONE.
     */
    public DataType sideMode(final TransmissionType transmission, final RelativeSide side) {
        final int transmissionIndex = transmissionIndex(transmission);
        if (transmissionIndex < 0) {
            return DataType.NONE;
        }
        final int ordinal = data.get(25 + transmissionIndex * 6 + side.ordinal());
        final DataType[] values = DataType.values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : DataType.NONE;
    }

    public boolean supportsTransmission(final TransmissionType transmission) {
        return transmissionIndex(transmission) >= 0;
    }

    /**
     * Only the item transmission supports auto-eject, and it shares the single flag read by
     * autoEject().
     */
    public boolean canAutoEject(final TransmissionType transmission) {
        return transmission == TransmissionType.ITEM;
    }

    public boolean autoEject(final TransmissionType transmission) {
        return transmission == TransmissionType.ITEM && autoEject();
    }

    /**
     * Inverse of the decoding in clickMenuButton and cycleSide; for example, transmission 1, side
     * 3 and backwards give 16 + 9 = 25. The transmission should be one that supportsTransmission
     * accepts, since an unknown one yields index -1.
     */
    public int sideButtonId(final TransmissionType transmission, final RelativeSide side, final boolean backwards,
                            final boolean clear) {
        final int encoded = transmissionIndex(transmission) * 6 + side.ordinal();
        if (clear) {
            return SIDE_CLEAR_BASE + encoded;
        }
        return (backwards ? SIDE_DECREMENT_BASE : SIDE_INCREMENT_BASE) + encoded;
    }

    public int clearTransmissionButtonId(final TransmissionType transmission) {
        return CLEAR_TRANSMISSION_BASE + transmissionIndex(transmission);
    }

    /**
     * The transmission argument is ignored, because there is only one auto-eject toggle.
     */
    public int toggleEjectButtonId(final TransmissionType transmission) {
        return TOGGLE_AUTO_EJECT;
    }

    /**
     * Linear search over CONFIG_TRANSMISSIONS, returning -1 when the transmission is not
     * configurable.
     */
    private static int transmissionIndex(final TransmissionType transmission) {
        for (int i = 0; i < QuantumSmeltingFactoryBlockEntity.CONFIG_TRANSMISSIONS.length; i++) {
            if (QuantumSmeltingFactoryBlockEntity.CONFIG_TRANSMISSIONS[i] == transmission) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads through the menu slot rather than the block entity, so it also works on the client
     * from synced slot contents; the size guard returns EMPTY if the slots are not built yet.
     */
    public ItemStack upgradeInputStack() {
        return slots.size() > UPGRADE_INPUT_SLOT
                ? slots.get(UPGRADE_INPUT_SLOT).getItem()
                : ItemStack.EMPTY;
    }

    public ItemStack upgradeOutputStack() {
        return slots.size() > UPGRADE_OUTPUT_SLOT
                ? slots.get(UPGRADE_OUTPUT_SLOT).getItem()
                : ItemStack.EMPTY;
    }
}
