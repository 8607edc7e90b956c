/*
 * A single block entity serves four utility block kinds, and the kind is fixed from the block
 * state at construction. The radiation scrubber spends stored energy each server tick to weaken
 * the nearest Mekanism radiation source. The advanced waste barrel holds one chemical tank that
 * accepts only radioactive chemicals, and two buffers each hold four chemical tanks or four fluid
 * tanks. The constructor fills the tank lists by kind, and the capability accessors return null
 * wherever a kind has no matching storage. serverTick refreshes neighbours and runs the scrubber,
 * bufferData packs tank contents into ints for the menu, and save/load store energy, scrubber
 * status and tanks by index.
 */
package com.pridarex.utility;

import com.pridarex.config.PridaRexConfig;
import com.pridarex.registry.ModRegistries;
import com.pridarex.util.MekanismConnectionNotifier;
import com.pridarex.utility.NuclearUtilityBlock.Kind;
import com.pridarex.utility.menu.UtilityBufferMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.MekanismAPI;
import mekanism.api.chemical.BasicChemicalTank;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.chemical.attribute.ChemicalAttributeValidator;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.api.radiation.IRadiationManager;
import mekanism.api.radiation.IRadiationSource;
import mekanism.common.capabilities.fluid.BasicFluidTank;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public final class NuclearUtilityBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * Chosen once from the block state; it decides which storage is built, which capabilities are
     * exposed, which menu opens and which status is shown.
     */
    private final Kind kind;
    /**
     * Built for every kind, but exposed through the capability accessors only for the scrubber.
     */
    private final UtilityEnergyStorage energy;
    /**
     * Holds one tank for the waste barrel, four for the chemical buffer and none otherwise;
     * chemicalHandler() treats an empty list as "no chemical capability".
     */
    private final List<BasicChemicalTank> tanks = new ArrayList<>();
    private final List<BasicFluidTank> fluidTanks = new ArrayList<>();
    private final IChemicalHandler chemicalHandler = new MultiTankHandler();
    private final IFluidHandler fluidHandler = new MultiFluidHandler();
    private final IStrictEnergyHandler strictEnergyHandler = new StrictEnergyBridge();
    /**
     * Counts down over the first three server ticks, notifying neighbours each time; it is not
     * saved, so every newly constructed entity repeats the refresh.
     */
    private int connectionRefreshTicks = 3;
    /**
     * Set only on a tick that actually lowered a source; shown in the status message and saved.
     */
    private boolean scrubberActive;
    private double lastRadiationMagnitude;

    /**
     * Capacities and the input rate are read from config when the entity is constructed, so a
     * config change applies only to entities built afterwards. The energy storage is given a max
     * extract of zero.
     */
    public NuclearUtilityBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistries.NUCLEAR_UTILITY_BLOCK_ENTITY.get(), pos, state);
        this.kind = resolveKind(state);
        this.energy = new UtilityEnergyStorage(PridaRexConfig.SCRUBBER_ENERGY_CAPACITY.getAsInt(), PridaRexConfig.SCRUBBER_MAX_ENERGY_INPUT.getAsInt(), 0);
        if (kind == Kind.ADVANCED_WASTE_BARREL) {
            // Passing true limits this tank to radioactive chemicals.
            tanks.add(new UtilityChemicalTank(PridaRexConfig.ADVANCED_WASTE_BARREL_CAPACITY.getAsInt(), true));
        } else if (kind == Kind.MULTI_CHEMICAL_BUFFER) {
            long cap = PridaRexConfig.MULTI_CHEMICAL_BUFFER_CAPACITY_PER_TANK.getAsInt();
            for (int i = 0; i < 4; i++) tanks.add(new UtilityChemicalTank(cap, false));
        } else if (kind == Kind.MULTI_FLUID_BUFFER) {
            int cap = PridaRexConfig.MULTI_FLUID_BUFFER_CAPACITY_PER_TANK.getAsInt();
            // The setChanged callback marks the block entity dirty whenever a fluid tank's
            // contents change.
            for (int i = 0; i < 4; i++) fluidTanks.add(BasicFluidTank.create(cap, this::setChanged));
        }
    }

    /**
     * Any block other than the three checked falls back to the chemical buffer kind.
     */
    private static Kind resolveKind(BlockState state) {
        if (state.is(ModRegistries.RADIATION_SCRUBBER.get())) return Kind.RADIATION_SCRUBBER;
        if (state.is(ModRegistries.ADVANCED_WASTE_BARREL.get())) return Kind.ADVANCED_WASTE_BARREL;
        if (state.is(ModRegistries.MULTI_FLUID_BUFFER.get())) return Kind.MULTI_FLUID_BUFFER;
        return Kind.MULTI_CHEMICAL_BUFFER;
    }

    /**
     * The neighbour refresh runs for every kind, while the scrubber logic runs only for the
     * scrubber.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, NuclearUtilityBlockEntity utility) {
        if (utility.connectionRefreshTicks > 0) {
            utility.connectionRefreshTicks--;
            MekanismConnectionNotifier.refreshAdjacent(level, pos);
        }
        if (utility.kind == Kind.RADIATION_SCRUBBER) utility.tickScrubber();
    }

    /**
     * Clearing the flag first means it stays false on every early return. No energy is spent when
     * the level is not a server level, the scrubber is disabled, radiation is off or stored energy
     * is below the per-tick cost.
     */
    private void tickScrubber() {
        scrubberActive = false;
        if (!(level instanceof ServerLevel serverLevel) || !PridaRexConfig.ENABLE_RADIATION_SCRUBBER.getAsBoolean()) return;
        IRadiationManager manager = IRadiationManager.INSTANCE;
        if (!manager.isRadiationEnabled()) return;

        int required = PridaRexConfig.SCRUBBER_ENERGY_PER_TICK.getAsInt();
        if (energy.getEnergyStored() < required) return;

        // An arithmetic shift by 4 floors to chunk coordinates, so x = 35 gives chunk 2 and x = -1
        // gives chunk -1.
        int chunkX = worldPosition.getX() >> 4;
        int chunkZ = worldPosition.getZ() >> 4;
        int radius = PridaRexConfig.SCRUBBER_RADIUS_CHUNKS.getAsInt();
        IRadiationSource best = null;
        double bestDist = Double.MAX_VALUE;
        // Scans a square of (2r+1)² chunks, so a radius of 2 covers 25 chunks. It keeps the source
        // closest by squared distance among those above the minimum magnitude. Strict less-than
        // keeps the first source found when distances tie.
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                for (IRadiationSource source : manager.getRadiationSources(serverLevel, chunkX + dx, chunkZ + dz)) {
                    BlockPos sourcePos = source.getPosition();
                    double dist = sourcePos.distSqr(worldPosition);
                    if (source.getMagnitude() > manager.minRadiationMagnitude() && dist < bestDist) {
                        best = source;
                        bestDist = dist;
                    }
                }
            }
        }
        // With no qualifying source, the local level is still recorded for the status, but no
        // energy is used and the scrubber reads idle.
        if (best == null) {
            lastRadiationMagnitude = manager.getRadiationLevel(serverLevel, worldPosition);
            return;
        }

        // Clamping to the source's magnitude stops it going below zero: a magnitude of 0.3 with a
        // configured reduction of 0.5 radiates -0.3.
        double reduction = Math.min(best.getMagnitude(), PridaRexConfig.SCRUBBER_REDUCTION_PER_TICK.getAsDouble());
        best.radiate(-reduction);
        // A source that has dropped to the minimum is removed rather than left at a negligible
        // level.
        if (best.getMagnitude() <= manager.minRadiationMagnitude()) {
            manager.removeRadiationSource(serverLevel, best.getPosition());
        }
        // The storage refuses extraction (maxExtract is 0), so consume directly
        energy.setEnergy(energy.getEnergyStored() - required);
        // The level is re-read after the reduction, so the status reflects the lowered value.
        lastRadiationMagnitude = manager.getRadiationLevel(serverLevel, worldPosition);
        scrubberActive = true;
        setChanged();
    }

    /**
     * Non-scrubber kinds get null here, so they expose no energy capability.
     */
    public IEnergyStorage energyStorage() {
        return kind == Kind.RADIATION_SCRUBBER ? energy : null;
    }
    public IStrictEnergyHandler strictEnergyHandler() {
        return kind == Kind.RADIATION_SCRUBBER ? strictEnergyHandler : null;
    }
    /**
     * Null for the scrubber and the fluid buffer, which have no chemical tanks.
     */
    public IChemicalHandler chemicalHandler() {
        return tanks.isEmpty() ? null : chemicalHandler;
    }
    public IFluidHandler fluidHandler() {
        return fluidTanks.isEmpty() ? null : fluidHandler;
    }

    /**
     * The buffer lines report the total across all tanks and use the first tank's capacity, since
     * the constructor gives every tank the same capacity. The waste barrel case reads its single
     * tank.
     */
    public Component statusMessage() {
        return switch (kind) {
            case MULTI_CHEMICAL_BUFFER -> Component.translatable(
                    "message.pridarex.multi_buffer_status",
                    totalStored(),
                    tanks.size(),
                    tanks.isEmpty() ? 0L : tanks.getFirst().getCapacity());
            case MULTI_FLUID_BUFFER -> Component.translatable(
                    "message.pridarex.multi_fluid_buffer_status",
                    totalFluidStored(),
                    fluidTanks.size(),
                    fluidTanks.isEmpty() ? 0 : fluidTanks.getFirst().getCapacity());
            case ADVANCED_WASTE_BARREL -> Component.translatable(
                    "message.pridarex.waste_barrel_status",
                    tanks.getFirst().getStored(),
                    tanks.getFirst().getCapacity());
            // Locale.ROOT keeps a '.' decimal separator in the six-digit magnitude whatever the
            // server locale is.
            case RADIATION_SCRUBBER -> Component.translatable(
                    "message.pridarex.scrubber_status",
                    scrubberActive ? Component.translatable("gui.pridarex.active") : Component.translatable("gui.pridarex.idle"),
                    energy.getEnergyStored(),
                    energy.getMaxEnergyStored(),
                    String.format(Locale.ROOT, "%.6f", lastRadiationMagnitude));
        };
    }

    /**
     * Sums into a long because chemical amounts are longs and four full tanks may exceed int
     * range.
     */
    private long totalStored() {
        long total = 0L;
        for (IChemicalTank tank : tanks) total += tank.getStored();
        return total;
    }

    /**
     * Fluid amounts are ints, but the sum is widened to long so four tanks cannot overflow.
     */
    private long totalFluidStored() {
        long total = 0L;
        for (BasicFluidTank tank : fluidTanks) total += tank.getFluidAmount();
        return total;
    }

    @Override
    public Component getDisplayName() {
        // The scrubber and the waste barrel share the final ternary; any kind that is not a buffer
        // or the scrubber gets the waste barrel key.
        return Component.translatable(
                kind == Kind.MULTI_FLUID_BUFFER ? "block.pridarex.multi_fluid_buffer" :
                kind == Kind.MULTI_CHEMICAL_BUFFER ? "block.pridarex.multi_chemical_buffer" :
                (kind == Kind.RADIATION_SCRUBBER
                ? "block.pridarex.radiation_scrubber"
                : "block.pridarex.advanced_waste_barrel"));
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        // Returning null gives the scrubber no menu; the other three kinds share one menu fed by
        // bufferData.
        if (kind != Kind.MULTI_CHEMICAL_BUFFER && kind != Kind.MULTI_FLUID_BUFFER && kind != Kind.ADVANCED_WASTE_BARREL) return null;
        return new UtilityBufferMenu(containerId, inventory, this, bufferData);
    }

    public Kind kind() {
        return kind;
    }

    // Slot 0: kind, slot 1: per-tank capacity, then per lane an amount slot followed by a registry id slot
    private final ContainerData bufferData = new ContainerData() {
        // Layout over 10 slots: index 7 gives lane (7-2)/2 = 2 and idField (5 & 1) = 1, so it is
        // lane 2's registry id. Subtraction binds tighter than &, so the test is (index-2) & 1.
        @Override
        public int get(int index) {
            // Kind codes are 0 for the chemical buffer, 1 for the fluid buffer, 2 for the waste
            // barrel and 3 for the scrubber.
            if (index == 0) {
                return switch (kind) {
                    case MULTI_CHEMICAL_BUFFER ->
                        0;
                    case MULTI_FLUID_BUFFER ->
                        1;
                    case ADVANCED_WASTE_BARREL ->
                        2;
                    case RADIATION_SCRUBBER ->
                        3;
                };
            }
            // The fluid buffer reports its first fluid tank's capacity and the scrubber reports 0.
            // Chemical capacities are longs, so they are clamped to Integer.MAX_VALUE to fit the
            // int slot.
            if (index == 1) {
                if (kind != Kind.MULTI_CHEMICAL_BUFFER && kind != Kind.ADVANCED_WASTE_BARREL || tanks.isEmpty()) {
                    return kind == Kind.MULTI_FLUID_BUFFER && !fluidTanks.isEmpty()
                            ? fluidTanks.getFirst().getCapacity()
                            : 0;
                }
                return (int) Math.min(Integer.MAX_VALUE, tanks.getFirst().getCapacity());
            }

            int lane = (index - 2) / 2;
            boolean idField = (index - 2 & 1) == 1;
            // Indices 10 and above map to lane 4 or beyond and read as 0.
            if (lane < 0 || lane >= 4) return 0;

            // The scrubber falls through to the empty-lane values below.
            if (kind != Kind.MULTI_CHEMICAL_BUFFER && kind != Kind.ADVANCED_WASTE_BARREL) {
                if (kind == Kind.MULTI_FLUID_BUFFER) {
                    BasicFluidTank tank = lane < fluidTanks.size() ? fluidTanks.get(lane) : null;
                    // An empty or missing lane reports id -1 and amount 0, so -1 marks "no
                    // contents" for the menu.
                    if (tank == null || tank.isEmpty()) return idField ? -1 : 0;
                    return idField ? BuiltInRegistries.FLUID.getId(tank.getFluid().getFluid()) : tank.getFluidAmount();
                }
                return idField ? -1 : 0;
            }
            IChemicalTank tank = lane < tanks.size() ? tanks.get(lane) : null;
            if (tank == null || tank.isEmpty()) return idField ? -1 : 0;
            // Chemical amounts are longs and are clamped the same way as capacity; the id is the
            // chemical's numeric registry id.
            return idField ? MekanismAPI.CHEMICAL_REGISTRY.getId(tank.getStack().getChemical()) : (int) Math.min(Integer.MAX_VALUE, tank.getStored());
        }

        // Writes are ignored; every value is computed from live tank state in get.
        @Override
        public void set(int index, int value) {
        }

        @Override
        public int getCount() {
            // The count is 2 header slots plus 4 lanes × 2 slots = 10.
            return 10;
        }
    };

    /**
     * Exposes the same instance that createMenu hands to the menu.
     */
    public ContainerData bufferData() {
        return bufferData;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("UtilityEnergy", energy.getEnergyStored());
        tag.putBoolean("ScrubberActive", scrubberActive);
        tag.putDouble("LastRadiationMagnitude", lastRadiationMagnitude);
        for (int i = 0; i < tanks.size(); i++) tag.put("ChemicalTank" + i, tanks.get(i).serializeNBT(registries));
        for (int i = 0; i < fluidTanks.size(); i++) tag.put("FluidTank" + i, fluidTanks.get(i).serializeNBT(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("UtilityEnergy")) energy.setEnergy(tag.getInt("UtilityEnergy"));
        scrubberActive = tag.getBoolean("ScrubberActive");
        lastRadiationMagnitude = tag.getDouble("LastRadiationMagnitude");
        for (int i = 0; i < tanks.size(); i++) {
            String key = "ChemicalTank" + i;
            if (tag.contains(key)) tanks.get(i).deserializeNBT(registries, tag.getCompound(key));
        }
        for (int i = 0; i < fluidTanks.size(); i++) {
            String key = "FluidTank" + i;
            if (tag.contains(key)) fluidTanks.get(i).deserializeNBT(registries, tag.getCompound(key));
        }
    }

    /**
     * Both automation predicates accept everything; the chemical predicate accepts any chemical
     * unless radioactiveOnly is set. Content changes mark the owning block entity dirty.
     */
    private final class UtilityChemicalTank extends BasicChemicalTank {
        private UtilityChemicalTank(long capacity, boolean radioactiveOnly) {
            super(capacity, (stack, automation) -> true, (stack, automation) -> true,
                    stack -> !radioactiveOnly || stack.getChemical().isRadioactive(),
                    ChemicalAttributeValidator.ALWAYS_ALLOW, NuclearUtilityBlockEntity.this::setChanged, null);
        }
    }

    /**
     * Wraps the NeoForge storage so that only real, non-simulated transfers of a positive amount
     * mark the block entity dirty.
     */
    private final class UtilityEnergyStorage extends EnergyStorage {
        private UtilityEnergyStorage(int capacity, int maxReceive, int maxExtract) {
            super(capacity, maxReceive, maxExtract);
        }

        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            int received = super.receiveEnergy(maxReceive, simulate);
            if (!simulate && received > 0) setChanged();
            return received;
        }

        @Override
        public int extractEnergy(int maxExtract, boolean simulate) {
            int extracted = super.extractEnergy(maxExtract, simulate);
            if (!simulate && extracted > 0) setChanged();
            return extracted;
        }

        /**
         * Clamps into [0, capacity]; with capacity 1000, 1500 becomes 1000 and -5 becomes 0. It
         * does not call setChanged itself, so tickScrubber calls it afterwards.
         */
        private void setEnergy(int value) {
            this.energy = Math.max(0, Math.min(this.capacity, value));
        }
    }

    /**
     * Presents the int-based storage to Mekanism as one strict-energy container at index 0; other
     * indices read as zero and accept nothing.
     */
    private final class StrictEnergyBridge implements IStrictEnergyHandler {
        @Override
        public int getEnergyContainerCount() {
            return 1;
        }

        @Override
        public long getEnergy(int container) {
            return container == 0 ? energy.getEnergyStored() : 0L;
        }

        @Override
        public void setEnergy(int container, long value) {
            // Longs above Integer.MAX_VALUE are clamped before setEnergy applies its own capacity
            // clamp.
            if (container == 0) energy.setEnergy((int) Math.min(Integer.MAX_VALUE, value));
        }

        @Override
        public long getMaxEnergy(int container) {
            return container == 0 ? energy.getMaxEnergyStored() : 0L;
        }

        @Override
        public long getNeededEnergy(int container) {
            return container == 0 ? energy.getMaxEnergyStored() - energy.getEnergyStored() : 0L;
        }

        @Override
        public long insertEnergy(int container, long amount, Action action) {
            // Returning the full amount means nothing was accepted.
            if (container != 0) return amount;
            // Simulates unless the action executes. For 5000 offered with a 2000 receive limit,
            // 2000 is accepted and 3000 is returned as the remainder.
            int accepted = energy.receiveEnergy((int) Math.min(Integer.MAX_VALUE, amount), !action.execute());
            return Math.max(0L, amount - accepted);
        }

        /**
         * Always returns zero, in line with the storage's max extract of zero.
         */
        @Override
        public long extractEnergy(int container, long amount, Action action) {
            return 0L;
        }
    }

    /**
     * Exposes the chemical tank list by index; out-of-range indices give empty stacks, zero
     * capacity or rejection instead of throwing. Transfers are tagged as EXTERNAL automation.
     */
    private final class MultiTankHandler implements IChemicalHandler {
        @Override
        public int getChemicalTanks() {
            return tanks.size();
        }
        private IChemicalTank tank(int index) {
            return index < 0 || index >= tanks.size() ? null : tanks.get(index);
        }
        @Override
        public ChemicalStack getChemicalInTank(int tank) {
            IChemicalTank t = tank(tank);
            return t == null ? ChemicalStack.EMPTY : t.getStack();
        }
        @Override
        public void setChemicalInTank(int tank, ChemicalStack stack) {
            IChemicalTank t = tank(tank);
            if (t != null) t.setStack(stack);
        }
        @Override
        public long getChemicalTankCapacity(int tank) {
            IChemicalTank t = tank(tank);
            return t == null ? 0L : t.getCapacity();
        }
        @Override
        public boolean isValid(int tank, ChemicalStack stack) {
            IChemicalTank t = tank(tank);
            return t != null && t.isValid(stack);
        }
        @Override
        public ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action) {
            IChemicalTank t = tank(tank);
            return t == null ? stack : t.insert(stack, action, AutomationType.EXTERNAL);
        }
        @Override
        public ChemicalStack extractChemical(int tank, long amount, Action action) {
            IChemicalTank t = tank(tank);
            return t == null ? ChemicalStack.EMPTY : t.extract(amount, action, AutomationType.EXTERNAL);
        }
    }

    /**
     * Exposes the fluid tank list to NeoForge, translating each FluidAction into a Mekanism
     * Action.
     */
    private final class MultiFluidHandler implements IFluidHandler {
        @Override public int getTanks() { return fluidTanks.size(); }
        private BasicFluidTank tank(int index) { return index < 0 || index >= fluidTanks.size() ? null : fluidTanks.get(index); }
        @Override public FluidStack getFluidInTank(int tank) { BasicFluidTank t = tank(tank); return t == null ? FluidStack.EMPTY : t.getFluid(); }
        @Override public int getTankCapacity(int tank) { BasicFluidTank t = tank(tank); return t == null ? 0 : t.getCapacity(); }
        @Override public boolean isFluidValid(int tank, FluidStack stack) { BasicFluidTank t = tank(tank); return t != null && t.isFluidValid(stack); }
        /**
         * Pours into the tanks in order, offering each one only what is still left. With 1500 mB
         * and empty 1000 mB tanks, tank 0 takes 1000, tank 1 takes 500 and 1500 is returned.
         */
        @Override public int fill(FluidStack resource, FluidAction action) {
            if (resource.isEmpty()) return 0;
            int remaining = resource.getAmount();
            int inserted = 0;
            for (BasicFluidTank t : fluidTanks) {
                FluidStack offer = resource.copyWithAmount(remaining);
                FluidStack remainder = t.insert(offer, action.execute() ? Action.EXECUTE : Action.SIMULATE, AutomationType.EXTERNAL);
                int accepted = remaining - remainder.getAmount();
                inserted += accepted;
                remaining -= accepted;
                if (remaining <= 0) break;
            }
            return inserted;
        }
        /**
         * Drains only the first tank holding the matching fluid, so the result can fall short even
         * when a later tank holds more of the same fluid.
         */
        @Override public FluidStack drain(FluidStack resource, FluidAction action) {
            if (resource.isEmpty()) return FluidStack.EMPTY;
            for (BasicFluidTank t : fluidTanks) {
                if (t.isFluidEqual(resource)) return t.extract(resource.getAmount(), action.execute() ? Action.EXECUTE : Action.SIMULATE, AutomationType.EXTERNAL);
            }
            return FluidStack.EMPTY;
        }
        /**
         * Drains up to maxDrain from the first non-empty tank only; later tanks are not touched in
         * the same call.
         */
        @Override public FluidStack drain(int maxDrain, FluidAction action) {
            if (maxDrain <= 0) return FluidStack.EMPTY;
            for (BasicFluidTank t : fluidTanks) {
                if (!t.isEmpty()) return t.extract(maxDrain, action.execute() ? Action.EXECUTE : Action.SIMULATE, AutomationType.EXTERNAL);
            }
            return FluidStack.EMPTY;
        }
    }

}
