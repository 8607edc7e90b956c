/*
 * Container menu for the quantum storage blocks, built either on the server around a real block
 * entity and its ContainerData, or on the client from a block position read off the network. On
 * the client, resolveKind picks the kind from the world, and the constructor builds throwaway
 * energy, chemical or fluid holders so that the client's slot count and order follow the same kind
 * branches as the server's. Slots are always machine slots first, then 27 main-inventory slots,
 * then 9 hotbar slots, and quickMoveStack relies on that order. The 19-entry ContainerData carries
 * the block's numbers and side settings to the accessors, while button ids from 100 to 133 encode
 * side and mode changes that only a menu holding a block entity applies.
 */
package com.pridarex.quantumtier.menu;

import com.pridarex.quantumtier.QuantumTierConstants;
import com.pridarex.quantumtier.blockentity.QuantumStorageBlockEntity;
import com.pridarex.registry.ModRegistries;

import mekanism.api.chemical.BasicChemicalTank;
import mekanism.api.chemical.IChemicalTank;
import mekanism.common.capabilities.energy.BasicEnergyContainer;
import mekanism.common.capabilities.fluid.BasicFluidTank;
import mekanism.common.inventory.container.slot.ContainerSlotType;
import mekanism.common.inventory.container.slot.SlotOverlay;
import mekanism.common.inventory.slot.EnergyInventorySlot;
import mekanism.common.inventory.slot.FluidInventorySlot;
import mekanism.common.inventory.slot.OutputInventorySlot;
import mekanism.common.inventory.slot.chemical.ChemicalInventorySlot;
import mekanism.common.tile.TileEntityChemicalTank;
import mekanism.common.tile.interfaces.IFluidContainerManager;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class QuantumStorageMenu extends AbstractContainerMenu {
    public static final int GUI_WIDTH = 176;
    public static final int GUI_HEIGHT = 166;
    public static final int PLAYER_INV_X = 8;
    public static final int PLAYER_INV_Y = 84;
    public static final int HOTBAR_Y = 142;

    /**
     * Each side base covers six ids, one per RelativeSide ordinal, so SIDE_PREVIOUS_BASE plus
     * ordinal 2 is 112; the mode ids follow at 130 to 133.
     */
    public static final int SIDE_NEXT_BASE = 100;
    public static final int SIDE_PREVIOUS_BASE = 110;
    public static final int SIDE_CLEAR_BASE = 120;
    public static final int FLUID_MODE_NEXT = 130;
    public static final int FLUID_MODE_PREVIOUS = 131;
    public static final int CHEMICAL_MODE_NEXT = 132;
    public static final int CHEMICAL_MODE_PREVIOUS = 133;

    private final BlockPos pos;
    private final ContainerData data;
    @Nullable
    private final QuantumStorageBlockEntity storage;
    private final QuantumStorageBlockEntity.Kind initialKind;
    /**
     * Number of block slots at the front of the slot list; the player slots start at this index.
     */
    private final int machineSlotCount;

    public QuantumStorageMenu(int containerId, Inventory inventory, FriendlyByteBuf buffer) {
        // Only the position travels in the buffer, so the kind has to be worked out from the
        // client's own world.
        this(containerId, inventory, buffer.readBlockPos());
    }

    public QuantumStorageMenu(int containerId, Inventory inventory, BlockPos pos) {
        // The 19 entries cover every index the accessors read, up to 18 for energyInputRate.
        this(containerId, inventory, null, new SimpleContainerData(19), pos, resolveKind(inventory, pos));
    }

    public QuantumStorageMenu(int containerId, Inventory inventory, QuantumStorageBlockEntity storage, ContainerData data) {
        this(containerId, inventory, storage, data, storage.getBlockPos(), storage.kind());
    }

    private QuantumStorageMenu(int containerId, Inventory inventory, @Nullable QuantumStorageBlockEntity storage,
            ContainerData data, BlockPos pos, QuantumStorageBlockEntity.Kind initialKind) {
        super(ModRegistries.QUANTUM_STORAGE_MENU.get(), containerId);
        this.pos = pos;
        this.storage = storage;
        this.data = data;
        this.initialKind = initialKind;
        // Each kind adds exactly two machine slots. Without a block entity, dummy holders with
        // no-op listeners and fixed coordinates supply slots in the same order as the server
        // branch.
        if (initialKind == QuantumStorageBlockEntity.Kind.ENERGY_CUBE) {
            machineSlotCount = 2;
            if (storage != null) {
                addSlot(storage.energyDischargeSlot().createContainerSlot());
                addSlot(storage.energyChargeSlot().createContainerSlot());
            } else {
                BasicEnergyContainer dummyEnergy = BasicEnergyContainer.create(QuantumTierConstants.ENERGY_CUBE_CAPACITY, () -> {});
                EnergyInventorySlot discharge = EnergyInventorySlot.fillOrConvert(dummyEnergy,
                        inventory.player::level, () -> {}, 17, 35);
                EnergyInventorySlot charge = EnergyInventorySlot.drain(dummyEnergy, () -> {}, 143, 35);
                discharge.setSlotOverlay(SlotOverlay.MINUS);
                charge.setSlotOverlay(SlotOverlay.PLUS);
                addSlot(discharge.createContainerSlot());
                addSlot(charge.createContainerSlot());
            }
        } else if (initialKind == QuantumStorageBlockEntity.Kind.CHEMICAL_TANK) {
            machineSlotCount = 2;
            if (storage != null) {
                addSlot(storage.chemicalDrainSlot().createContainerSlot());
                addSlot(storage.chemicalFillSlot().createContainerSlot());
            } else {
                IChemicalTank dummyTank = BasicChemicalTank.createAllValid(QuantumTierConstants.CHEMICAL_TANK_CAPACITY, () -> {});
                ChemicalInventorySlot drain = ChemicalInventorySlot.drain(dummyTank, () -> {}, 16, 16);
                ChemicalInventorySlot fill = ChemicalInventorySlot.fill(dummyTank, () -> {}, 16, 48);
                // Explicit slot types and overlays set how the dummy drain and fill slots are
                // marked on screen.
                drain.setSlotType(ContainerSlotType.OUTPUT);
                drain.setSlotOverlay(SlotOverlay.PLUS);
                fill.setSlotType(ContainerSlotType.INPUT);
                fill.setSlotOverlay(SlotOverlay.MINUS);
                addSlot(drain.createContainerSlot());
                addSlot(fill.createContainerSlot());
            }
        } else if (initialKind == QuantumStorageBlockEntity.Kind.FLUID_TANK) {
            machineSlotCount = 2;
            if (storage != null) {
                addSlot(storage.fluidInputSlot().createContainerSlot());
                addSlot(storage.fluidOutputSlot().createContainerSlot());
            } else {
                mekanism.api.fluid.IExtendedFluidTank dummyTank = BasicFluidTank.create(QuantumTierConstants.FLUID_TANK_CAPACITY, () -> {});
                FluidInventorySlot input = FluidInventorySlot.input(dummyTank, () -> {}, 146, 19);
                OutputInventorySlot output = OutputInventorySlot.at(() -> {}, 146, 51);
                input.setSlotOverlay(SlotOverlay.INPUT);
                output.setSlotOverlay(SlotOverlay.OUTPUT);
                addSlot(input.createContainerSlot());
                addSlot(output.createContainerSlot());
            }
        } else {
            machineSlotCount = 0;
        }
        // Inventory indices 9 to 35 are the main grid, filled row by row; the hotbar loop below
        // uses indices 0 to 8.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, col + row * 9 + 9, PLAYER_INV_X + col * 18, PLAYER_INV_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, PLAYER_INV_X + col * 18, HOTBAR_Y));
        }
        // Registering the data slots lets values that change on the server be sent to this menu's
        // copy.
        addDataSlots(data);
    }

    /**
     * The block entity's own kind wins when the client has one loaded. Otherwise the block state
     * decides, and any block other than the two tanks counts as an energy cube.
     */
    private static QuantumStorageBlockEntity.Kind resolveKind(Inventory inventory, BlockPos pos) {
        if (inventory.player.level().getBlockEntity(pos) instanceof QuantumStorageBlockEntity storage) {
            return storage.kind();
        }
        if (inventory.player.level().getBlockState(pos).is(ModRegistries.QUANTUM_CHEMICAL_TANK.get())) {
            return QuantumStorageBlockEntity.Kind.CHEMICAL_TANK;
        }
        if (inventory.player.level().getBlockState(pos).is(ModRegistries.QUANTUM_FLUID_TANK.get())) {
            return QuantumStorageBlockEntity.Kind.FLUID_TANK;
        }
        return QuantumStorageBlockEntity.Kind.ENERGY_CUBE;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Without a block entity no id is handled, so false is returned.
        if (storage == null) {
            return false;
        }
        if (id >= SIDE_NEXT_BASE && id < SIDE_NEXT_BASE + 6) {
            // The id minus the base is the RelativeSide ordinal; the two flags mean backwards and
            // clear, matching the ranges in sideButtonId.
            storage.cycleSide(mekanism.api.RelativeSide.values()[id - SIDE_NEXT_BASE], false, false);
            return true;
        }
        if (id >= SIDE_PREVIOUS_BASE && id < SIDE_PREVIOUS_BASE + 6) {
            storage.cycleSide(mekanism.api.RelativeSide.values()[id - SIDE_PREVIOUS_BASE], true, false);
            return true;
        }
        if (id >= SIDE_CLEAR_BASE && id < SIDE_CLEAR_BASE + 6) {
            storage.cycleSide(mekanism.api.RelativeSide.values()[id - SIDE_CLEAR_BASE], false, true);
            return true;
        }
        if (id == FLUID_MODE_NEXT || id == FLUID_MODE_PREVIOUS) {
            // The boolean is true only for the previous-mode id, which makes the cycle run
            // backwards.
            storage.cycleFluidEditMode(id == FLUID_MODE_PREVIOUS);
            return true;
        }
        if (id == CHEMICAL_MODE_NEXT || id == CHEMICAL_MODE_PREVIOUS) {
            storage.cycleChemicalGasMode(id == CHEMICAL_MODE_PREVIOUS);
            return true;
        }
        return false;
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu stays open only while a storage block entity is at pos and the player is within
        // 8 blocks of its centre, since 64 is the squared distance.
        return player.level().getBlockEntity(pos) instanceof QuantumStorageBlockEntity
                && player.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) <= 64.0D;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // An index outside the slot list moves nothing.
        if (index < 0 || index >= slots.size()) {
            return ItemStack.EMPTY;
        }
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        // With two machine slots the player range is 2 to 37, the main grid is 2 to 28 and the
        // hotbar is 29 to 37.
        int playerStart = machineSlotCount;
        int playerEnd = playerStart + 36;
        // A machine slot empties into the player slots, with the last index tried first.
        if (index < machineSlotCount) {
            if (!moveItemStackTo(stack, playerStart, playerEnd, true)) {
                return ItemStack.EMPTY;
            }
        } else if (machineSlotCount > 0) {
            // A player stack goes to the machine slots first. Only if none of it fits there does
            // it swap between the main grid and the hotbar; a partial move into the machine ends
            // the call there.
            if (!moveItemStackTo(stack, 0, machineSlotCount, false)) {
                int mainEnd = playerStart + 27;
                if (index < mainEnd) {
                    if (!moveItemStackTo(stack, mainEnd, playerEnd, false)) {
                        return ItemStack.EMPTY;
                    }
                } else if (!moveItemStackTo(stack, playerStart, mainEnd, false)) {
                    return ItemStack.EMPTY;
                }
            }
        } else {
            // With no machine slots, shift-clicking only moves stacks between the main grid and
            // the hotbar.
            int mainEnd = playerStart + 27;
            if (index < mainEnd) {
                if (!moveItemStackTo(stack, mainEnd, playerEnd, false)) {
                    return ItemStack.EMPTY;
                }
            } else if (!moveItemStackTo(stack, playerStart, mainEnd, false)) {
                return ItemStack.EMPTY;
            }
        }
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // An unchanged count means nothing moved, and returning EMPTY tells the caller to stop
        // repeating the move.
        if (stack.getCount() == copy.getCount()) {
            return ItemStack.EMPTY;
        }
        slot.onTake(player, stack);
        return copy;
    }

    public BlockPos storagePos() {
        return pos;
    }

    public QuantumStorageBlockEntity.Kind kind() {
        return initialKind;
    }

    /**
     * Data values are read as unsigned, so a stored -1 comes back as 4294967295 instead of a
     * negative amount.
     */
    public long energy() {
        return Integer.toUnsignedLong(data.get(1));
    }

    public long maxEnergy() {
        return Integer.toUnsignedLong(data.get(2));
    }

    public long chemicalAmount() {
        return Integer.toUnsignedLong(data.get(3));
    }

    public int chemicalId() {
        return data.get(4);
    }

    public int fluidAmount() {
        return data.get(5);
    }

    public int fluidId() {
        return data.get(6);
    }

    public long maxTransfer() {
        return Integer.toUnsignedLong(data.get(14));
    }

    public long capacity() {
        return Integer.toUnsignedLong(data.get(15));
    }

    public long energyInputRate() {
        return Integer.toUnsignedLong(data.get(18));
    }

    public IFluidContainerManager.ContainerEditMode fluidEditMode() {
        IFluidContainerManager.ContainerEditMode[] values = IFluidContainerManager.ContainerEditMode.values();
        // floorMod turns any stored int, even a negative or out-of-range one, into a valid
        // ordinal; with n values, -1 maps to n - 1.
        return values[Math.floorMod(data.get(16), values.length)];
    }

    public TileEntityChemicalTank.GasMode chemicalGasMode() {
        TileEntityChemicalTank.GasMode[] values = TileEntityChemicalTank.GasMode.values();
        return values[Math.floorMod(data.get(17), values.length)];
    }

    public QuantumStorageBlockEntity.SideMode sideMode(mekanism.api.RelativeSide side) {
        // Side modes occupy entries 8 to 13, one per RelativeSide ordinal.
        int value = data.get(8 + side.ordinal());
        QuantumStorageBlockEntity.SideMode[] modes = QuantumStorageBlockEntity.SideMode.values();
        return modes[Math.floorMod(value, modes.length)];
    }

    public mekanism.common.tile.component.config.DataType sideDataType(mekanism.api.RelativeSide side) {
        return sideMode(side).dataType();
    }

    public int sideButtonId(mekanism.api.RelativeSide side, boolean backwards, boolean clear) {
        // Clear takes precedence over backwards, so this gives the same id that clickMenuButton
        // decodes; for example ordinal 4 going backwards gives 114.
        return (clear ? SIDE_CLEAR_BASE : backwards ? SIDE_PREVIOUS_BASE : SIDE_NEXT_BASE) + side.ordinal();
    }
}
