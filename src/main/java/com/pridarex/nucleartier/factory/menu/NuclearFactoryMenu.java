/*
 * Container menu for a processing machine with eleven parallel lanes. On the server it wraps the
 * block entity's item handlers, and on the client it wraps empty placeholder handlers that menu
 * sync fills. Slots are added in a fixed order: inputs, outputs, secondary outputs, extra, energy,
 * upgrade in/out and chemical item, then the player inventory. Slots a variant does not use are
 * parked at -1000 so indices never shift. The screen reads synced ints through the accessor
 * methods and sends numeric button ids, which clickMenuButton decodes and applies to the block
 * entity.
 */
package com.pridarex.nucleartier.factory.menu;

import com.pridarex.nucleartier.factory.block.NuclearFactoryBlock;
import com.pridarex.nucleartier.factory.blockentity.NuclearFactoryBlockEntity;
import com.pridarex.nucleartier.factory.common.NuclearFactoryKind;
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
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

import org.jetbrains.annotations.Nullable;

public final class NuclearFactoryMenu extends AbstractContainerMenu {
    /**
     * Side button ids are a base plus transmissionIndex*6 + side ordinal. For example,
     * decrementing ENERGY (index 1) on side ordinal 2 gives 32 + 8 = 40. Each base range accepts
     * 18 ids, which covers three transmissions times six sides.
     */
    public static final int SIDE_INCREMENT_BASE = 0, SIDE_DECREMENT_BASE = 32, SIDE_CLEAR_BASE = 64;
    public static final int CLEAR_TRANSMISSION_BASE = 96, CLEAR_ALL_TRANSMISSIONS = 100, TOGGLE_AUTO_EJECT = 101;
    public static final int TOGGLE_SORTING = 102, REMOVE_SPEED_UPGRADE = 103, REMOVE_ENERGY_UPGRADE = 104;
    public static final int REMOVE_ALL_SPEED_UPGRADES = 105, REMOVE_ALL_ENERGY_UPGRADES = 106;
    public static final int INTERACT_UPGRADE_INPUT = 107, INTERACT_UPGRADE_OUTPUT = 108;
    public static final int REDSTONE_NEXT = 109, REDSTONE_PREVIOUS = 110, DUMP_CHEMICAL = 111;

    // INPUT/OUTPUT slots start at x=27 spaced 19px apart.
    public static final int GUI_WIDTH = 248;
    public static final int GUI_HEIGHT_STANDARD = 166, GUI_HEIGHT_CHEMICAL = 177, GUI_HEIGHT_SAWING = 187;
    public static final int PROCESS_START_X = 27, PROCESS_SPACING = 19;
    public static final int INPUT_Y = 13, PROGRESS_Y = 33, OUTPUT_Y = 57, SAWING_SECONDARY_Y = 77;
    public static final int EXTRA_X = 7, EXTRA_Y = 57, ENERGY_ITEM_X = 7, ENERGY_ITEM_Y = 13;
    // Chemical item slot shares the extra item slot's position.
    public static final int CHEMICAL_ITEM_X = 7, CHEMICAL_ITEM_Y = 57;
    public static final int PLAYER_INV_X = 45, PLAYER_INV_Y_STANDARD = 85, PLAYER_INV_Y_CHEMICAL = 95, PLAYER_INV_Y_SAWING = 105, HOTBAR_OFFSET = 58;

    /**
     * These are menu slot indices and must match the order of the addSlot calls in the
     * constructor. quickMoveStack relies on them, and PLAYER_SLOT_START works out to 37.
     */
    public static final int INPUT_SLOT_START = 0;
    public static final int OUTPUT_SLOT_START = 11;
    public static final int SECONDARY_SLOT_START = 22;
    public static final int EXTRA_SLOT = 33;
    public static final int ENERGY_SLOT = 34;
    public static final int UPGRADE_INPUT_SLOT = ENERGY_SLOT + 1;
    public static final int UPGRADE_OUTPUT_SLOT = UPGRADE_INPUT_SLOT + 1;
    public static final int CHEMICAL_ITEM_SLOT = UPGRADE_OUTPUT_SLOT + 1;
    public static final int PLAYER_SLOT_START = CHEMICAL_ITEM_SLOT + 1;

