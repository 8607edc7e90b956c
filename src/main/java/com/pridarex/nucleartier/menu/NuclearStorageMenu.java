/*
 * Container menu shared by the nuclear energy cube, chemical tank and fluid tank. The server
 * builds it around the block entity and that entity's ContainerData. The client builds it from the
 * block position, with no block entity and a blank 19-entry data array that the synced data slots
 * fill in. Both sides add the same machine slots for the resolved kind and then the 27 main
 * inventory and 9 hotbar slots, so slot indices line up. Button clicks are applied to the block
 * entity, and the getters decode the data array for the screen.
 */
package com.pridarex.nucleartier.menu;

import com.pridarex.nucleartier.NuclearTierConstants;
import com.pridarex.nucleartier.blockentity.NuclearStorageBlockEntity;
import com.pridarex.nucleartier.blockentity.NuclearStorageBlockEntity.Kind;
import com.pridarex.nucleartier.blockentity.NuclearStorageBlockEntity.SideMode;
import com.pridarex.registry.ModRegistries;

import mekanism.api.RelativeSide;
import mekanism.api.chemical.BasicChemicalTank;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.fluid.IExtendedFluidTank;
import mekanism.common.capabilities.energy.BasicEnergyContainer;
import mekanism.common.capabilities.fluid.BasicFluidTank;
import mekanism.common.inventory.container.slot.ContainerSlotType;
import mekanism.common.inventory.container.slot.SlotOverlay;
import mekanism.common.inventory.slot.EnergyInventorySlot;
import mekanism.common.inventory.slot.FluidInventorySlot;
import mekanism.common.inventory.slot.OutputInventorySlot;
import mekanism.common.inventory.slot.chemical.ChemicalInventorySlot;
import mekanism.common.tile.TileEntityChemicalTank;
import mekanism.common.tile.component.config.DataType;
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

public final class NuclearStorageMenu extends AbstractContainerMenu {

    /**
     * Screen size and player inventory positions, in pixels; slot rows and columns are 18 pixels
     * apart.
     */
    public static final int GUI_WIDTH = 176;
    public static final int GUI_HEIGHT = 166;
    public static final int PLAYER_INV_X = 8;
    public static final int PLAYER_INV_Y = 84;
    public static final int HOTBAR_Y = 142;

    /**
     * Button ids: adding a RelativeSide ordinal from 0 to 5 to a side base names one side, so 100
     * to 105 cycle forward, 110 to 115 cycle backward and 120 to 125 clear. Ids 130 to 133 cycle
     * the fluid and chemical modes.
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
    /**
     * Null on the client, where the menu is built from a position only; button clicks are then
     * ignored.
     */
    @Nullable
    private final NuclearStorageBlockEntity storage;
    private final Kind initialKind;
    /**
     * Number of machine slots added before the player inventory, either 2 or 0; quickMoveStack
     * uses it to find where the player slots begin.
     */
    private final int machineSlotCount;

    /**
     * Reads only the block position from the buffer.
     */
    public NuclearStorageMenu(int containerId, Inventory inventory, FriendlyByteBuf buffer) {
        this(containerId, inventory, buffer.readBlockPos());
    }

    public NuclearStorageMenu(int containerId, Inventory inventory, BlockPos pos) {
        // The kind is resolved from the client's world so that the same slots are built as on the
        // server.
        this(containerId, inventory, null, new SimpleContainerData(19), pos, resolveKind(inventory, pos));
    }

    public NuclearStorageMenu(int containerId, Inventory inventory, NuclearStorageBlockEntity storage, ContainerData data) {
        // Server constructor: the position and the kind come from the block entity itself.
        this(containerId, inventory, storage, data, storage.getBlockPos(), storage.kind());
    }

