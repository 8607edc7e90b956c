/*
 * Backs three block types (an energy cube, a chemical tank and a fluid tank) with one block
 * entity. Its Kind is fixed from the block state at construction and decides which storage, slots
 * and capabilities take part. Each server tick, serverTick runs that kind's item slots and then
 * moves contents: energy is pushed to faces set to output, fluid is pushed downward while the
 * block is active, and chemical is discarded according to the gas mode. Outside access goes
 * through handler objects that read the per-side SideMode map on every call, after turning world
 * faces into sides relative to the block's facing. The tanks and slots report changes through
 * contentsChanged, which marks the entity dirty and sends a block update. The client reads that
 * update with the same tag layout that saveAdditional writes.
 */
package com.pridarex.quantumtier.blockentity;

import com.pridarex.quantumtier.QuantumTierConstants;
import com.pridarex.quantumtier.block.QuantumEnergyCubeBlock;
import com.pridarex.quantumtier.block.QuantumTankBlock;
import com.pridarex.quantumtier.menu.QuantumStorageMenu;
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

public final class QuantumStorageBlockEntity extends BlockEntity implements MenuProvider {
    public enum Kind { ENERGY_CUBE, CHEMICAL_TANK, FLUID_TANK }

    /**
     * Per-side transfer rule. The two flags gate the sided handlers and ejectEnergy, and dataType
     * pairs each mode with Mekanism's side-config type. The declaration order matters: cycleSide
     * steps through values() by ordinal, and saved tags and menu data store the ordinal.
     */
    public enum SideMode {
        NONE(false, false, DataType.NONE),
        INPUT(true, false, DataType.INPUT),
        OUTPUT(false, true, DataType.OUTPUT),
        INPUT_OUTPUT(true, true, DataType.INPUT_OUTPUT);

        private final boolean input;
        private final boolean output;
        private final DataType dataType;

        SideMode(boolean input, boolean output, DataType dataType) {
            this.input = input;
            this.output = output;
            this.dataType = dataType;
        }

        public boolean canInput() {
            return input;
        }

        public boolean canOutput() {
            return output;
        }

        public DataType dataType() {
            return dataType;
        }
    }

