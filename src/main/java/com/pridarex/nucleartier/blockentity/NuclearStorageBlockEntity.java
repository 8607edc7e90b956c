/*
 * Runs one block entity for three storage blocks: an energy cube, a chemical tank and a fluid
 * tank. The kind is read from the block state at construction, and all three storages and their
 * item slots always exist. Only the kind's own storage is ticked in serverTick and exposed by the
 * capability getters. Every storage and slot reports changes through contentsChanged, which marks
 * the entity dirty and pushes a block update. That update carries the full saveAdditional tag,
 * which onDataPacket loads on the client. Per-side modes, keyed by facing-relative side, gate the
 * cached sided handlers and the energy ejection loop.
 */
package com.pridarex.nucleartier.blockentity;

import com.pridarex.nucleartier.NuclearTierConstants;
import com.pridarex.nucleartier.block.NuclearEnergyCubeBlock;
import com.pridarex.nucleartier.block.NuclearTankBlock;
import com.pridarex.nucleartier.menu.NuclearStorageMenu;
import com.pridarex.registry.ModRegistries;
import com.pridarex.util.MekanismConnectionNotifier;

import java.util.EnumMap;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.MekanismAPI;
import mekanism.api.RelativeSide;
import mekanism.api.chemical.BasicChemicalTank;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.chemical.attribute.ChemicalAttributeValidator;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.api.fluid.IExtendedFluidTank;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.capabilities.energy.BasicEnergyContainer;
import mekanism.common.capabilities.fluid.BasicFluidTank;
import mekanism.common.config.MekanismConfig;
import mekanism.common.inventory.container.slot.ContainerSlotType;
import mekanism.common.inventory.container.slot.SlotOverlay;
import mekanism.common.inventory.slot.EnergyInventorySlot;
import mekanism.common.inventory.slot.FluidInventorySlot;
import mekanism.common.inventory.slot.OutputInventorySlot;
import mekanism.common.inventory.slot.chemical.ChemicalInventorySlot;
import mekanism.common.tile.TileEntityChemicalTank;
import mekanism.common.tile.TileEntityEnergyCube;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.interfaces.IFluidContainerManager;
import mekanism.common.upgrade.ChemicalTankUpgradeData;
import mekanism.common.upgrade.EnergyCubeUpgradeData;
import mekanism.common.upgrade.FluidTankUpgradeData;
import mekanism.common.upgrade.IUpgradeData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.Nullable;