    /**
     * factory is null on the client, so every server-side action there is refused.
     */
    private final BlockPos pos; private final ContainerData data; @Nullable private final NuclearFactoryBlockEntity factory;
    /**
     * Builds the client-side menu. It uses empty handlers sized like the block entity's
     * (PROCESS_HANDLER_SIZE process slots, two upgrade slots), whose contents arrive later through
     * slot sync.
     */
    public NuclearFactoryMenu(int id, Inventory inv, BlockPos pos) { this(id, inv, new ItemStackHandler(NuclearFactoryBlockEntity.PROCESS_HANDLER_SIZE), new ItemStackHandler(2), clientData(inv, pos), pos, null); }
    /**
     * Holds 47 ints: 0-10 are lane progress, 11-28 are machine stats, and 29-46 are the side modes
     * for three transmissions times six sides. Index 25 is seeded with the kind ordinal from the
     * block so kind() is right before the first data sync. If the block at pos is something else,
     * it falls back to ENRICHING.
     */
    private static ContainerData clientData(Inventory inv, BlockPos pos) { SimpleContainerData data = new SimpleContainerData(47); if (inv.player.level().getBlockState(pos).getBlock() instanceof NuclearFactoryBlock block) data.set(25, block.kind().ordinal()); else data.set(25, NuclearFactoryKind.ENRICHING.ordinal()); return data; }
    public NuclearFactoryMenu(int id, Inventory inv, NuclearFactoryBlockEntity factory, ContainerData data) { this(id, inv, factory.processHandler(), factory.upgradeHandler(), data, factory.getBlockPos(), factory); }

    private NuclearFactoryMenu(int id, Inventory inv, ItemStackHandler process, ItemStackHandler upgrades, ContainerData data, BlockPos pos, @Nullable NuclearFactoryBlockEntity factory) {
        // The kind is resolved before any slot is placed, because slot positions and visibility
        // depend on it.
        super(ModRegistries.NUCLEAR_FACTORY_MENU.get(), id); this.pos = pos; this.data = data; this.factory = factory; NuclearFactoryKind menuKind = resolveKind(inv, pos, factory);
        for (int p = 0; p < 11; p++) addSlot(new SlotItemHandler(process, INPUT_SLOT_START + p, PROCESS_START_X + p * PROCESS_SPACING, INPUT_Y));
        for (int p = 0; p < 11; p++) addSlot(outputSlot(process, OUTPUT_SLOT_START + p, PROCESS_START_X + p * PROCESS_SPACING, OUTPUT_Y));
        // All eleven secondary slots are added even for kinds without secondary output, keeping
        // later indices fixed. They are only placed on screen when hasSecondaryOutput is true.
        for (int p = 0; p < 11; p++) { int x = menuKind.hasSecondaryOutput() ? PROCESS_START_X + p * PROCESS_SPACING : -1000; int y = menuKind.hasSecondaryOutput() ? SAWING_SECONDARY_Y : -1000; addSlot(outputSlot(process, SECONDARY_SLOT_START + p, x, y)); }
        addSlot(new SlotItemHandler(process, EXTRA_SLOT, menuKind.usesExtraItem() ? EXTRA_X : -1000, menuKind.usesExtraItem() ? EXTRA_Y : -1000));
        addSlot(new SlotItemHandler(process, NuclearFactoryBlockEntity.ENERGY_ITEM_SLOT, ENERGY_ITEM_X, ENERGY_ITEM_Y));
        // Both upgrade slots stay off-screen. The screen reaches them through the
        // INTERACT_UPGRADE_INPUT and INTERACT_UPGRADE_OUTPUT buttons instead of normal clicks.
        addSlot(new SlotItemHandler(upgrades, 0, -1000, -1000)); addSlot(outputSlot(upgrades, 1, -1000, -1000));
        // When the block entity supplies no chemical item slot, or on the client, a one-slot dummy
        // that refuses placement takes its place. This keeps every menu at 37 machine slots
        // followed by the player slots.
        if (factory != null && factory.chemicalItemSlot() != null) addSlot(factory.chemicalItemSlot().createContainerSlot());
        else { int chemicalX = menuKind.usesChemical() ? CHEMICAL_ITEM_X : -1000, chemicalY = menuKind.usesChemical() ? CHEMICAL_ITEM_Y : -1000; addSlot(new Slot(new SimpleContainer(1), 0, chemicalX, chemicalY) { @Override public boolean mayPlace(ItemStack stack) { return false; } }); }
        // Player slots are added as the 27 main inventory slots (inventory indices 9-35) in 18px
        // rows, then the hotbar (indices 0-8), which sits HOTBAR_OFFSET below.
        int inventoryY = playerInventoryY(menuKind); for (int row = 0; row < 3; row++) for (int col = 0; col < 9; col++) addSlot(new Slot(inv, col + row * 9 + 9, PLAYER_INV_X + col * 18, inventoryY + row * 18));
        for (int col = 0; col < 9; col++) addSlot(new Slot(inv, col, PLAYER_INV_X + col * 18, inventoryY + HOTBAR_OFFSET));
        // Registers the ContainerData so its ints are synced to the client, which is how the
        // accessors below get values there.
        addDataSlots(data);
    }