    /**
     * Decided once by resolveKind and never reassigned, so a block entity never switches between
     * energy, chemical and fluid behaviour.
     */
    private final Kind kind;
    /**
     * Counts down in serverTick, which asks adjacent blocks to re-check their connections on each
     * of the first three ticks after load, and for two more ticks after cycleSide sets it to 2.
     */
    private int externalConnectionRefreshTicks = 3;
    /**
     * All three storages are built for every kind, but only the one matching kind is ticked or
     * exposed through a capability; the others keep their default state.
     */
    private final QuantumEnergyContainer energy;
    private final QuantumChemicalTank chemicalTank;
    private final QuantumFluidTank fluidTank;
    private final EnergyInventorySlot energyDischargeSlot;
    private final EnergyInventorySlot energyChargeSlot;
    private final ChemicalInventorySlot chemicalDrainSlot;
    private final ChemicalInventorySlot chemicalFillSlot;
    private final FluidInventorySlot fluidInputSlot;
    private final OutputInventorySlot fluidOutputSlot;
    /**
     * Default edit mode for the fluid slot pair, used by handleTank until cycled, loaded or
     * imported.
     */
    private IFluidContainerManager.ContainerEditMode fluidEditMode = IFluidContainerManager.ContainerEditMode.BOTH;
    /**
     * IDLE keeps handleChemicalDumpMode from discarding anything until the mode is changed.
     */
    private TileEntityChemicalTank.GasMode chemicalGasMode = TileEntityChemicalTank.GasMode.IDLE;
    /**
     * Filled for all six sides by the constructor, so sideMode's NONE fallback applies only to a
     * side absent from the map.
     */
    private final EnumMap<RelativeSide, SideMode> sideModes = new EnumMap<>(RelativeSide.class);
    /**
     * One sided handler per relative side, built once and reused by the capability getters; each
     * handler looks up its side's mode on every call, so a mode change takes effect without
     * rebuilding them.
     */
    private final EnumMap<RelativeSide, IEnergyStorage> feHandlers = new EnumMap<>(RelativeSide.class);
    private final EnumMap<RelativeSide, IStrictEnergyHandler> strictEnergyHandlers = new EnumMap<>(RelativeSide.class);
    private final EnumMap<RelativeSide, IChemicalHandler> chemicalHandlers = new EnumMap<>(RelativeSide.class);
    // Values synced to the menu; large amounts are clamped to the int range.
    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> kind.ordinal();
                case 1 -> (int) Math.min(Integer.MAX_VALUE, energy.getEnergy());
                case 2 -> (int) Math.min(Integer.MAX_VALUE, energy.getMaxEnergy());
                case 3 -> (int) Math.min(Integer.MAX_VALUE, chemicalTank.getStored());
                // -1 marks an empty tank; otherwise the value is the chemical's numeric registry
                // id, which the client can look up in the same registry. Index 6 does the same for
                // fluids.
                case 4 -> chemicalTank.isEmpty() ? -1 : MekanismAPI.CHEMICAL_REGISTRY.getId(chemicalTank.getStack().getChemical());
                case 5 -> fluidTank.getFluidAmount();
                case 6 -> fluidTank.isEmpty() ? -1 : BuiltInRegistries.FLUID.getId(fluidTank.getFluid().getFluid());
                case 7 -> 0;
                // Indices 8 through 13 hold the mode ordinal of each RelativeSide in that enum's
                // declaration order, so index 8 is values()[0].
                case 8, 9, 10, 11, 12, 13 -> sideModes.get(RelativeSide.values()[index - 8]).ordinal();
                case 14 -> (int) Math.min(Integer.MAX_VALUE, maxTransfer());
                case 15 -> (int) Math.min(Integer.MAX_VALUE, capacity());
                case 16 -> fluidEditMode.ordinal();
                case 17 -> chemicalGasMode.ordinal();
                // The energy received during the previous tick, as copied from the accumulator in
                // serverTick.
                case 18 -> (int) Math.min(Integer.MAX_VALUE, lastEnergyInputRate);
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
        }

        @Override
        public int getCount() {
            // Must match the highest index handled in get plus one, or the menu will not sync the
            // last entries.
            return 19;
        }
    };
    /**
     * Sums energy accepted by the receive/insert handlers during the current tick, capped by
     * recordEnergyInput. serverTick moves it into lastEnergyInputRate and resets it, so the rate
     * always describes one whole tick.
     */
    private long energyInputAccumulator;
    private long lastEnergyInputRate;

    public QuantumStorageBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistries.QUANTUM_STORAGE_BLOCK_ENTITY.get(), pos, state);
        this.kind = resolveKind(state);
        // Every storage and slot reports through contentsChanged, so any insert, extract or slot
        // change both saves and syncs to clients.
        this.energy = new QuantumEnergyContainer(this::contentsChanged);
        this.chemicalTank = new QuantumChemicalTank(this::contentsChanged);
        this.fluidTank = new QuantumFluidTank(this::contentsChanged);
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
        // Default side layout. An energy cube outputs from its front and takes input on the other
        // five sides. Chemical and fluid tanks start with every side on INPUT_OUTPUT.
        for (RelativeSide side : RelativeSide.values()) {
            SideMode mode = kind == Kind.ENERGY_CUBE
                    ? side == RelativeSide.FRONT ? SideMode.OUTPUT : SideMode.INPUT
                    : SideMode.INPUT_OUTPUT;
            sideModes.put(side, mode);
            feHandlers.put(side, new SidedEnergyStorage(side));
            strictEnergyHandlers.put(side, new SidedStrictEnergyHandler(side));
            chemicalHandlers.put(side, new SidedChemicalHandler(side));
        }
    }

    /**
     * Anything that is neither the registered energy cube nor the registered chemical tank is
     * treated as a fluid tank.
     */
    private static Kind resolveKind(BlockState state) {
        if (state.is(ModRegistries.QUANTUM_ENERGY_CUBE.get())) return Kind.ENERGY_CUBE;
        if (state.is(ModRegistries.QUANTUM_CHEMICAL_TANK.get())) return Kind.CHEMICAL_TANK;
        return Kind.FLUID_TANK;
    }

    /**
     * Order per tick: optional neighbour refresh, then rolling the input-rate counter, then slot
     * handling for the kind, then pushing or dumping contents. Slot processing runs before
     * ejection, so contents a slot adds this tick can leave in the same tick.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, QuantumStorageBlockEntity storage) {
        if (storage.externalConnectionRefreshTicks > 0) {
            storage.externalConnectionRefreshTicks--;
            MekanismConnectionNotifier.refreshAdjacent(level, pos);
        }
        // Publish last tick's total before zeroing it, so handler calls made later in this tick
        // count toward the next reading.
        storage.lastEnergyInputRate = storage.energyInputAccumulator;
        storage.energyInputAccumulator = 0L;
        switch (storage.kind) {
            case ENERGY_CUBE -> {
                storage.energyChargeSlot.drainContainer();
                storage.energyDischargeSlot.fillContainerOrConvert();
                storage.ejectEnergy();
            }
            case CHEMICAL_TANK -> {
                storage.chemicalDrainSlot.drainTank();
                storage.chemicalFillSlot.fillTank();
                storage.handleChemicalDumpMode();
            }
            case FLUID_TANK -> {
                storage.fluidInputSlot.handleTank(storage.fluidOutputSlot, storage.fluidEditMode);
                storage.ejectFluidDownIfActive();
            }
        }
    }

    /**
     * Pushes at most FLUID_TANK_MAX_TRANSFER per tick into the handler below, and only while the
     * block state's ACTIVE property is true.
     */
    private void ejectFluidDownIfActive() {
        if (level == null || level.isClientSide || kind != Kind.FLUID_TANK || fluidTank.isEmpty()) {
            return;
        }
        BlockState state = getBlockState();
        if (!state.hasProperty(QuantumTankBlock.ACTIVE) || !state.getValue(QuantumTankBlock.ACTIVE)) {
            return;
        }
        BlockPos targetPos = worldPosition.below();
        // Queried on the lower block's top face, since that face touches this tank.
        IFluidHandler target = level.getCapability(Capabilities.FluidHandler.BLOCK, targetPos, Direction.UP);
        if (target == null) {
            return;
        }
        int offerAmount = Math.min(QuantumTierConstants.FLUID_TANK_MAX_TRANSFER, fluidTank.getFluidAmount());
        if (offerAmount <= 0) {
            return;
        }
        FluidStack offer = fluidTank.getFluid().copyWithAmount(offerAmount);
        // A simulated fill first finds how much the target will take, so only that amount is drawn
        // out of the tank.
        int accepted = target.fill(offer, IFluidHandler.FluidAction.SIMULATE);
        if (accepted <= 0) {
            return;
        }
        FluidStack extracted = fluidTank.extract(accepted, Action.EXECUTE, AutomationType.EXTERNAL);
        if (extracted.isEmpty()) {
            return;
        }
        // The real fill can accept less than the simulation promised. Any shortfall goes back into
        // the tank as INTERNAL, so the fluid that was already extracted is not lost.
        int inserted = target.fill(extracted, IFluidHandler.FluidAction.EXECUTE);
        if (inserted < extracted.getAmount()) {
            FluidStack remainder = extracted.copyWithAmount(extracted.getAmount() - inserted);
            fluidTank.insert(remainder, Action.EXECUTE, AutomationType.INTERNAL);
        }
    }

    /**
     * Flips the block state's ACTIVE property, which turns the downward fluid push in serverTick
     * on or off. It does nothing for other kinds or for a block state without that property.
     */
    public void toggleFluidAutoEject() {
        if (kind != Kind.FLUID_TANK || level == null) {
            return;
        }
        BlockState state = getBlockState();
        if (!state.hasProperty(QuantumTankBlock.ACTIVE)) {
            return;
        }
        level.setBlock(worldPosition, state.cycle(QuantumTankBlock.ACTIVE), Block.UPDATE_ALL);
        setChanged();
    }

    private long capacity() {
        return switch (kind) {
            case ENERGY_CUBE -> QuantumTierConstants.ENERGY_CUBE_CAPACITY;
            case CHEMICAL_TANK -> QuantumTierConstants.CHEMICAL_TANK_CAPACITY;
            case FLUID_TANK -> QuantumTierConstants.FLUID_TANK_CAPACITY;
        };
    }

    private long maxTransfer() {
        return switch (kind) {
            case ENERGY_CUBE -> QuantumTierConstants.ENERGY_CUBE_MAX_TRANSFER;
            case CHEMICAL_TANK -> QuantumTierConstants.CHEMICAL_TANK_MAX_TRANSFER;
            case FLUID_TANK -> QuantumTierConstants.FLUID_TANK_MAX_TRANSFER;
        };
    }

    /**
     * Listener shared by every tank and slot: setChanged makes sure the chunk is saved, and
     * syncClient sends the new contents to clients without a model refresh.
     */
    private void contentsChanged() {
        setChanged();
        syncClient(false);
    }

    /**
     * On the server, sendBlockUpdated makes the game send getUpdatePacket to clients, which apply
     * it in onDataPacket. On the client it can only request a model data refresh.
     */
    private void syncClient(boolean model) {
        if (level == null) {
            return;
        }
        if (model) {
            requestModelDataUpdate();
        }
        if (!level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    /**
     * Reads the facing from either block's property. It falls back to NORTH when the state has
     * neither, which then fixes how world faces map to relative sides.
     */
    private Direction facing() {
        BlockState state = getBlockState();
        if (state.hasProperty(QuantumEnergyCubeBlock.FACING)) return state.getValue(QuantumEnergyCubeBlock.FACING);
        if (state.hasProperty(QuantumTankBlock.FACING)) return state.getValue(QuantumTankBlock.FACING);
        return Direction.NORTH;
    }

    /**
     * Converts a world face into a side relative to the block's facing, so configured sides turn
     * with the block.
     */
    private RelativeSide relative(Direction global) {
        return RelativeSide.fromDirections(facing(), global);
    }

    public SideMode sideMode(RelativeSide side) {
        return sideModes.getOrDefault(side, SideMode.NONE);
    }

    /**
     * Steps the side's mode forward or backward through SideMode, wrapping with floorMod; clear
     * jumps straight to NONE. For example, NONE stepped backward gives index -1, and floorMod(-1,
     * 4) = 3, which is INPUT_OUTPUT. Fluid tanks keep their sides fixed.
     */
    public void cycleSide(RelativeSide side, boolean backwards, boolean clear) {
        if (kind == Kind.FLUID_TANK) {
            return;
        }
        SideMode next = clear ? SideMode.NONE : SideMode.values()[Math.floorMod(sideMode(side).ordinal() + (backwards ? -1 : 1), SideMode.values().length)];
        sideModes.put(side, next);
        setChanged();
        if (level != null) {
            // Neighbours cache whether they can connect to this block, so they are refreshed now
            // and on the next two ticks to pick up the new mode.
            externalConnectionRefreshTicks = 2;
            MekanismConnectionNotifier.refreshAdjacent(level, worldPosition);
        }
        // Only the energy cube's model shows side modes (see getModelData), so only it asks for a
        // model data update.
        syncClient(kind == Kind.ENERGY_CUBE);
    }

    public void cycleFluidEditMode(boolean backwards) {
        if (kind != Kind.FLUID_TANK) {
            return;
        }
        IFluidContainerManager.ContainerEditMode[] values = IFluidContainerManager.ContainerEditMode.values();
        // Same floorMod wrap as cycleSide, so stepping back from the first edit mode lands on the
        // last.
        fluidEditMode = values[Math.floorMod(fluidEditMode.ordinal() + (backwards ? -1 : 1), values.length)];
        contentsChanged();
    }

    public void cycleChemicalGasMode(boolean backwards) {
        if (kind != Kind.CHEMICAL_TANK) {
            return;
        }
        TileEntityChemicalTank.GasMode[] values = TileEntityChemicalTank.GasMode.values();
        chemicalGasMode = values[Math.floorMod(chemicalGasMode.ordinal() + (backwards ? -1 : 1), values.length)];
        contentsChanged();
    }

    /**
     * IDLE keeps everything. DUMPING removes a fixed slice each tick: one four-hundredth of
     * capacity, at least 1, so a capacity of 1,000,000 dumps 2,500 per tick. Any other mode trims
     * only what is above the configured keep ratio.
     */
    private void handleChemicalDumpMode() {
        if (chemicalTank.isEmpty() || chemicalGasMode == TileEntityChemicalTank.GasMode.IDLE) {
            return;
        }
        if (chemicalGasMode == TileEntityChemicalTank.GasMode.DUMPING) {
            long dumpAmount = Math.max(1L, QuantumTierConstants.CHEMICAL_TANK_CAPACITY / 400L);
            chemicalTank.shrinkStack(dumpAmount, Action.EXECUTE);
            return;
        }
        // With capacity 1,000, a ratio of 0.85 gives keep 850. A stored 900 then loses 50 this
        // tick, capped at CHEMICAL_TANK_MAX_TRANSFER per tick.
        long keep = (long) (chemicalTank.getCapacity() * MekanismConfig.general.dumpExcessKeepRatio.get());
        long stored = chemicalTank.getStored();
        if (stored > keep) {
            chemicalTank.shrinkStack(Math.min(stored - keep, QuantumTierConstants.CHEMICAL_TANK_MAX_TRANSFER), Action.EXECUTE);
        }
    }

    /**
     * Returns null for non-cube kinds, so the block offers no FE capability. A null side gets a
     * new unsided handler that ignores side modes; a real face gets the cached handler for its
     * relative side.
     */
    @Nullable
    public IEnergyStorage energyStorage(@Nullable Direction side) {
        if (kind != Kind.ENERGY_CUBE) return null;
        if (side == null) return new UnsidedEnergyStorage();
        return feHandlers.get(relative(side));
    }

    @Nullable
    public IStrictEnergyHandler strictEnergyHandler(@Nullable Direction side) {
        if (kind != Kind.ENERGY_CUBE) return null;
        if (side == null) return new UnsidedStrictEnergyHandler();
        return strictEnergyHandlers.get(relative(side));
    }

    /**
     * A null side exposes the tank itself, which is not limited by side modes; real faces go
     * through the sided handler.
     */
    @Nullable
    public IChemicalHandler chemicalHandler(@Nullable Direction side) {
        if (kind != Kind.CHEMICAL_TANK) return null;
        if (side == null) return chemicalTank;
        return chemicalHandlers.get(relative(side));
    }

    /**
     * Fluid tanks have no side configuration: every face, and a null side, gets a new handler with
     * full fill and drain access.
     */
    @Nullable
    public IFluidHandler fluidHandler(@Nullable Direction side) {
        if (kind != Kind.FLUID_TANK) return null;
        return new UnsidedFluidHandler();
    }

    public QuantumEnergyContainer energyContainer() {
        return energy;
    }

    public IChemicalTank chemicalTank() {
        return chemicalTank;
    }

    public IExtendedFluidTank fluidTank() {
        return fluidTank;
    }

    public Kind kind() {
        return kind;
    }

    public ContainerData data() {
        return data;
    }

    public IInventorySlot energyDischargeSlot() {
        return energyDischargeSlot;
    }

    public IInventorySlot energyChargeSlot() {
        return energyChargeSlot;
    }

    public IInventorySlot chemicalDrainSlot() {
        return chemicalDrainSlot;
    }

    public IInventorySlot chemicalFillSlot() {
        return chemicalFillSlot;
    }

    public IInventorySlot fluidInputSlot() {
        return fluidInputSlot;
    }

    public IInventorySlot fluidOutputSlot() {
        return fluidOutputSlot;
    }

    public IFluidContainerManager.ContainerEditMode fluidEditMode() {
        return fluidEditMode;
    }

    public TileEntityChemicalTank.GasMode chemicalGasMode() {
        return chemicalGasMode;
    }

    /**
     * Shares one budget of ENERGY_CUBE_MAX_TRANSFER across all six faces in Direction order.
     * Earlier faces can use up the budget before later ones are offered anything. It returns
     * whether any energy actually left the cube.
     */
    private boolean ejectEnergy() {
        if (level == null || level.isClientSide || energy.isEmpty()) {
            return false;
        }
        long remaining = QuantumTierConstants.ENERGY_CUBE_MAX_TRANSFER;
        boolean moved = false;
        for (Direction direction : Direction.values()) {
            if (remaining <= 0L || energy.isEmpty() || !sideMode(relative(direction)).canOutput()) {
                continue;
            }
            BlockPos targetPos = worldPosition.relative(direction);
            IEnergyStorage fe = level.getCapability(Capabilities.EnergyStorage.BLOCK, targetPos, direction.getOpposite());
            if (fe != null && fe.canReceive()) {
                // The FE API works in ints, so the offer is the smallest of the remaining budget,
                // Integer.MAX_VALUE and the stored energy.
                int offer = (int) Math.min(Math.min(remaining, Integer.MAX_VALUE), energy.getEnergy());
                int accepted = fe.receiveEnergy(offer, true);
                if (accepted > 0) {
                    long extracted = energy.extract(accepted, Action.EXECUTE, AutomationType.EXTERNAL);
                    int inserted = fe.receiveEnergy((int) extracted, false);
                    // If the target takes less in the real call than in the simulation, the
                    // difference goes back into the cube as INTERNAL, so energy is never lost.
                    if (inserted < extracted) {
                        energy.insert(extracted - inserted, Action.EXECUTE, AutomationType.INTERNAL);
                    }
                    remaining -= inserted;
                    moved |= inserted > 0;
                    // Skips the strict-energy fallback only when the FE target accepted a positive
                    // amount in simulation.
                    continue;
                }
            }

            // Fall back to Mekanism's strict energy capability when the FE target took nothing.
            IStrictEnergyHandler strict = level.getCapability(mekanism.common.capabilities.Capabilities.STRICT_ENERGY.block(), targetPos, direction.getOpposite());
            if (strict != null) {
                long offer = Math.min(remaining, energy.getEnergy());
                // insertEnergy returns what it could not take, so the amount accepted is the offer
                // minus that remainder.
                long remainder = strict.insertEnergy(offer, Action.SIMULATE);
                long accepted = offer - remainder;
                if (accepted > 0L) {
                    long extracted = energy.extract(accepted, Action.EXECUTE, AutomationType.EXTERNAL);
                    long execRemainder = strict.insertEnergy(extracted, Action.EXECUTE);
                    long inserted = extracted - execRemainder;
                    if (execRemainder > 0L) {
                        energy.insert(execRemainder, Action.EXECUTE, AutomationType.INTERNAL);
                    }
                    remaining -= inserted;
                    moved |= inserted > 0L;
                }
            }
        }
        return moved;
    }

    /**
     * Works on a copy so the caller's tag is left unchanged. The three storage compounds are
     * copied under the keys loadAdditional reads. Slot, mode and side keys are read under their
     * own names, and absent keys leave current state as is.
     */
    public void importNuclearSnapshot(CompoundTag source, HolderLookup.Provider registries) {
        CompoundTag tag = source.copy();
        // Map the non-quantum storage keys onto the keys this block entity reads.
        if (tag.contains("NuclearEnergy")) tag.put("QuantumEnergy", tag.getCompound("NuclearEnergy").copy());
        if (tag.contains("NuclearChemical")) tag.put("QuantumChemical", tag.getCompound("NuclearChemical").copy());
        if (tag.contains("NuclearFluid")) tag.put("QuantumFluid", tag.getCompound("NuclearFluid").copy());
        loadAdditional(tag, registries);
        setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("QuantumEnergy", energy.serializeNBT(registries));
        tag.put("EnergyDischargeSlot", energyDischargeSlot.serializeNBT(registries));
        tag.put("EnergyChargeSlot", energyChargeSlot.serializeNBT(registries));
        tag.put("QuantumChemical", chemicalTank.serializeNBT(registries));
        tag.put("QuantumFluid", fluidTank.serializeNBT(registries));
        tag.put("ChemicalDrainSlot", chemicalDrainSlot.serializeNBT(registries));
        tag.put("ChemicalFillSlot", chemicalFillSlot.serializeNBT(registries));
        tag.put("FluidInputSlot", fluidInputSlot.serializeNBT(registries));
        tag.put("FluidOutputSlot", fluidOutputSlot.serializeNBT(registries));
        tag.putInt("FluidEditMode", fluidEditMode.ordinal());
        tag.putInt("ChemicalGasMode", chemicalGasMode.ordinal());
        // Marks the tag as carrying the current side layout; loadAdditional resets chemical tank
        // sides when this key is absent.
        tag.putInt("StorageDataVersion", 1);
        CompoundTag sides = new CompoundTag();
        for (RelativeSide side : RelativeSide.values()) {
            sides.putInt(side.name(), sideMode(side).ordinal());
        }
        tag.put("Sides", sides);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("QuantumEnergy")) energy.deserializeNBT(registries, tag.getCompound("QuantumEnergy"));
        if (tag.contains("EnergyDischargeSlot")) energyDischargeSlot.deserializeNBT(registries, tag.getCompound("EnergyDischargeSlot"));
        if (tag.contains("EnergyChargeSlot")) energyChargeSlot.deserializeNBT(registries, tag.getCompound("EnergyChargeSlot"));
        if (tag.contains("QuantumChemical")) chemicalTank.deserializeNBT(registries, tag.getCompound("QuantumChemical"));
        if (tag.contains("QuantumFluid")) fluidTank.deserializeNBT(registries, tag.getCompound("QuantumFluid"));
        if (tag.contains("ChemicalDrainSlot")) chemicalDrainSlot.deserializeNBT(registries, tag.getCompound("ChemicalDrainSlot"));
        if (tag.contains("ChemicalFillSlot")) chemicalFillSlot.deserializeNBT(registries, tag.getCompound("ChemicalFillSlot"));
        if (tag.contains("FluidInputSlot")) fluidInputSlot.deserializeNBT(registries, tag.getCompound("FluidInputSlot"));
        if (tag.contains("FluidOutputSlot")) fluidOutputSlot.deserializeNBT(registries, tag.getCompound("FluidOutputSlot"));
        if (tag.contains("FluidEditMode")) {
            IFluidContainerManager.ContainerEditMode[] values = IFluidContainerManager.ContainerEditMode.values();
            // Ordinals are wrapped with floorMod, so an out-of-range saved number picks a valid
            // mode instead of throwing. For example, 5 with 3 modes gives index 2.
            fluidEditMode = values[Math.floorMod(tag.getInt("FluidEditMode"), values.length)];
        }
        if (tag.contains("ChemicalGasMode")) {
            TileEntityChemicalTank.GasMode[] values = TileEntityChemicalTank.GasMode.values();
            chemicalGasMode = values[Math.floorMod(tag.getInt("ChemicalGasMode"), values.length)];
        }
        if (tag.contains("Sides")) {
            CompoundTag sides = tag.getCompound("Sides");
            SideMode[] values = SideMode.values();
            for (RelativeSide side : RelativeSide.values()) {
                if (sides.contains(side.name())) {
                    sideModes.put(side, values[Math.floorMod(sides.getInt(side.name()), values.length)]);
                }
            }
        }
        // Chemical tanks saved without a data version get every side set to input/output.
        if (kind == Kind.CHEMICAL_TANK && !tag.contains("StorageDataVersion")) {
            for (RelativeSide side : RelativeSide.values()) {
                sideModes.put(side, SideMode.INPUT_OUTPUT);
            }
        }
    }

    /**
     * The client receives the same full tag that saveAdditional writes, including slots and side
     * modes, so the menu and model can read them.
     */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        saveAdditional(tag, registries);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt, HolderLookup.Provider registries) {
        super.onDataPacket(net, pkt, registries);
        CompoundTag tag = pkt.getTag();
        if (tag != null) {
            loadAdditional(tag, registries);
        }
        requestModelDataUpdate();
    }

    @Override
    public ModelData getModelData() {
        if (kind != Kind.ENERGY_CUBE) {
            return super.getModelData();
        }
        TileEntityEnergyCube.CubeSideState[] states = new TileEntityEnergyCube.CubeSideState[RelativeSide.values().length];
        for (RelativeSide side : RelativeSide.values()) {
            states[side.ordinal()] = switch (sideMode(side)) {
                case NONE -> TileEntityEnergyCube.CubeSideState.INACTIVE;
                case INPUT -> TileEntityEnergyCube.CubeSideState.ACTIVE_UNLIT;
                case OUTPUT, INPUT_OUTPUT -> TileEntityEnergyCube.CubeSideState.ACTIVE_LIT;
            };
        }
        return ModelData.of(TileEntityEnergyCube.SIDE_STATE_PROPERTY, states);
    }

    /**
     * Copies contents from an upgrade-data object of the type matching this kind. It returns false
     * and changes nothing when the type does not match. Chemical and fluid amounts above this
     * tank's capacity are cut down to capacity before they are set.
     */
    public boolean importUltimateUpgradeData(IUpgradeData raw) {
        switch (kind) {
            case ENERGY_CUBE -> {
                if (!(raw instanceof EnergyCubeUpgradeData data)) {
                    return false;
                }
                energy.setEnergy(data.energyContainer.getEnergy());
                energyChargeSlot.setStack(data.chargeSlot.getStack().copy());
                energyDischargeSlot.setStack(data.dischargeSlot.getStack().copy());
            }
            case CHEMICAL_TANK -> {
                if (!(raw instanceof ChemicalTankUpgradeData data)) {
                    return false;
                }
                ChemicalStack stored = data.storedChemical.copy();
                if (stored.getAmount() > chemicalTank.getCapacity()) {
                    stored.setAmount(chemicalTank.getCapacity());
                }
                // The unchecked setter is used for the chemical because the amount was already
                // clamped above.
                chemicalTank.setStackUnchecked(stored);
                chemicalDrainSlot.setStack(data.drainSlot.getStack().copy());
                chemicalFillSlot.setStack(data.fillSlot.getStack().copy());
                chemicalGasMode = data.dumping;
            }
            case FLUID_TANK -> {
                if (!(raw instanceof FluidTankUpgradeData data)) {
                    return false;
                }
                FluidStack stored = data.stored.copy();
                if (stored.getAmount() > fluidTank.getCapacity()) {
                    stored.setAmount(fluidTank.getCapacity());
                }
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
     * Insert and extract predicates allow every automation type. The rate overrides cap each
     * single insert or extract call at ENERGY_CUBE_MAX_TRANSFER, whatever the caller asks for.
     */
    public final class QuantumEnergyContainer extends BasicEnergyContainer {
        private QuantumEnergyContainer(IContentsListener listener) {
            super(QuantumTierConstants.ENERGY_CUBE_CAPACITY, automation -> true, automation -> true, listener);
        }

        @Override
        protected long getInsertRate(AutomationType automationType) {
            return QuantumTierConstants.ENERGY_CUBE_MAX_TRANSFER;
        }

        @Override
        protected long getExtractRate(AutomationType automationType) {
            return QuantumTierConstants.ENERGY_CUBE_MAX_TRANSFER;
        }
    }

    /**
     * Accepts any chemical from any source, capped at CHEMICAL_TANK_MAX_TRANSFER per insert or
     * extract call.
     */
    private final class QuantumChemicalTank extends BasicChemicalTank {
        private QuantumChemicalTank(IContentsListener listener) {
            super(QuantumTierConstants.CHEMICAL_TANK_CAPACITY, (stack, automation) -> true, (stack, automation) -> true, stack -> true, ChemicalAttributeValidator.ALWAYS_ALLOW, listener, null);
        }

        @Override
        protected long getInsertRate(AutomationType automationType) {
            return QuantumTierConstants.CHEMICAL_TANK_MAX_TRANSFER;
        }

        @Override
        protected long getExtractRate(AutomationType automationType) {
            return QuantumTierConstants.CHEMICAL_TANK_MAX_TRANSFER;
        }
    }

    /**
     * Accepts any fluid from any source, capped at FLUID_TANK_MAX_TRANSFER per fill or drain call.
     */
    private final class QuantumFluidTank extends BasicFluidTank {
        private QuantumFluidTank(IContentsListener listener) {
            super(QuantumTierConstants.FLUID_TANK_CAPACITY, (stack, automation) -> true, (stack, automation) -> true, stack -> true, listener);
        }

        @Override
        protected int getInsertRate(AutomationType automationType) {
            return QuantumTierConstants.FLUID_TANK_MAX_TRANSFER;
        }

        @Override
        protected int getExtractRate(AutomationType automationType) {
            return QuantumTierConstants.FLUID_TANK_MAX_TRANSFER;
        }
    }

    /**
     * Adds accepted energy to this tick's total without letting it exceed
     * ENERGY_CUBE_MAX_TRANSFER. If the cap were 1,000 and two calls brought 700 and 600, the total
     * would read 1,000. Zero or negative amounts are ignored.
     */
    private void recordEnergyInput(long accepted) {
        if (accepted > 0L) {
            energyInputAccumulator = Math.min(QuantumTierConstants.ENERGY_CUBE_MAX_TRANSFER, energyInputAccumulator + accepted);
        }
    }

    /**
     * Used for the null side and ignores side modes. Each call is capped at
     * ENERGY_CUBE_MAX_TRANSFER, and only executed receives count toward the input rate.
     */
    private final class UnsidedEnergyStorage implements IEnergyStorage {
        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            int request = Math.min(maxReceive, (int) QuantumTierConstants.ENERGY_CUBE_MAX_TRANSFER);
            long remainder = energy.insert(request, simulate ? Action.SIMULATE : Action.EXECUTE, AutomationType.EXTERNAL);
            // insert returns what did not fit, so the energy accepted is the request minus that
            // remainder.
            int accepted = request - (int) remainder;
            if (!simulate) {
                recordEnergyInput(accepted);
            }
            return accepted;
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            return (int) energy.extract(Math.min(maxExtract, (int) QuantumTierConstants.ENERGY_CUBE_MAX_TRANSFER), simulate ? Action.SIMULATE : Action.EXECUTE, AutomationType.EXTERNAL);
        }

        @Override
        public int getEnergyStored() {
            return (int) energy.getEnergy();
        }

        @Override
        public int getMaxEnergyStored() {
            return (int) energy.getMaxEnergy();
        }

        @Override
        public boolean canExtract() {
            return true;
        }

        @Override
        public boolean canReceive() {
            return true;
        }
    }

    /**
     * Single-container strict handler for the null side. Container indices other than 0 take
     * nothing, give nothing and report zero.
     */
    private final class UnsidedStrictEnergyHandler implements IStrictEnergyHandler {
        @Override
        public int getEnergyContainerCount() {
            return 1;
        }

        @Override
        public long getEnergy(int container) {
            return container == 0 ? energy.getEnergy() : 0L;
        }

        @Override
        public void setEnergy(int container, long value) {
            if (container == 0) {
                energy.setEnergy(value);
            }
        }

        @Override
        public long getMaxEnergy(int container) {
            return container == 0 ? energy.getMaxEnergy() : 0L;
        }

        @Override
        public long getNeededEnergy(int container) {
            return container == 0 ? energy.getNeeded() : 0L;
        }

        @Override
        public long insertEnergy(int container, long amount, Action action) {
            if (container != 0) {
                return amount;
            }
            long limited = Math.min(amount, QuantumTierConstants.ENERGY_CUBE_MAX_TRANSFER);
            long remainder = energy.insert(limited, action, AutomationType.EXTERNAL);
            long accepted = limited - remainder;
            if (action.execute()) {
                recordEnergyInput(accepted);
            }
            // The caller also gets back whatever exceeded the per-call cap. With amount 10 and a
            // cap of 6, if the cube stores 4 the remainder is 2, and 2 + (10 - 6) = 6 is returned.
            return remainder + Math.max(0L, amount - limited);
        }

        @Override
        public long extractEnergy(int container, long amount, Action action) {
            if (container != 0) {
                return 0L;
            }
            return energy.extract(Math.min(amount, QuantumTierConstants.ENERGY_CUBE_MAX_TRANSFER), action, AutomationType.EXTERNAL);
        }
    }

    /**
     * FE handler for one relative side. Receive and extract return 0 unless that side's current
     * mode allows the direction, and canReceive/canExtract report the same flags.
     */
    private final class SidedEnergyStorage implements IEnergyStorage {
        private final RelativeSide side;

        private SidedEnergyStorage(RelativeSide side) {
            this.side = side;
        }

        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            if (!sideMode(side).canInput()) {
                return 0;
            }
            int request = Math.min(maxReceive, (int) QuantumTierConstants.ENERGY_CUBE_MAX_TRANSFER);
            long remainder = energy.insert(request, simulate ? Action.SIMULATE : Action.EXECUTE, AutomationType.EXTERNAL);
            int accepted = request - (int) remainder;
            if (!simulate) {
                recordEnergyInput(accepted);
            }
            return accepted;
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            if (!sideMode(side).canOutput()) {
                return 0;
            }
            return (int) energy.extract(Math.min(maxExtract, (int) QuantumTierConstants.ENERGY_CUBE_MAX_TRANSFER), simulate ? Action.SIMULATE : Action.EXECUTE, AutomationType.EXTERNAL);
        }

        @Override
        public int getEnergyStored() {
            return (int) energy.getEnergy();
        }

        @Override
        public int getMaxEnergyStored() {
            return (int) energy.getMaxEnergy();
        }

        @Override
        public boolean canExtract() {
            return sideMode(side).canOutput();
        }

        @Override
        public boolean canReceive() {
            return sideMode(side).canInput();
        }
    }

    /**
     * Same arithmetic as the unsided strict handler, but insert returns the full amount and
     * extract returns 0 when this side's mode forbids the direction.
     */
    private final class SidedStrictEnergyHandler implements IStrictEnergyHandler {
        private final RelativeSide side;

        private SidedStrictEnergyHandler(RelativeSide side) {
            this.side = side;
        }

        @Override
        public int getEnergyContainerCount() {
            return 1;
        }

        @Override
        public long getEnergy(int container) {
            return container == 0 ? energy.getEnergy() : 0L;
        }

        @Override
        public void setEnergy(int container, long value) {
            if (container == 0) {
                energy.setEnergy(value);
            }
        }

        @Override
        public long getMaxEnergy(int container) {
            return container == 0 ? energy.getMaxEnergy() : 0L;
        }

        @Override
        public long getNeededEnergy(int container) {
            return container == 0 ? energy.getNeeded() : 0L;
        }

        @Override
        public long insertEnergy(int container, long amount, Action action) {
            // Returning the whole amount as remainder tells the caller nothing was accepted.
            if (container != 0 || !sideMode(side).canInput()) {
                return amount;
            }
            long limited = Math.min(amount, QuantumTierConstants.ENERGY_CUBE_MAX_TRANSFER);
            long remainder = energy.insert(limited, action, AutomationType.EXTERNAL);
            long accepted = limited - remainder;
            if (action.execute()) {
                recordEnergyInput(accepted);
            }
            return remainder + Math.max(0L, amount - limited);
        }

        @Override
        public long extractEnergy(int container, long amount, Action action) {
            if (container != 0 || !sideMode(side).canOutput()) {
                return 0L;
            }
            return energy.extract(Math.min(amount, QuantumTierConstants.ENERGY_CUBE_MAX_TRANSFER), action, AutomationType.EXTERNAL);
        }
    }

    /**
     * Only insert and extract follow this side's mode. Reads, validity checks and
     * setChemicalInTank reach the tank from any side.
     */
    private final class SidedChemicalHandler implements IChemicalHandler {
        private final RelativeSide side;

        private SidedChemicalHandler(RelativeSide side) {
            this.side = side;
        }

        @Override
        public int getChemicalTanks() {
            return 1;
        }

        @Override
        public ChemicalStack getChemicalInTank(int tank) {
            return tank == 0 ? chemicalTank.getStack() : ChemicalStack.EMPTY;
        }

        @Override
        public void setChemicalInTank(int tank, ChemicalStack stack) {
            if (tank == 0) {
                chemicalTank.setStack(stack);
            }
        }

        @Override
        public long getChemicalTankCapacity(int tank) {
            return tank == 0 ? chemicalTank.getCapacity() : 0L;
        }

        @Override
        public boolean isValid(int tank, ChemicalStack stack) {
            return tank == 0 && chemicalTank.isValid(stack);
        }

        @Override
        public ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action) {
            if (tank != 0 || !sideMode(side).canInput()) {
                return stack;
            }
            return chemicalTank.insert(stack, action, AutomationType.EXTERNAL);
        }

        @Override
        public ChemicalStack extractChemical(int tank, long amount, Action action) {
            if (tank != 0 || !sideMode(side).canOutput()) {
                return ChemicalStack.EMPTY;
            }
            return chemicalTank.extract(amount, action, AutomationType.EXTERNAL);
        }
    }

    /**
     * Single-tank fluid handler. Fill returns the amount accepted, computed as the offered amount
     * minus the remainder the tank hands back.
     */
    private final class UnsidedFluidHandler implements IFluidHandler {
        @Override
        public int getTanks() {
            return 1;
        }

        @Override
        public FluidStack getFluidInTank(int tank) {
            return tank == 0 ? fluidTank.getFluid() : FluidStack.EMPTY;
        }

        @Override
        public int getTankCapacity(int tank) {
            return tank == 0 ? fluidTank.getCapacity() : 0;
        }

        @Override
        public boolean isFluidValid(int tank, FluidStack stack) {
            return tank == 0 && fluidTank.isFluidValid(stack);
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            FluidStack remainder = fluidTank.insert(resource, action.execute() ? Action.EXECUTE : Action.SIMULATE, AutomationType.EXTERNAL);
            return resource.getAmount() - remainder.getAmount();
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            // Draining by stack needs a matching fluid; an empty request or a different fluid
            // drains nothing.
            if (resource.isEmpty() || !fluidTank.isFluidEqual(resource)) {
                return FluidStack.EMPTY;
            }
            return fluidTank.extract(resource.getAmount(), action.execute() ? Action.EXECUTE : Action.SIMULATE, AutomationType.EXTERNAL);
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            return fluidTank.extract(maxDrain, action.execute() ? Action.EXECUTE : Action.SIMULATE, AutomationType.EXTERNAL);
        }
    }

    /**
     * Picks the translated name by kind, so one block entity type shows three different names.
     */
    @Override
    public Component getDisplayName() {
        return Component.translatable(switch (kind) {
            case ENERGY_CUBE -> "block.pridarex.quantum_energy_cube";
            case CHEMICAL_TANK -> "block.pridarex.quantum_chemical_tank";
            case FLUID_TANK -> "block.pridarex.quantum_fluid_tank";
        });
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new QuantumStorageMenu(containerId, inventory, this, data);
    }
}