public final class NuclearStorageBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * Slot 0 of the synced data reports the ordinal, so reordering these constants changes the
     * value the menu receives.
     */
    public enum Kind { ENERGY_CUBE, CHEMICAL_TANK, FLUID_TANK }
    /**
     * Ordinals are saved in NBT and synced in data slots 8-13, and cycleSide walks this
     * declaration order with wraparound. Reordering therefore changes both saved configurations
     * and the cycle sequence.
     */
    public enum SideMode {
        NONE(false, false, DataType.NONE),
        INPUT(true, false, DataType.INPUT),
        OUTPUT(false, true, DataType.OUTPUT),
        INPUT_OUTPUT(true, true, DataType.INPUT_OUTPUT);
        private final boolean input;
        private final boolean output;
        private final DataType dataType;
        /**
         * Each mode pairs the input and output permissions checked by the sided handlers with the
         * Mekanism DataType it corresponds to.
         */
        SideMode(boolean input, boolean output, DataType dataType) { this.input = input; this.output = output; this.dataType = dataType; }
        public boolean canInput() { return input; }
        public boolean canOutput() { return output; }
        public DataType dataType() { return dataType; }
    }

    private final Kind kind;
    /**
     * Starts at 3, so the first three server ticks after creation each refresh adjacent Mekanism
     * connections. cycleSide sets it back to 2.
     */
    private int externalConnectionRefreshTicks = 3;
    /**
     * The energy container, both tanks and all six slots are built for every kind and saved for
     * every kind, even though only one group is ticked.
     */
    private final NuclearEnergyContainer energy;
    private final NuclearChemicalTank chemicalTank;
    private final NuclearFluidTank fluidTank;
    private final EnergyInventorySlot energyDischargeSlot;
    private final EnergyInventorySlot energyChargeSlot;
    private final ChemicalInventorySlot chemicalDrainSlot;
    private final ChemicalInventorySlot chemicalFillSlot;
    private final FluidInventorySlot fluidInputSlot;
    private final OutputInventorySlot fluidOutputSlot;
    /**
     * Passed to fluidInputSlot.handleTank on every fluid-tank tick and stepped by
     * cycleFluidEditMode.
     */
    private IFluidContainerManager.ContainerEditMode fluidEditMode = IFluidContainerManager.ContainerEditMode.BOTH;
    /**
     * IDLE makes handleChemicalDumpMode return immediately. Other modes remove chemical every
     * tick.
     */
    private TileEntityChemicalTank.GasMode chemicalGasMode = TileEntityChemicalTank.GasMode.IDLE;
    /**
     * The constructor fills every side, so lookups here are not null after construction.
     * loadAdditional may overwrite individual entries.
     */
    private final EnumMap<RelativeSide, SideMode> sideModes = new EnumMap<>(RelativeSide.class);
    /**
     * Handlers are built once per side and reused. Each one reads its side's current mode on every
     * call, so cycling a side takes effect without rebuilding handlers.
     */
    private final EnumMap<RelativeSide, IEnergyStorage> feHandlers = new EnumMap<>(RelativeSide.class);
    private final EnumMap<RelativeSide, IStrictEnergyHandler> strictEnergyHandlers = new EnumMap<>(RelativeSide.class);
    private final EnumMap<RelativeSide, IChemicalHandler> chemicalHandlers = new EnumMap<>(RelativeSide.class);
    /**
     * Sum of energy accepted by the external energy handlers since the last server tick, capped at
     * ENERGY_CUBE_MAX_TRANSFER by recordEnergyInput.
     */
    private long energyInputAccumulator;
    /**
     * The accumulator value moved here at the start of each server tick, exposed as data slot 18.
     */
    private long lastEnergyInputRate;
    // Values synced to the menu; slots 8-13 hold the side modes in RelativeSide order.
    private final ContainerData data = new ContainerData() {
        // ContainerData holds ints, so long-valued quantities are clamped to Integer.MAX_VALUE
        // rather than wrapped.
        @Override public int get(int index) { return switch (index) {
            case 0 -> kind.ordinal();
            case 1 -> (int) Math.min(Integer.MAX_VALUE, energy.getEnergy());
            case 2 -> (int) Math.min(Integer.MAX_VALUE, energy.getMaxEnergy());
            case 3 -> (int) Math.min(Integer.MAX_VALUE, chemicalTank.getStored());
            // -1 marks an empty tank. Otherwise this is the chemical's numeric registry id.
            case 4 -> chemicalTank.isEmpty() ? -1 : MekanismAPI.CHEMICAL_REGISTRY.getId(chemicalTank.getStack().getChemical());
            case 5 -> fluidTank.getFluidAmount();
            case 6 -> fluidTank.isEmpty() ? -1 : BuiltInRegistries.FLUID.getId(fluidTank.getFluid().getFluid());
            case 7 -> 0;
            // index - 8 maps slots 8-13 onto RelativeSide.values(). For example, index 10 reads
            // the mode of RelativeSide.values()[2].
            case 8, 9, 10, 11, 12, 13 -> sideModes.get(RelativeSide.values()[index - 8]).ordinal();
            case 14 -> (int) Math.min(Integer.MAX_VALUE, maxTransfer());
            case 15 -> (int) Math.min(Integer.MAX_VALUE, capacity());
            case 16 -> fluidEditMode.ordinal();
            case 17 -> chemicalGasMode.ordinal();
            case 18 -> (int) Math.min(Integer.MAX_VALUE, lastEnergyInputRate);
            default -> 0;
        }; }
        // Writes are ignored. Every value is recomputed from live state each time get is called.
        @Override public void set(int index, int value) { }
        // Must stay one past the highest case index handled in get, which is 18.
        @Override public int getCount() { return 19; }
    };

    public NuclearStorageBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistries.NUCLEAR_STORAGE_BLOCK_ENTITY.get(), pos, state);
        // Resolved before the storages are built and never changed afterwards, so the entity keeps
        // its kind for its whole life.
        this.kind = resolveKind(state);
        // Every storage takes contentsChanged as its listener, so any insert or extract marks the
        // entity dirty and sends a block update.
        this.energy = new NuclearEnergyContainer(this::contentsChanged);
        this.chemicalTank = new NuclearChemicalTank(this::contentsChanged);
        this.fluidTank = new NuclearFluidTank(this::contentsChanged);
        // The numeric pairs are positions of the slots in the menu. The discharge slot also gets
        // the level supplier for its conversion step.
        this.energyDischargeSlot = EnergyInventorySlot.fillOrConvert(energy, this::getLevel, this::contentsChanged, 17, 35);
        this.energyChargeSlot = EnergyInventorySlot.drain(energy, this::contentsChanged, 143, 35);
        this.chemicalDrainSlot = ChemicalInventorySlot.drain(chemicalTank, this::contentsChanged, 16, 16);
        this.chemicalFillSlot = ChemicalInventorySlot.fill(chemicalTank, this::contentsChanged, 16, 48);
        this.fluidInputSlot = FluidInventorySlot.input(fluidTank, this::contentsChanged, 146, 19);
        this.fluidOutputSlot = OutputInventorySlot.at(this::contentsChanged, 146, 51);
        energyDischargeSlot.setSlotOverlay(SlotOverlay.MINUS);
        energyChargeSlot.setSlotOverlay(SlotOverlay.PLUS);
        chemicalDrainSlot.setSlotType(ContainerSlotType.OUTPUT);
        chemicalDrainSlot.setSlotOverlay(SlotOverlay.PLUS);
        chemicalFillSlot.setSlotType(ContainerSlotType.INPUT);
        chemicalFillSlot.setSlotOverlay(SlotOverlay.MINUS);
        fluidInputSlot.setSlotOverlay(SlotOverlay.INPUT);
        fluidOutputSlot.setSlotOverlay(SlotOverlay.OUTPUT);
        for (RelativeSide side : RelativeSide.values()) {
            // Energy cubes default to output on the front and input on the other five sides.
            // Chemical and fluid tanks default to input and output everywhere.
            SideMode mode = kind == Kind.ENERGY_CUBE ? (side == RelativeSide.FRONT ? SideMode.OUTPUT : SideMode.INPUT) : SideMode.INPUT_OUTPUT;
            sideModes.put(side, mode);
            feHandlers.put(side, new SidedEnergyStorage(side));
            strictEnergyHandlers.put(side, new SidedStrictEnergyHandler(side));
            chemicalHandlers.put(side, new SidedChemicalHandler(side));
        }
    }

    /**
     * Any state that is neither the energy cube nor the chemical tank block falls through to
     * FLUID_TANK.
     */
    private static Kind resolveKind(BlockState state) {
        if (state.is(ModRegistries.NUCLEAR_ENERGY_CUBE.get())) return Kind.ENERGY_CUBE;
        if (state.is(ModRegistries.NUCLEAR_CHEMICAL_TANK.get())) return Kind.CHEMICAL_TANK;
        return Kind.FLUID_TANK;
    }

    /**
     * Runs once per server tick. The refresh counter is handled first, then the input-rate
     * snapshot, then the kind-specific work.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, NuclearStorageBlockEntity storage) {
        if (storage.externalConnectionRefreshTicks > 0) { storage.externalConnectionRefreshTicks--; MekanismConnectionNotifier.refreshAdjacent(level, pos); }
        // The snapshot is taken and the accumulator zeroed before this tick's work, so the
        // published rate covers input received since the previous tick.
        storage.lastEnergyInputRate = storage.energyInputAccumulator;
        storage.energyInputAccumulator = 0L;
        switch (storage.kind) {
            // The two item slots exchange energy with the container first, and ejection then
            // pushes out what is left on output sides.
            case ENERGY_CUBE -> { storage.energyChargeSlot.drainContainer(); storage.energyDischargeSlot.fillContainerOrConvert(); storage.ejectEnergy(); }
            // Item slots move chemical into and out of the tank before the gas mode removes any
            // excess.
            case CHEMICAL_TANK -> { storage.chemicalDrainSlot.drainTank(); storage.chemicalFillSlot.fillTank(); storage.handleChemicalDumpMode(); }
            // handleTank moves fluid between the input slot's item and the tank, with the output
            // slot taking the result and the edit mode limiting the direction. Auto-eject runs
            // afterwards.
            case FLUID_TANK -> { storage.fluidInputSlot.handleTank(storage.fluidOutputSlot, storage.fluidEditMode); storage.ejectFluidDownIfActive(); }
        }
    }


    /**
     * Pushes fluid only into the block directly below, queried on its upward face, and only while
     * the block state's ACTIVE flag is set. It simulates a fill first, extracts exactly the amount
     * the target accepted, then really fills. Example: with 300 stored and a target that simulates
     * 200, 200 is extracted. If the real fill takes only 150, the other 50 is returned to the
     * tank.
     */
    private void ejectFluidDownIfActive() {
        if (level == null || level.isClientSide || kind != Kind.FLUID_TANK || fluidTank.isEmpty()) return;
        BlockState state = getBlockState();
        // States without an ACTIVE property never eject, the same as ACTIVE being false.
        if (!state.hasProperty(NuclearTankBlock.ACTIVE) || !state.getValue(NuclearTankBlock.ACTIVE)) return;
        BlockPos targetPos = worldPosition.below();
        IFluidHandler target = level.getCapability(Capabilities.FluidHandler.BLOCK, targetPos, Direction.UP);
        if (target == null) return;
        // The offer is capped both by the per-tick transfer limit and by what is stored.
        int offerAmount = Math.min(NuclearTierConstants.FLUID_TANK_MAX_TRANSFER, fluidTank.getFluidAmount());
        if (offerAmount <= 0) return;
        FluidStack offer = fluidTank.getFluid().copyWithAmount(offerAmount);
        int accepted = target.fill(offer, IFluidHandler.FluidAction.SIMULATE);
        if (accepted <= 0) return;
        // Extracting as EXTERNAL keeps this within the tank's external extract rate.
        FluidStack extracted = fluidTank.extract(accepted, Action.EXECUTE, AutomationType.EXTERNAL);
        if (extracted.isEmpty()) return;
        int inserted = target.fill(extracted, IFluidHandler.FluidAction.EXECUTE);
        if (inserted < extracted.getAmount()) {
            FluidStack remainder = extracted.copyWithAmount(extracted.getAmount() - inserted);
            // Fluid the target refused after extraction is put back with INTERNAL automation so
            // none is lost.
            fluidTank.insert(remainder, Action.EXECUTE, AutomationType.INTERNAL);
        }
    }

    /**
     * Flips ACTIVE on the block state. UPDATE_ALL notifies neighbours and clients. Does nothing
     * for other kinds, without a level, or when the state lacks ACTIVE.
     */
    public void toggleFluidAutoEject() {
        if (kind != Kind.FLUID_TANK || level == null) return;
        BlockState state = getBlockState();
        if (!state.hasProperty(NuclearTankBlock.ACTIVE)) return;
        level.setBlock(worldPosition, state.cycle(NuclearTankBlock.ACTIVE), Block.UPDATE_ALL);
        setChanged();
    }

    /**
     * Per-kind capacity constant, reported to the menu as data slot 15.
     */
    private long capacity() { return switch (kind) {
        case ENERGY_CUBE -> NuclearTierConstants.ENERGY_CUBE_CAPACITY;
        case CHEMICAL_TANK -> NuclearTierConstants.CHEMICAL_TANK_CAPACITY;
        case FLUID_TANK -> NuclearTierConstants.FLUID_TANK_CAPACITY;
    }; }

    /**
     * Per-kind transfer limit, reported as data slot 14. The storages and ejection loops use the
     * same constants.
     */
    private long maxTransfer() { return switch (kind) {
        case ENERGY_CUBE -> NuclearTierConstants.ENERGY_CUBE_MAX_TRANSFER;
        case CHEMICAL_TANK -> NuclearTierConstants.CHEMICAL_TANK_MAX_TRANSFER;
        case FLUID_TANK -> NuclearTierConstants.FLUID_TANK_MAX_TRANSFER;
    }; }

    /**
     * The listener shared by every storage and slot. It saves the change and syncs clients without
     * refreshing model data.
     */
    private void contentsChanged() {
        setChanged();
        syncClient(false);
    }

    /**
     * With model true it also requests a model data refresh for the energy cube's side states.
     * Only the server sends the block update, which leads to getUpdatePacket.
     */
    private void syncClient(boolean model) {
        if (level == null) return;
        if (model) requestModelDataUpdate();
        if (!level.isClientSide) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    /**
     * Checks the energy cube's FACING property, then the tank's. States with neither resolve sides
     * as if facing NORTH.
     */
    private Direction facing() {
        BlockState state = getBlockState();
        if (state.hasProperty(NuclearEnergyCubeBlock.FACING)) return state.getValue(NuclearEnergyCubeBlock.FACING);
        if (state.hasProperty(NuclearTankBlock.FACING)) return state.getValue(NuclearTankBlock.FACING);
        return Direction.NORTH;
    }

    /**
     * Converts a world direction into a side relative to the block's facing. The capability
     * getters and ejectEnergy both resolve side modes through this.
     */
    private RelativeSide relative(Direction global) { return RelativeSide.fromDirections(facing(), global); }

    /**
     * Falls back to NONE for any side missing from the map.
     */
    public SideMode sideMode(RelativeSide side) { return sideModes.getOrDefault(side, SideMode.NONE); }

    /**
     * Fluid tanks ignore side configuration because their fluid handler is unsided. clear jumps
     * straight to NONE. Otherwise floorMod steps through SideMode with wraparound: backwards from
     * NONE gives floorMod(-1, 4) = 3, which is INPUT_OUTPUT.
     */
    public void cycleSide(RelativeSide side, boolean backwards, boolean clear) {
        if (kind == Kind.FLUID_TANK) return;
        SideMode next;
        if (clear) next = SideMode.NONE;
        else {
            SideMode[] values = SideMode.values();
            int delta = backwards ? -1 : 1;
            next = values[Math.floorMod(sideMode(side).ordinal() + delta, values.length)];
        }
        sideModes.put(side, next);
        setChanged();
        if (level != null) {
            // Neighbours are refreshed now and on the next two ticks, so adjacent cables and pipes
            // see the new mode.
            externalConnectionRefreshTicks = 2;
            MekanismConnectionNotifier.refreshAdjacent(level, worldPosition);
        }
        // Only the energy cube has model data that depends on side modes, so only it requests a
        // model refresh.
        syncClient(kind == Kind.ENERGY_CUBE);
    }

    /**
     * Steps the edit mode with floorMod wraparound, then goes through contentsChanged so the
     * change is saved and synced to the menu.
     */
    public void cycleFluidEditMode(boolean backwards) {
        if (kind != Kind.FLUID_TANK) return;
        IFluidContainerManager.ContainerEditMode[] values = IFluidContainerManager.ContainerEditMode.values();
        int delta = backwards ? -1 : 1;
        fluidEditMode = values[Math.floorMod(fluidEditMode.ordinal() + delta, values.length)];
        contentsChanged();
    }

    /**
     * Same wraparound stepping as the fluid edit mode, but for chemical tanks only.
     */
    public void cycleChemicalGasMode(boolean backwards) {
        if (kind != Kind.CHEMICAL_TANK) return;
        TileEntityChemicalTank.GasMode[] values = TileEntityChemicalTank.GasMode.values();
        int delta = backwards ? -1 : 1;
        chemicalGasMode = values[Math.floorMod(chemicalGasMode.ordinal() + delta, values.length)];
        contentsChanged();
    }

    /**
     * DUMPING removes capacity / 400 per tick, at least 1, so a full tank empties in about 400
     * ticks. Any other non-IDLE mode keeps capacity × dumpExcessKeepRatio and removes at most
     * CHEMICAL_TANK_MAX_TRANSFER per tick above that. Example: with a capacity of 1000 and a ratio
     * of 0.85, keep is 850, so 900 stored loses 50.
     */
    private void handleChemicalDumpMode() {
        if (chemicalTank.isEmpty() || chemicalGasMode == TileEntityChemicalTank.GasMode.IDLE) return;
        if (chemicalGasMode == TileEntityChemicalTank.GasMode.DUMPING) {
            chemicalTank.shrinkStack(Math.max(1L, NuclearTierConstants.CHEMICAL_TANK_CAPACITY / 400L), Action.EXECUTE);
        } else {
            long keep = (long) (chemicalTank.getCapacity() * MekanismConfig.general.dumpExcessKeepRatio.get());
            long stored = chemicalTank.getStored();
            if (stored > keep) chemicalTank.shrinkStack(Math.min(stored - keep, NuclearTierConstants.CHEMICAL_TANK_MAX_TRANSFER), Action.EXECUTE);
        }
    }

    /**
     * Capability getters return null for the wrong kind. A null side gets a new unsided wrapper
     * that ignores side modes. A real side gets the cached handler for that side relative to
     * facing. The chemical getter returns the tank itself for a null side, and the fluid getter
     * ignores the side entirely.
     */
    @Nullable public IEnergyStorage energyStorage(@Nullable Direction side) { if (kind != Kind.ENERGY_CUBE) return null; if (side == null) return new UnsidedEnergyStorage(); return feHandlers.get(relative(side)); }
    @Nullable public IStrictEnergyHandler strictEnergyHandler(@Nullable Direction side) { if (kind != Kind.ENERGY_CUBE) return null; if (side == null) return new UnsidedStrictEnergyHandler(); return strictEnergyHandlers.get(relative(side)); }
    @Nullable public IChemicalHandler chemicalHandler(@Nullable Direction side) { if (kind != Kind.CHEMICAL_TANK) return null; if (side == null) return chemicalTank; return chemicalHandlers.get(relative(side)); }
    @Nullable public IFluidHandler fluidHandler(@Nullable Direction side) { if (kind != Kind.FLUID_TANK) return null; return new UnsidedFluidHandler(); }

    /**
     * These return the live fields themselves, so callers change this entity's state directly.
     */
    public NuclearEnergyContainer energyContainer() { return energy; }
    public IChemicalTank chemicalTank() { return chemicalTank; }
    public IExtendedFluidTank fluidTank() { return fluidTank; }
    public Kind kind() { return kind; }
    public ContainerData data() { return data; }
    public IInventorySlot energyDischargeSlot() { return energyDischargeSlot; }
    public IInventorySlot energyChargeSlot() { return energyChargeSlot; }
    public IInventorySlot chemicalDrainSlot() { return chemicalDrainSlot; }
    public IInventorySlot chemicalFillSlot() { return chemicalFillSlot; }
    public IInventorySlot fluidInputSlot() { return fluidInputSlot; }
    public IInventorySlot fluidOutputSlot() { return fluidOutputSlot; }
    public IFluidContainerManager.ContainerEditMode fluidEditMode() { return fluidEditMode; }
    public TileEntityChemicalTank.GasMode chemicalGasMode() { return chemicalGasMode; }

    // Pushes energy out of output sides, preferring FE receivers and falling back to Mekanism's strict energy handlers.
    private boolean ejectEnergy() {
        // Runs only on the server and only while energy is stored.
        if (level == null || level.isClientSide || energy.isEmpty()) return false;
        // One transfer budget is shared by all six directions per call, so directions earlier in
        // Direction.values() get energy first.
        long remaining = NuclearTierConstants.ENERGY_CUBE_MAX_TRANSFER;
        boolean moved = false;
        for (Direction direction : Direction.values()) {
            // Skips a direction once the budget is spent, the container is empty, or that side's
            // mode does not allow output.
            if (remaining <= 0 || energy.isEmpty() || !sideMode(relative(direction)).canOutput()) continue;
            BlockPos targetPos = worldPosition.relative(direction);
            // The neighbour is queried on its face that points back at this block.
            IEnergyStorage fe = level.getCapability(Capabilities.EnergyStorage.BLOCK, targetPos, direction.getOpposite());
            if (fe != null && fe.canReceive()) {
                // FE works in ints, so the offer is also capped at Integer.MAX_VALUE.
                int offer = (int) Math.min(Math.min(remaining, Integer.MAX_VALUE), energy.getEnergy());
                int accepted = fe.receiveEnergy(offer, true);
                if (accepted > 0) {
                    long extracted = energy.extract(accepted, Action.EXECUTE, AutomationType.EXTERNAL);
                    int inserted = fe.receiveEnergy((int) extracted, false);
                    // Energy the receiver refused after extraction is put back with INTERNAL
                    // automation. Only the amount actually inserted counts against the budget.
                    if (inserted < extracted) energy.insert(extracted - inserted, Action.EXECUTE, AutomationType.INTERNAL);
                    remaining -= inserted;
                    moved |= inserted > 0;
                    // A neighbour that took FE energy is not also offered strict energy. If it
                    // accepted nothing, control falls through to the strict handler.
                    continue;
                }
            }
            IStrictEnergyHandler strict = level.getCapability(mekanism.common.capabilities.Capabilities.STRICT_ENERGY.block(), targetPos, direction.getOpposite());
            if (strict != null) {
                long offer = Math.min(remaining, energy.getEnergy());
                // The strict API returns what it could not take. Example: an offer of 1000 with a
                // remainder of 400 means 600 accepted.
                long remainder = strict.insertEnergy(offer, Action.SIMULATE);
                long accepted = offer - remainder;
                if (accepted > 0) {
                    long extracted = energy.extract(accepted, Action.EXECUTE, AutomationType.EXTERNAL);
                    long execRemainder = strict.insertEnergy(extracted, Action.EXECUTE);
                    long inserted = extracted - execRemainder;
                    if (execRemainder > 0) energy.insert(execRemainder, Action.EXECUTE, AutomationType.INTERNAL);
                    remaining -= inserted;
                    moved |= inserted > 0;
                }
            }
        }
        // True when any neighbour received energy. serverTick discards this value.
        return moved;
    }

    /**
     * Writes the same full state as saveAdditional into a fresh tag.
     */
    public CompoundTag exportQuantumSnapshot(HolderLookup.Provider registries) { CompoundTag tag = new CompoundTag(); saveAdditional(tag, registries); return tag; }
    /**
     * Every storage and slot is written whatever the kind, so switching which group is used never
     * drops saved contents.
     */
    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("NuclearEnergy", energy.serializeNBT(registries));
        tag.put("EnergyDischargeSlot", energyDischargeSlot.serializeNBT(registries));
        tag.put("EnergyChargeSlot", energyChargeSlot.serializeNBT(registries));
        tag.put("NuclearChemical", chemicalTank.serializeNBT(registries));
        tag.put("NuclearFluid", fluidTank.serializeNBT(registries));
        tag.put("ChemicalDrainSlot", chemicalDrainSlot.serializeNBT(registries));
        tag.put("ChemicalFillSlot", chemicalFillSlot.serializeNBT(registries));
        tag.put("FluidInputSlot", fluidInputSlot.serializeNBT(registries));
        tag.put("FluidOutputSlot", fluidOutputSlot.serializeNBT(registries));
        tag.putInt("FluidEditMode", fluidEditMode.ordinal());
        tag.putInt("ChemicalGasMode", chemicalGasMode.ordinal());
        // Marks the save format. loadAdditional uses its absence to reset chemical tank sides.
        tag.putInt("StorageDataVersion", 1);
        CompoundTag sides = new CompoundTag();
        // Keys are RelativeSide names and values are SideMode ordinals.
        for (RelativeSide side : RelativeSide.values()) sides.putInt(side.name(), sideMode(side).ordinal());
        tag.put("Sides", sides);
    }

    /**
     * Every key is optional. A missing key leaves the current value, which is the constructor
     * default on first load.
     */
    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("NuclearEnergy")) energy.deserializeNBT(registries, tag.getCompound("NuclearEnergy"));
        if (tag.contains("EnergyDischargeSlot")) energyDischargeSlot.deserializeNBT(registries, tag.getCompound("EnergyDischargeSlot"));
        if (tag.contains("EnergyChargeSlot")) energyChargeSlot.deserializeNBT(registries, tag.getCompound("EnergyChargeSlot"));
        if (tag.contains("NuclearChemical")) chemicalTank.deserializeNBT(registries, tag.getCompound("NuclearChemical"));
        if (tag.contains("NuclearFluid")) fluidTank.deserializeNBT(registries, tag.getCompound("NuclearFluid"));
        if (tag.contains("ChemicalDrainSlot")) chemicalDrainSlot.deserializeNBT(registries, tag.getCompound("ChemicalDrainSlot"));
        if (tag.contains("ChemicalFillSlot")) chemicalFillSlot.deserializeNBT(registries, tag.getCompound("ChemicalFillSlot"));
        if (tag.contains("FluidInputSlot")) fluidInputSlot.deserializeNBT(registries, tag.getCompound("FluidInputSlot"));
        if (tag.contains("FluidOutputSlot")) fluidOutputSlot.deserializeNBT(registries, tag.getCompound("FluidOutputSlot"));
        if (tag.contains("FluidEditMode")) {
            IFluidContainerManager.ContainerEditMode[] values = IFluidContainerManager.ContainerEditMode.values();
            // floorMod keeps any stored ordinal inside the array instead of throwing.
            fluidEditMode = values[Math.floorMod(tag.getInt("FluidEditMode"), values.length)];
        }
        if (tag.contains("ChemicalGasMode")) {
            TileEntityChemicalTank.GasMode[] values = TileEntityChemicalTank.GasMode.values();
            chemicalGasMode = values[Math.floorMod(tag.getInt("ChemicalGasMode"), values.length)];
        }
        if (tag.contains("Sides")) {
            CompoundTag sides = tag.getCompound("Sides");
            SideMode[] values = SideMode.values();
            // Example: a stored 7 with four SideMode values reads as 3, which is INPUT_OUTPUT.
            // Sides absent from the tag keep their current mode.
            for (RelativeSide side : RelativeSide.values()) if (sides.contains(side.name())) sideModes.put(side, values[Math.floorMod(sides.getInt(side.name()), values.length)]);
        }
        // Chemical tanks saved without a data version get all sides reset to input/output.
        if (kind == Kind.CHEMICAL_TANK && !tag.contains("StorageDataVersion")) {
            for (RelativeSide side : RelativeSide.values()) sideModes.put(side, SideMode.INPUT_OUTPUT);
        }
    }

    /**
     * The update tag is the full save data, so clients receive contents, slots and modes together.
     */
    @Override public CompoundTag getUpdateTag(HolderLookup.Provider registries) { CompoundTag tag = super.getUpdateTag(registries); saveAdditional(tag, registries); return tag; }
    @Nullable @Override public Packet<ClientGamePacketListener> getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
    /**
     * Loads the packet's tag and then refreshes model data so energy cube faces redraw with the
     * new modes.
     */
    @Override public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt, HolderLookup.Provider registries) { super.onDataPacket(net, pkt, registries); CompoundTag tag = pkt.getTag(); if (tag != null) loadAdditional(tag, registries); requestModelDataUpdate(); }

    /**
     * Maps each side mode onto an energy cube face state, indexed by RelativeSide ordinal. OUTPUT
     * and INPUT_OUTPUT both light the face. Other kinds use the default model data.
     */
    @Override public ModelData getModelData() {
        if (kind != Kind.ENERGY_CUBE) return super.getModelData();
        TileEntityEnergyCube.CubeSideState[] states = new TileEntityEnergyCube.CubeSideState[RelativeSide.values().length];
        for (RelativeSide side : RelativeSide.values()) states[side.ordinal()] = switch (sideMode(side)) { case NONE -> TileEntityEnergyCube.CubeSideState.INACTIVE; case INPUT -> TileEntityEnergyCube.CubeSideState.ACTIVE_UNLIT; case OUTPUT, INPUT_OUTPUT -> TileEntityEnergyCube.CubeSideState.ACTIVE_LIT; };
        return ModelData.of(TileEntityEnergyCube.SIDE_STATE_PROPERTY, states);
    }

    /**
     * Returns false, changing nothing, when the upgrade data type does not match this kind.
     * Otherwise it copies the stored contents, slot stacks and mode. Chemical and fluid amounts
     * are clamped to this tank's capacity first. Side modes are not imported.
     */
    public boolean importUltimateUpgradeData(IUpgradeData raw) {
        switch (kind) {
            case ENERGY_CUBE -> {
                if (!(raw instanceof EnergyCubeUpgradeData data)) return false;
                energy.setEnergy(data.energyContainer.getEnergy());
                energyChargeSlot.setStack(data.chargeSlot.getStack().copy());
                energyDischargeSlot.setStack(data.dischargeSlot.getStack().copy());
            }
            case CHEMICAL_TANK -> {
                if (!(raw instanceof ChemicalTankUpgradeData data)) return false;
                ChemicalStack stored = data.storedChemical.copy();
                if (stored.getAmount() > chemicalTank.getCapacity()) stored.setAmount(chemicalTank.getCapacity());
                // setStackUnchecked takes the clamped stack directly, without the tank's insertion
                // checks.
                chemicalTank.setStackUnchecked(stored);
                chemicalDrainSlot.setStack(data.drainSlot.getStack().copy());
                chemicalFillSlot.setStack(data.fillSlot.getStack().copy());
                chemicalGasMode = data.dumping;
            }
            case FLUID_TANK -> {
                if (!(raw instanceof FluidTankUpgradeData data)) return false;
                FluidStack stored = data.stored.copy();
                if (stored.getAmount() > fluidTank.getCapacity()) stored.setAmount(fluidTank.getCapacity());
                fluidTank.setStack(stored);
                fluidInputSlot.setStack(data.inputSlot.getStack().copy());
                fluidOutputSlot.setStack(data.outputSlot.getStack().copy());
                fluidEditMode = data.editMode;
            }
        }
        setChanged();
        return true;
    }

    /**
     * Chooses the translation key by kind.
     */
    @Override public Component getDisplayName() { return Component.translatable(switch (kind) { case ENERGY_CUBE -> "block.pridarex.nuclear_energy_cube"; case CHEMICAL_TANK -> "block.pridarex.nuclear_chemical_tank"; case FLUID_TANK -> "block.pridarex.nuclear_fluid_tank"; }); }
    /**
     * The menu receives the same data object, so it reads the live values.
     */
    @Nullable @Override public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) { return new NuclearStorageMenu(containerId, inventory, this, data); }

    /**
     * Accepts insertion and extraction from every automation type. Its rate limit is
     * ENERGY_CUBE_MAX_TRANSFER for all of them, internal ones included.
     */
    public final class NuclearEnergyContainer extends BasicEnergyContainer {
        private NuclearEnergyContainer(IContentsListener listener) { super(NuclearTierConstants.ENERGY_CUBE_CAPACITY, automation -> true, automation -> true, listener); }
        @Override protected long getInsertRate(AutomationType automationType) { return NuclearTierConstants.ENERGY_CUBE_MAX_TRANSFER; }
        @Override protected long getExtractRate(AutomationType automationType) { return NuclearTierConstants.ENERGY_CUBE_MAX_TRANSFER; }
    }

    private final class NuclearChemicalTank extends BasicChemicalTank {
        /**
         * Accepts any chemical and any attributes in both directions, limited only by capacity and
         * the fixed transfer rate.
         */
        private NuclearChemicalTank(IContentsListener listener) { super(NuclearTierConstants.CHEMICAL_TANK_CAPACITY, (stack, automation) -> true, (stack, automation) -> true, stack -> true, ChemicalAttributeValidator.ALWAYS_ALLOW, listener, null); }
        @Override protected long getInsertRate(AutomationType automationType) { return NuclearTierConstants.CHEMICAL_TANK_MAX_TRANSFER; }
        @Override protected long getExtractRate(AutomationType automationType) { return NuclearTierConstants.CHEMICAL_TANK_MAX_TRANSFER; }
    }

    private final class NuclearFluidTank extends BasicFluidTank {
        /**
         * Accepts any fluid, with a per-call rate of FLUID_TANK_MAX_TRANSFER for every automation
         * type.
         */
        private NuclearFluidTank(IContentsListener listener) { super(NuclearTierConstants.FLUID_TANK_CAPACITY, (stack, automation) -> true, (stack, automation) -> true, stack -> true, listener); }
        @Override protected int getInsertRate(AutomationType automationType) { return NuclearTierConstants.FLUID_TANK_MAX_TRANSFER; }
        @Override protected int getExtractRate(AutomationType automationType) { return NuclearTierConstants.FLUID_TANK_MAX_TRANSFER; }
    }

    /**
     * Only positive amounts are added, and the running total never exceeds one tick's transfer
     * limit.
     */
    private void recordEnergyInput(long accepted) {
        if (accepted > 0L) energyInputAccumulator = Math.min(NuclearTierConstants.ENERGY_CUBE_MAX_TRANSFER, energyInputAccumulator + accepted);
    }

    /**
     * FE view with no side checks. The request is capped to the transfer limit and the reported
     * amount is request minus remainder. Example: with maxReceive 500 and room for 300, the
     * remainder is 200 and 300 is returned. Input is recorded only when not simulating.
     */
    private final class UnsidedEnergyStorage implements IEnergyStorage {
        @Override public int receiveEnergy(int maxReceive, boolean simulate) { int request = Math.min(maxReceive, (int) NuclearTierConstants.ENERGY_CUBE_MAX_TRANSFER); long remainder = energy.insert(request, simulate ? Action.SIMULATE : Action.EXECUTE, AutomationType.EXTERNAL); int accepted = request - (int) remainder; if (!simulate) recordEnergyInput(accepted); return accepted; }
        @Override public int extractEnergy(int maxExtract, boolean simulate) { return (int) energy.extract(Math.min(maxExtract, (int) NuclearTierConstants.ENERGY_CUBE_MAX_TRANSFER), simulate ? Action.SIMULATE : Action.EXECUTE, AutomationType.EXTERNAL); }
        @Override public int getEnergyStored() { return (int) energy.getEnergy(); }
        @Override public int getMaxEnergyStored() { return (int) energy.getMaxEnergy(); }
        @Override public boolean canExtract() { return true; }
        @Override public boolean canReceive() { return true; }
    }

    /**
     * Exposes a single container, index 0. Other indexes read as zero, refuse all insertion and
     * extract nothing.
     */
    private final class UnsidedStrictEnergyHandler implements IStrictEnergyHandler {
        @Override public int getEnergyContainerCount() { return 1; }
        @Override public long getEnergy(int container) { return container == 0 ? energy.getEnergy() : 0L; }
        @Override public void setEnergy(int container, long value) { if (container == 0) energy.setEnergy(value); }
        @Override public long getMaxEnergy(int container) { return container == 0 ? energy.getMaxEnergy() : 0L; }
        @Override public long getNeededEnergy(int container) { return container == 0 ? energy.getNeeded() : 0L; }
        /**
         * Returns the remainder plus whatever exceeded the per-call cap. Example: an amount 100
         * over the cap with a remainder of 50 returns 150. Input is recorded only on execute.
         */
        @Override public long insertEnergy(int container, long amount, Action action) { if (container != 0) return amount; long limited = Math.min(amount, NuclearTierConstants.ENERGY_CUBE_MAX_TRANSFER); long remainder = energy.insert(limited, action, AutomationType.EXTERNAL); long accepted = limited - remainder; if (action.execute()) recordEnergyInput(accepted); return remainder + Math.max(0, amount - limited); }
        @Override public long extractEnergy(int container, long amount, Action action) { return container == 0 ? energy.extract(Math.min(amount, NuclearTierConstants.ENERGY_CUBE_MAX_TRANSFER), action, AutomationType.EXTERNAL) : 0L; }
    }

    /**
     * Same arithmetic as the unsided FE view, but every call first checks its side's current mode
     * and returns 0 when disallowed.
     */
    private final class SidedEnergyStorage implements IEnergyStorage {
        private final RelativeSide side;
        private SidedEnergyStorage(RelativeSide side) { this.side = side; }
        @Override public int receiveEnergy(int maxReceive, boolean simulate) { if (!sideMode(side).canInput()) return 0; int request = Math.min(maxReceive, (int) NuclearTierConstants.ENERGY_CUBE_MAX_TRANSFER); long remainder = energy.insert(request, simulate ? Action.SIMULATE : Action.EXECUTE, AutomationType.EXTERNAL); int accepted = request - (int) remainder; if (!simulate) recordEnergyInput(accepted); return accepted; }
        @Override public int extractEnergy(int maxExtract, boolean simulate) { if (!sideMode(side).canOutput()) return 0; return (int) energy.extract(Math.min(maxExtract, (int) NuclearTierConstants.ENERGY_CUBE_MAX_TRANSFER), simulate ? Action.SIMULATE : Action.EXECUTE, AutomationType.EXTERNAL); }
        @Override public int getEnergyStored() { return (int) energy.getEnergy(); }
        @Override public int getMaxEnergyStored() { return (int) energy.getMaxEnergy(); }
        @Override public boolean canExtract() { return sideMode(side).canOutput(); }
        @Override public boolean canReceive() { return sideMode(side).canInput(); }
    }

    /**
     * Same arithmetic as the unsided strict handler, but insert and extract are refused when this
     * side's mode disallows them.
     */
    private final class SidedStrictEnergyHandler implements IStrictEnergyHandler {
        private final RelativeSide side;
        private SidedStrictEnergyHandler(RelativeSide side) { this.side = side; }
        @Override public int getEnergyContainerCount() { return 1; }
        @Override public long getEnergy(int container) { return container == 0 ? energy.getEnergy() : 0L; }
        @Override public void setEnergy(int container, long value) { if (container == 0) energy.setEnergy(value); }
        @Override public long getMaxEnergy(int container) { return container == 0 ? energy.getMaxEnergy() : 0L; }
        @Override public long getNeededEnergy(int container) { return container == 0 ? energy.getNeeded() : 0L; }
        @Override public long insertEnergy(int container, long amount, Action action) { if (container != 0 || !sideMode(side).canInput()) return amount; long limited = Math.min(amount, NuclearTierConstants.ENERGY_CUBE_MAX_TRANSFER); long remainder = energy.insert(limited, action, AutomationType.EXTERNAL); long accepted = limited - remainder; if (action.execute()) recordEnergyInput(accepted); return remainder + Math.max(0, amount - limited); }
        @Override public long extractEnergy(int container, long amount, Action action) { return container == 0 && sideMode(side).canOutput() ? energy.extract(Math.min(amount, NuclearTierConstants.ENERGY_CUBE_MAX_TRANSFER), action, AutomationType.EXTERNAL) : 0L; }
    }

    /**
     * Only insertChemical and extractChemical are gated by the side mode. The getters and
     * setChemicalInTank reach the tank directly.
     */
    private final class SidedChemicalHandler implements IChemicalHandler {
        private final RelativeSide side;
        private SidedChemicalHandler(RelativeSide side) { this.side = side; }
        @Override public int getChemicalTanks() { return 1; }
        @Override public ChemicalStack getChemicalInTank(int tank) { return tank == 0 ? chemicalTank.getStack() : ChemicalStack.EMPTY; }
        @Override public void setChemicalInTank(int tank, ChemicalStack stack) { if (tank == 0) chemicalTank.setStack(stack); }
        @Override public long getChemicalTankCapacity(int tank) { return tank == 0 ? chemicalTank.getCapacity() : 0L; }
        @Override public boolean isValid(int tank, ChemicalStack stack) { return tank == 0 && chemicalTank.isValid(stack); }
        /**
         * A refused insertion returns the whole stack, which means nothing was accepted.
         */
        @Override public ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action) { return tank == 0 && sideMode(side).canInput() ? chemicalTank.insert(stack, action, AutomationType.EXTERNAL) : stack; }
        @Override public ChemicalStack extractChemical(int tank, long amount, Action action) { return tank == 0 && sideMode(side).canOutput() ? chemicalTank.extract(amount, action, AutomationType.EXTERNAL) : ChemicalStack.EMPTY; }
    }

    /**
     * Unsided fluid view. fill reports accepted as the resource amount minus the tank's remainder.
     */
    private final class UnsidedFluidHandler implements IFluidHandler {
        @Override public int getTanks() { return 1; }
        @Override public FluidStack getFluidInTank(int tank) { return tank == 0 ? fluidTank.getFluid() : FluidStack.EMPTY; }
        @Override public int getTankCapacity(int tank) { return tank == 0 ? fluidTank.getCapacity() : 0; }
        @Override public boolean isFluidValid(int tank, FluidStack stack) { return tank == 0 && fluidTank.isFluidValid(stack); }
        @Override public int fill(FluidStack resource, FluidAction action) { FluidStack remainder = fluidTank.insert(resource, action.execute() ? Action.EXECUTE : Action.SIMULATE, AutomationType.EXTERNAL); return resource.getAmount() - remainder.getAmount(); }
        /**
         * Drains by stack only when the resource matches the stored fluid. An empty or different
         * resource drains nothing.
         */
        @Override public FluidStack drain(FluidStack resource, FluidAction action) { return resource.isEmpty() || !fluidTank.isFluidEqual(resource) ? FluidStack.EMPTY : fluidTank.extract(resource.getAmount(), action.execute() ? Action.EXECUTE : Action.SIMULATE, AutomationType.EXTERNAL); }
        @Override public FluidStack drain(int maxDrain, FluidAction action) { return fluidTank.extract(maxDrain, action.execute() ? Action.EXECUTE : Action.SIMULATE, AutomationType.EXTERNAL); }
    }
}