    /**
     * Sawing is checked before chemical, so the secondary-output row takes priority in deciding
     * the taller layout.
     */
    public static int guiHeight(NuclearFactoryKind kind) { return kind.hasSecondaryOutput() ? GUI_HEIGHT_SAWING : kind.usesChemical() ? GUI_HEIGHT_CHEMICAL : GUI_HEIGHT_STANDARD; }
    public static int playerInventoryY(NuclearFactoryKind kind) { return kind.hasSecondaryOutput() ? PLAYER_INV_Y_SAWING : kind.usesChemical() ? PLAYER_INV_Y_CHEMICAL : PLAYER_INV_Y_STANDARD; }
    public static int inventoryLabelY(NuclearFactoryKind kind) { return playerInventoryY(kind) - 10; }
    /**
     * The block entity's kind is used first, then the block's kind, and ENRICHING only when
     * neither is available.
     */
    private static NuclearFactoryKind resolveKind(Inventory inv, BlockPos pos, @Nullable NuclearFactoryBlockEntity factory) { if (factory != null) return factory.kind(); if (inv.player.level().getBlockState(pos).getBlock() instanceof NuclearFactoryBlock block) return block.kind(); return NuclearFactoryKind.ENRICHING; }
    /**
     * Output slots refuse insertion by the player but still allow taking items out.
     */
    private static SlotItemHandler outputSlot(ItemStackHandler h, int slot, int x, int y) { return new SlotItemHandler(h, slot, x, y) { @Override public boolean mayPlace(ItemStack stack) { return false; } }; }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Returns false on the client, where factory is null. Side ids are matched by range before
        // the switch, and the clear-transmission range spans only as many ids as the kind has
        // transmissions (96-97 or 96-98).
        if (factory == null) return false; if (id >= 0 && id < 18) return cycleSide(id - SIDE_INCREMENT_BASE, false, false); if (id >= 32 && id < 50) return cycleSide(id - SIDE_DECREMENT_BASE, true, false); if (id >= 64 && id < 82) return cycleSide(id - SIDE_CLEAR_BASE, false, true); if (id >= CLEAR_TRANSMISSION_BASE && id < CLEAR_TRANSMISSION_BASE + configTransmissions().length) { factory.clearTransmission(configTransmissions()[id - CLEAR_TRANSMISSION_BASE]); return true; }
        return switch (id) {
            case CLEAR_ALL_TRANSMISSIONS -> { factory.clearAllSideConfiguration(); yield true; }
            case TOGGLE_AUTO_EJECT -> { factory.toggleAutoEject(); yield true; }
            case TOGGLE_SORTING -> { factory.toggleSorting(); yield true; }
            case REMOVE_SPEED_UPGRADE -> { factory.removeUpgrade(Upgrade.SPEED, false); yield true; }
            case REMOVE_ENERGY_UPGRADE -> { factory.removeUpgrade(Upgrade.ENERGY, false); yield true; }
            case REMOVE_ALL_SPEED_UPGRADES -> { factory.removeUpgrade(Upgrade.SPEED, true); yield true; }
            case REMOVE_ALL_ENERGY_UPGRADES -> { factory.removeUpgrade(Upgrade.ENERGY, true); yield true; }
            case INTERACT_UPGRADE_INPUT -> interactUpgradeInput();
            case INTERACT_UPGRADE_OUTPUT -> interactUpgradeOutput();
            case REDSTONE_NEXT -> { factory.cycleRedstoneControl(false); yield true; }
            case REDSTONE_PREVIOUS -> { factory.cycleRedstoneControl(true); yield true; }
            // Dumping is refused for kinds that do not use a chemical.
            case DUMP_CHEMICAL -> { if (!factory.kind().usesChemical()) yield false; factory.dump(); yield true; }
            default -> false;
        };
    }

    /**
     * Splits the encoded value into transmission index (encoded / 6) and side (encoded % 6). For
     * example, id 75 clears encoded 11, which is transmission 1 (ENERGY) on side ordinal 5. A
     * transmission index beyond this kind's list, such as CHEMICAL on a non-chemical kind, is
     * rejected.
     */
    private boolean cycleSide(int encoded, boolean backwards, boolean clear) { TransmissionType[] types = configTransmissions(); int ti = encoded / 6; int si = encoded % 6; if (ti < 0 || ti >= types.length || si < 0 || si >= RelativeSide.values().length) return false; factory.cycleSideMode(types[ti], RelativeSide.values()[si], backwards, clear); return true; }
    /**
     * With a carried stack, only speed or energy upgrades are inserted, and the call fails if slot
     * 0 accepted none of it. With an empty hand, the whole stack in slot 0 is picked up instead.
     */
    private boolean interactUpgradeInput() { ItemStack carried = getCarried(), current = factory.upgradeHandler().getStackInSlot(0); if (!carried.isEmpty()) { if (!isSupportedUpgrade(carried)) return false; ItemStack rem = factory.upgradeHandler().insertItem(0, carried, false); if (rem.getCount() == carried.getCount()) return false; setCarried(rem); return true; } if (!current.isEmpty()) { setCarried(factory.upgradeHandler().extractItem(0, current.getCount(), false)); return true; } return false; }
    /**
     * Picks up the output stack into an empty hand, or merges it into a matching carried stack up
     * to its max size. For example, carrying 60 of a 64-max item with 10 waiting extracts 4 and
     * leaves 6.
     */
    private boolean interactUpgradeOutput() { ItemStack out = factory.upgradeHandler().getStackInSlot(1); if (out.isEmpty()) return false; ItemStack carried = getCarried(); if (carried.isEmpty()) { setCarried(factory.upgradeHandler().extractItem(1, out.getCount(), false)); return true; } if (!ItemStack.isSameItemSameComponents(carried, out)) return false; int room = carried.getMaxStackSize() - carried.getCount(); if (room <= 0) return false; ItemStack extracted = factory.upgradeHandler().extractItem(1, Math.min(room, out.getCount()), false); if (extracted.isEmpty()) return false; ItemStack combined = carried.copy(); combined.grow(extracted.getCount()); setCarried(combined); return true; }
    /**
     * The menu stays open only while the block entity exists and the player is within 8 blocks of
     * its center (64 is the squared distance).
     */
    @Override public boolean stillValid(Player player) { return player.level().getBlockEntity(pos) instanceof NuclearFactoryBlockEntity && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0D; }
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Out-of-range or empty slot indices produce no move.
        if (index < 0 || index >= slots.size() || !slots.get(index).hasItem()) return ItemStack.EMPTY;
        Slot slot = slots.get(index); ItemStack stack = slot.getItem(), copy = stack.copy();
        // Machine slots send items to the player slots, filling from the end of the range. Player
        // items are routed in order: upgrades, energy items, process inputs, extra slot, chemical
        // slot. Valid inputs that cannot fit in the lanes spill to the extra or chemical slot when
        // either accepts them.
        if (index < PLAYER_SLOT_START) { if (!moveItemStackTo(stack, PLAYER_SLOT_START, slots.size(), true)) return ItemStack.EMPTY; }
        else if (isSupportedUpgrade(stack)) { if (!moveItemStackTo(stack, UPGRADE_INPUT_SLOT, UPGRADE_OUTPUT_SLOT, false)) return ItemStack.EMPTY; }
        else if (EnergyInventorySlot.fillInsertCheck(stack)) { if (!moveItemStackTo(stack, ENERGY_SLOT, UPGRADE_INPUT_SLOT, false)) return ItemStack.EMPTY; }
        else if (factory != null && factory.isValidInputItem(stack)) { if (!moveItemStackTo(stack, INPUT_SLOT_START, OUTPUT_SLOT_START, false)) { if (factory.kind().usesExtraItem() && factory.processHandler().isItemValid(EXTRA_SLOT, stack)) { if (!moveItemStackTo(stack, EXTRA_SLOT, ENERGY_SLOT, false)) return ItemStack.EMPTY; } else if (factory.chemicalItemSlot() != null && factory.chemicalItemSlot().isItemValid(stack)) { if (!moveItemStackTo(stack, CHEMICAL_ITEM_SLOT, PLAYER_SLOT_START, false)) return ItemStack.EMPTY; } else return ItemStack.EMPTY; } }
        else if (factory != null && factory.kind().usesExtraItem() && factory.processHandler().isItemValid(EXTRA_SLOT, stack)) { if (!moveItemStackTo(stack, EXTRA_SLOT, ENERGY_SLOT, false)) return ItemStack.EMPTY; }
        else if (factory != null && factory.chemicalItemSlot() != null && factory.chemicalItemSlot().isItemValid(stack)) { if (!moveItemStackTo(stack, CHEMICAL_ITEM_SLOT, PLAYER_SLOT_START, false)) return ItemStack.EMPTY; }
        else return ItemStack.EMPTY;
        // A fully moved stack leaves the slot empty. The returned copy of the original stack
        // signals that a move happened.
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY); else slot.setChanged(); slot.onTake(player, stack); return copy;
    }
    private static boolean isSupportedUpgrade(ItemStack stack) { return !stack.isEmpty() && (stack.getItem() == ModRegistries.NUCLEAR_SPEED_UPGRADE.get() || stack.getItem() == ModRegistries.NUCLEAR_ENERGY_UPGRADE.get()); }
    /**
     * Each accessor reads a fixed ContainerData index and clamps the value. Counts are kept at 0
     * or more; ticksRequired, maxEnergy, operationsPerTick and chemicalCapacity are kept at 1 or
     * more. Enum indices wrap with floorMod. upgradeProgress is upgradeTicks over 20, capped at 1,
     * so 10 ticks gives 0.5.
     */
    public BlockPos machinePos() { return pos; } public NuclearFactoryKind kind() { NuclearFactoryKind[] v = NuclearFactoryKind.values(); return v[Math.floorMod(data.get(25), v.length)]; } public int progress(int p) { return p >= 0 && p < 11 ? Math.max(0, data.get(p)) : 0; } public int ticksRequired() { return Math.max(1, data.get(11)); } public int energy() { return Math.max(0, data.get(12)); } public int maxEnergy() { return Math.max(1, data.get(13)); } public int energyPerProcessTick() { return Math.max(0, data.get(14)); } public int energyUsingPerTick() { return Math.max(0, data.get(15)); } public int speedUpgrades() { return Math.max(0, data.get(16)); } public int energyUpgrades() { return Math.max(0, data.get(17)); } public int upgradeTicks() { return Math.max(0, data.get(18)); } public boolean sorting() { return data.get(19) != 0; } public boolean autoEject() { return data.get(20) != 0; } public IRedstoneControl.RedstoneControl redstoneControl() { IRedstoneControl.RedstoneControl[] v = IRedstoneControl.RedstoneControl.values(); return v[Math.floorMod(data.get(21), v.length)]; } public boolean redstonePowered() { return data.get(22) != 0; } public int operationsPerTick() { return Math.max(1, data.get(23)); } public int activeProcesses() { return Math.max(0, data.get(24)); } public int chemicalAmount() { return Math.max(0, data.get(26)); } public int chemicalCapacity() { return Math.max(1, data.get(27)); } public int chemicalRegistryId() { return Math.max(0, data.get(28)); } public double upgradeProgress() { return Math.min(1.0D, upgradeTicks() / 20.0D); }
    /**
     * The order of this array defines transmissionIndex, and through it the side and
     * clear-transmission button ids.
     */
    public TransmissionType[] configTransmissions() { return kind().usesChemical() ? new TransmissionType[] { TransmissionType.ITEM, TransmissionType.ENERGY, TransmissionType.CHEMICAL } : new TransmissionType[] { TransmissionType.ITEM, TransmissionType.ENERGY }; }
    public boolean supportsTransmission(TransmissionType t) { for (TransmissionType x : configTransmissions()) if (x == t) return true; return false; }
    /**
     * Reads from the fixed slot block 29 + index*6 + side, using the canonical index. For example,
     * CHEMICAL on side ordinal 3 reads data 44. Ordinals outside DataType fall back to NONE.
     */
    public DataType sideMode(TransmissionType t, RelativeSide side) { int ti = canonicalTransmissionIndex(t); if (ti < 0) return DataType.NONE; int ordinal = data.get(29 + ti * 6 + side.ordinal()); DataType[] values = DataType.values(); return ordinal >= 0 && ordinal < values.length ? values[ordinal] : DataType.NONE; }
    public boolean canAutoEject(TransmissionType t) { return t == TransmissionType.ITEM; }
    public boolean autoEject(TransmissionType t) { return t == TransmissionType.ITEM && autoEject(); }
    /**
     * Builds the inverse of the decoding in clickMenuButton and cycleSide, so both must use the
     * same base constants and the same factor of 6.
     */
    public int sideButtonId(TransmissionType t, RelativeSide side, boolean backwards, boolean clear) { int encoded = transmissionIndex(t) * 6 + side.ordinal(); return clear ? SIDE_CLEAR_BASE + encoded : (backwards ? SIDE_DECREMENT_BASE : 0) + encoded; }
    public int clearTransmissionButtonId(TransmissionType t) { return CLEAR_TRANSMISSION_BASE + transmissionIndex(t); }
    /**
     * There is one auto-eject toggle, so the same id is returned for any transmission.
     */
    public int toggleEjectButtonId(TransmissionType t) { return TOGGLE_AUTO_EJECT; }
    private int transmissionIndex(TransmissionType t) { TransmissionType[] v = configTransmissions(); for (int i = 0; i < v.length; i++) if (v[i] == t) return i; return -1; }
    private static int canonicalTransmissionIndex(TransmissionType t) { if (t == TransmissionType.ITEM) return 0; if (t == TransmissionType.ENERGY) return 1; if (t == TransmissionType.CHEMICAL) return 2; return -1; }
    /**
     * The size check returns EMPTY instead of indexing past the slot list.
     */
    public ItemStack upgradeInputStack() { return slots.size() > UPGRADE_INPUT_SLOT ? slots.get(UPGRADE_INPUT_SLOT).getItem() : ItemStack.EMPTY; }
    public ItemStack upgradeOutputStack() { return slots.size() > UPGRADE_OUTPUT_SLOT ? slots.get(UPGRADE_OUTPUT_SLOT).getItem() : ItemStack.EMPTY; }
}