    private NuclearStorageMenu(int containerId, Inventory inventory, @Nullable NuclearStorageBlockEntity storage, ContainerData data, BlockPos pos, Kind initialKind) {
        super(ModRegistries.NUCLEAR_STORAGE_MENU.get(), containerId);
        this.pos = pos;
        this.storage = storage;
        this.data = data;
        this.initialKind = initialKind;

        // Each storage kind adds exactly two machine slots. With no block entity, the slots are
        // built over local containers with no-op listeners at the screen positions, so the slot
        // indices and layout match the server's.
        if (initialKind == Kind.ENERGY_CUBE) {
            this.machineSlotCount = 2;
            if (storage != null) {
                addSlot(storage.energyDischargeSlot().createContainerSlot());
                addSlot(storage.energyChargeSlot().createContainerSlot());
            } else {
                BasicEnergyContainer dummyEnergy = BasicEnergyContainer.create(NuclearTierConstants.ENERGY_CUBE_CAPACITY, () -> {});
                EnergyInventorySlot discharge = EnergyInventorySlot.fillOrConvert(dummyEnergy, inventory.player::level, () -> {}, 17, 35);
                EnergyInventorySlot charge = EnergyInventorySlot.drain(dummyEnergy, () -> {}, 143, 35);
                discharge.setSlotOverlay(SlotOverlay.MINUS);
                charge.setSlotOverlay(SlotOverlay.PLUS);
                addSlot(discharge.createContainerSlot());
                addSlot(charge.createContainerSlot());
            }
        } else if (initialKind == Kind.CHEMICAL_TANK) {
            this.machineSlotCount = 2;
            if (storage != null) {
                addSlot(storage.chemicalDrainSlot().createContainerSlot());
                addSlot(storage.chemicalFillSlot().createContainerSlot());
            } else {
                IChemicalTank dummyTank = BasicChemicalTank.createAllValid(NuclearTierConstants.CHEMICAL_TANK_CAPACITY, () -> {});
                ChemicalInventorySlot drain = ChemicalInventorySlot.drain(dummyTank, () -> {}, 16, 16);
                ChemicalInventorySlot fill = ChemicalInventorySlot.fill(dummyTank, () -> {}, 16, 48);
                drain.setSlotType(ContainerSlotType.OUTPUT);
                drain.setSlotOverlay(SlotOverlay.PLUS);
                fill.setSlotType(ContainerSlotType.INPUT);
                fill.setSlotOverlay(SlotOverlay.MINUS);
                addSlot(drain.createContainerSlot());
                addSlot(fill.createContainerSlot());
            }
        } else if (initialKind == Kind.FLUID_TANK) {
            this.machineSlotCount = 2;
            if (storage != null) {
                addSlot(storage.fluidInputSlot().createContainerSlot());
                addSlot(storage.fluidOutputSlot().createContainerSlot());
            } else {
                IExtendedFluidTank dummyTank = BasicFluidTank.create(NuclearTierConstants.FLUID_TANK_CAPACITY, () -> {});
                FluidInventorySlot input = FluidInventorySlot.input(dummyTank, () -> {}, 146, 19);
                OutputInventorySlot output = OutputInventorySlot.at(() -> {}, 146, 51);
                input.setSlotOverlay(SlotOverlay.INPUT);
                output.setSlotOverlay(SlotOverlay.OUTPUT);
                addSlot(input.createContainerSlot());
                addSlot(output.createContainerSlot());
            }
        } else {
            // Any other kind gets no machine slots, so the player slots start at index 0.
            this.machineSlotCount = 0;
        }

        // Main inventory uses inventory indices 9 to 35 in three rows of nine; for example, row 1,
        // column 2 is index 20 at x 44, y 102.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, col + row * 9 + 9, PLAYER_INV_X + col * 18, PLAYER_INV_Y + row * 18));
            }
        }
        // The hotbar uses inventory indices 0 to 8 on its own row at y 142.
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, PLAYER_INV_X + col * 18, HOTBAR_Y));
        }
        // Registers the data entries for syncing, which keeps the client's array filled for the
        // getters below.
        addDataSlots(data);
    }

    /**
     * Prefers the kind reported by a block entity at the position. If none is there, it falls back
     * on the block state and defaults to the energy cube.
     */
    private static Kind resolveKind(Inventory inventory, BlockPos pos) {
        if (inventory.player.level().getBlockEntity(pos) instanceof NuclearStorageBlockEntity storage) {
            return storage.kind();
        }
        if (inventory.player.level().getBlockState(pos).is(ModRegistries.NUCLEAR_CHEMICAL_TANK.get())) {
            return Kind.CHEMICAL_TANK;
        }
        if (inventory.player.level().getBlockState(pos).is(ModRegistries.NUCLEAR_FLUID_TANK.get())) {
            return Kind.FLUID_TANK;
        }
        return Kind.ENERGY_CUBE;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // On the client there is no block entity, so every click is rejected here.
        if (storage == null) {
            return false;
        }
        // The id minus the base gives the RelativeSide ordinal, so 113 is backward on ordinal 3;
        // the two flags passed to cycleSide select backward and clear.
        if (id >= SIDE_NEXT_BASE && id < SIDE_NEXT_BASE + 6) {
            storage.cycleSide(RelativeSide.values()[id - SIDE_NEXT_BASE], false, false);
            return true;
        }
        if (id >= SIDE_PREVIOUS_BASE && id < SIDE_PREVIOUS_BASE + 6) {
            storage.cycleSide(RelativeSide.values()[id - SIDE_PREVIOUS_BASE], true, false);
            return true;
        }
        if (id >= SIDE_CLEAR_BASE && id < SIDE_CLEAR_BASE + 6) {
            storage.cycleSide(RelativeSide.values()[id - SIDE_CLEAR_BASE], false, true);
            return true;
        }
        // Each mode pair passes true only for its previous id.
        if (id == FLUID_MODE_NEXT || id == FLUID_MODE_PREVIOUS) {
            storage.cycleFluidEditMode(id == FLUID_MODE_PREVIOUS);
            return true;
        }
        if (id == CHEMICAL_MODE_NEXT || id == CHEMICAL_MODE_PREVIOUS) {
            storage.cycleChemicalGasMode(id == CHEMICAL_MODE_PREVIOUS);
            return true;
        }
        // Unknown ids report false.
        return false;
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu stays open while a nuclear storage block entity is still at the position and
        // the player is within 8 blocks of its centre (64 is 8 squared).
        return player.level().getBlockEntity(pos) instanceof NuclearStorageBlockEntity
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0D;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Indices outside the slot list return empty, which means nothing moved.
        if (index < 0 || index >= slots.size()) {
            return ItemStack.EMPTY;
        }
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }

        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        // Player slots follow the machine slots. With 2 machine slots the main inventory is 2 to
        // 28 and the hotbar 29 to 37, and playerEnd, 38, is exclusive.
        int playerStart = machineSlotCount;
        int playerEnd = playerStart + 36;

        // From a machine slot, items move into the player inventory, filling from the end so the
        // hotbar is tried first.
        if (index < machineSlotCount) {
            if (!moveItemStackTo(stack, playerStart, playerEnd, true)) {
                return ItemStack.EMPTY;
            }
        } else if (machineSlotCount > 0) {
            if (!moveItemStackTo(stack, 0, machineSlotCount, false)) {
                if (index < playerStart + 27) {
                    if (!moveItemStackTo(stack, playerStart + 27, playerEnd, false)) {
                        return ItemStack.EMPTY;
                    }
                } else if (!moveItemStackTo(stack, playerStart, playerStart + 27, false)) {
                    return ItemStack.EMPTY;
                }
            }
        } else if (index < playerStart + 27) {
            if (!moveItemStackTo(stack, playerStart + 27, playerEnd, false)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, playerStart, playerStart + 27, false)) {
            return ItemStack.EMPTY;
        }

        // Empty the slot once its stack is used up; otherwise mark it changed.
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // Returning empty when nothing moved stops the vanilla shift-click loop, which repeats
        // while the returned stack is non-empty and matches the slot.
        if (stack.getCount() == copy.getCount()) {
            return ItemStack.EMPTY;
        }
        slot.onTake(player, stack);
        return copy;
    }

    public BlockPos storagePos() {
        return pos;
    }

    public Kind kind() {
        return initialKind;
    }

    /**
     * Data entries: 1 energy, 2 max energy, 3 chemical amount, 4 chemical id, 5 fluid amount, 6
     * fluid id, 14 max transfer, 15 capacity, 16 fluid edit mode, 17 gas mode and 18 energy input
     * rate. The long getters read the int as unsigned, so a stored -1 shows as 4294967295.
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

    /**
     * The fluid amount and both ids are returned as signed ints.
     */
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

    /**
     * floorMod keeps any synced value inside the enum, even a negative one or one past the end;
     * for example, -1 picks the last constant.
     */
    public IFluidContainerManager.ContainerEditMode fluidEditMode() {
        IFluidContainerManager.ContainerEditMode[] values = IFluidContainerManager.ContainerEditMode.values();
        return values[Math.floorMod(data.get(16), values.length)];
    }

    public TileEntityChemicalTank.GasMode chemicalGasMode() {
        TileEntityChemicalTank.GasMode[] values = TileEntityChemicalTank.GasMode.values();
        return values[Math.floorMod(data.get(17), values.length)];
    }

    public SideMode sideMode(RelativeSide side) {
        // side modes occupy data slots 8..13, one per relative side
        int value = data.get(8 + side.ordinal());
        SideMode[] modes = SideMode.values();
        return modes[Math.floorMod(value, modes.length)];
    }

    public DataType sideDataType(RelativeSide side) {
        // The data type is taken from the decoded side mode.
        return sideMode(side).dataType();
    }

    /**
     * This reverses clickMenuButton's decoding, with clear taking precedence over backwards: clear
     * on ordinal 4 gives 124, and backwards on ordinal 1 gives 111.
     */
    public int sideButtonId(RelativeSide side, boolean backwards, boolean clear) {
        return (clear ? SIDE_CLEAR_BASE : backwards ? SIDE_PREVIOUS_BASE : SIDE_NEXT_BASE) + side.ordinal();
    }
}
