/*
 * Defines the mod's NeoForge config spec as grouped, range-checked values and builds it once in
 * the static initializer. When this spec loads or reloads, its values are copied into static
 * fields on the machine block entities and on the nuclear and quantum tier constant classes, which
 * then read plain fields. The processing multipliers and solution-cell capacities are not copied
 * that way. They are read on each call through the helper methods at the bottom, which scale
 * recipe amounts and pick a cell's configured capacity.
 */
package com.pridarex.config;

import com.pridarex.advancedsmithing.blockentity.AdvancedSmithingTableBlockEntity;
import com.pridarex.blockentity.MachineBlockEntity;
import com.pridarex.nucleartier.NuclearTierConstants;
import com.pridarex.nucleartier.factory.blockentity.NuclearFactoryBlockEntity;
import com.pridarex.nucleartier.factory.blockentity.NuclearSmeltingFactoryBlockEntity;
import com.pridarex.parallel.ParallelChemicalOxidizerBlockEntity;
import com.pridarex.parallel.ParallelChemicalOxidizerLogic;
import com.pridarex.quantumtier.QuantumTierConstants;
import com.pridarex.quantumtier.factory.blockentity.QuantumFactoryBlockEntity;
import com.pridarex.quantumtier.factory.blockentity.QuantumSmeltingFactoryBlockEntity;
import com.pridarex.quantumtier.materializer.blockentity.QuantumMaterializerBlockEntity;

import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Holds only static state; the private constructor keeps it from being instantiated.
 */
public final class PridaRexConfig {
    /**
     * Assigned last in the static block, after every value is defined, because the builder only
     * produces a spec from what was defined before build(). Both event handlers compare against
     * this exact instance.
     */
    public static final ModConfigSpec SPEC;

    /**
     * Processing group: these five ints are copied into MachineBlockEntity by applyRuntimeValues.
     */
    public static final ModConfigSpec.IntValue PROCESSING_CHEMICAL_CAPACITY;
    public static final ModConfigSpec.IntValue PROCESSING_ENERGY_CAPACITY;
    public static final ModConfigSpec.IntValue PROCESSING_MAX_ENERGY_INPUT;
    public static final ModConfigSpec.IntValue ENRICHER_ENERGY_PER_TICK;
    public static final ModConfigSpec.IntValue REPROCESSOR_ENERGY_PER_TICK;
    /**
     * These five doubles are never copied into other classes; the helper methods below read them
     * on each call, so a reload changes the next computed amount.
     */
    public static final ModConfigSpec.DoubleValue PROCESS_DURATION_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue PROCESS_PRIMARY_INPUT_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue PROCESS_SECONDARY_INPUT_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue PROCESS_CHEMICAL_OUTPUT_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue PROCESS_ITEM_OUTPUT_MULTIPLIER;

    /**
     * Parallel oxidizer group; the output capacity is a LongValue because its target,
     * ParallelChemicalOxidizerBlockEntity.OUTPUT_CAPACITY, takes a long from getAsLong.
     */
    public static final ModConfigSpec.IntValue PARALLEL_BASE_TICKS;
    public static final ModConfigSpec.IntValue PARALLEL_ENERGY_PER_LANE;
    public static final ModConfigSpec.IntValue PARALLEL_ENERGY_CAPACITY;
    public static final ModConfigSpec.LongValue PARALLEL_OUTPUT_CAPACITY_PER_LANE;

    /**
     * Tick counts are shared: each nuclear value feeds both nuclear factory classes and each
     * quantum value feeds both quantum factory classes.
     */
    public static final ModConfigSpec.IntValue NUCLEAR_FACTORY_TICKS;
    public static final ModConfigSpec.IntValue QUANTUM_FACTORY_TICKS;
    public static final ModConfigSpec.LongValue NUCLEAR_FACTORY_ENERGY_PER_TICK;
    public static final ModConfigSpec.LongValue QUANTUM_FACTORY_ENERGY_PER_TICK;
    public static final ModConfigSpec.LongValue NUCLEAR_FACTORY_ENERGY_CAPACITY;
    public static final ModConfigSpec.LongValue QUANTUM_FACTORY_ENERGY_CAPACITY;

    /**
     * Nuclear and quantum tier groups use the same keys in separate sections. Most quantum
     * defaults are twice the nuclear ones, such as 512,000,000 and 1,024,000,000 for the cube.
     * Bin, induction cell and provider defaults are eight times higher, for example 2,097,152
     * times 8 giving 16,777,216.
     */
    public static final ModConfigSpec.LongValue NUCLEAR_ENERGY_CUBE_CAPACITY;
    public static final ModConfigSpec.LongValue NUCLEAR_ENERGY_CUBE_TRANSFER;
    public static final ModConfigSpec.LongValue NUCLEAR_CHEMICAL_TANK_CAPACITY;
    public static final ModConfigSpec.LongValue NUCLEAR_CHEMICAL_TANK_TRANSFER;
    public static final ModConfigSpec.IntValue NUCLEAR_FLUID_TANK_CAPACITY;
    public static final ModConfigSpec.IntValue NUCLEAR_FLUID_TANK_TRANSFER;
    public static final ModConfigSpec.IntValue NUCLEAR_BIN_CAPACITY;
    public static final ModConfigSpec.LongValue NUCLEAR_INDUCTION_CELL_CAPACITY;
    public static final ModConfigSpec.LongValue NUCLEAR_INDUCTION_PROVIDER_OUTPUT;

    public static final ModConfigSpec.LongValue QUANTUM_ENERGY_CUBE_CAPACITY;
    public static final ModConfigSpec.LongValue QUANTUM_ENERGY_CUBE_TRANSFER;
    public static final ModConfigSpec.LongValue QUANTUM_CHEMICAL_TANK_CAPACITY;
    public static final ModConfigSpec.LongValue QUANTUM_CHEMICAL_TANK_TRANSFER;
    public static final ModConfigSpec.IntValue QUANTUM_FLUID_TANK_CAPACITY;
    public static final ModConfigSpec.IntValue QUANTUM_FLUID_TANK_TRANSFER;
    public static final ModConfigSpec.IntValue QUANTUM_BIN_CAPACITY;
    public static final ModConfigSpec.LongValue QUANTUM_INDUCTION_CELL_CAPACITY;
    public static final ModConfigSpec.LongValue QUANTUM_INDUCTION_PROVIDER_OUTPUT;

    /**
     * Solution cell capacities are not copied anywhere; solutionCellCapacity reads them on each
     * call.
     */
    public static final ModConfigSpec.LongValue CELL_256K_CAPACITY;
    public static final ModConfigSpec.LongValue CELL_512K_CAPACITY;
    public static final ModConfigSpec.LongValue CELL_1024K_CAPACITY;
    public static final ModConfigSpec.LongValue CELL_2048K_CAPACITY;

    public static final ModConfigSpec.IntValue ADVANCED_SMITHING_ENERGY_CAPACITY;
    public static final ModConfigSpec.IntValue ADVANCED_SMITHING_MAX_ENERGY_INPUT;
    public static final ModConfigSpec.IntValue ADVANCED_SMITHING_ENERGY_PER_TICK;
    public static final ModConfigSpec.IntValue ADVANCED_SMITHING_PROCESS_TICKS;
    public static final ModConfigSpec.IntValue ADVANCED_SMITHING_FLUID_CAPACITY;
    public static final ModConfigSpec.IntValue ADVANCED_SMITHING_CHEMICAL_CAPACITY;
    public static final ModConfigSpec.IntValue MATERIALIZER_ENERGY_CAPACITY;
    public static final ModConfigSpec.IntValue MATERIALIZER_MAX_ENERGY_INPUT;
    public static final ModConfigSpec.IntValue MATERIALIZER_CHEMICAL_CAPACITY;

    /**
     * The scrubber, waste barrel and buffer values are not touched by applyRuntimeValues, so they
     * are only available through these fields.
     */
    public static final ModConfigSpec.BooleanValue ENABLE_RADIATION_SCRUBBER;
    public static final ModConfigSpec.IntValue SCRUBBER_ENERGY_CAPACITY;
    public static final ModConfigSpec.IntValue SCRUBBER_MAX_ENERGY_INPUT;
    public static final ModConfigSpec.IntValue SCRUBBER_ENERGY_PER_TICK;
    public static final ModConfigSpec.IntValue SCRUBBER_RADIUS_CHUNKS;
    public static final ModConfigSpec.DoubleValue SCRUBBER_REDUCTION_PER_TICK;
    public static final ModConfigSpec.IntValue ADVANCED_WASTE_BARREL_CAPACITY;
    public static final ModConfigSpec.IntValue MULTI_CHEMICAL_BUFFER_CAPACITY_PER_TANK;
    public static final ModConfigSpec.IntValue MULTI_FLUID_BUFFER_CAPACITY_PER_TANK;

    static {
        // Each push below is matched by a pop before the next section starts, so every key lands
        // in its own section. That is why keys such as chemicalTankCapacity and energyCapacity can
        // repeat across sections without clashing.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        b.push("processing");
        // Capacity and energy input values carry worldRestart, while per-tick costs, durations and
        // multipliers do not. The minimum of 1,000 keeps the tank from being configured near zero.
        PROCESSING_CHEMICAL_CAPACITY = b.comment("Chemical tank capacity (mB) for Nuclear Enricher/Reprocessor.").worldRestart().defineInRange("chemicalTankCapacity", 64_000, 1_000, Integer.MAX_VALUE);
        PROCESSING_ENERGY_CAPACITY = b.comment("Internal FE capacity for Nuclear Enricher/Reprocessor.").worldRestart().defineInRange("energyCapacity", 2_000_000, 10_000, Integer.MAX_VALUE);
        PROCESSING_MAX_ENERGY_INPUT = b.comment("Base maximum FE input per tick.").worldRestart().defineInRange("maxEnergyInput", 20_000, 1, Integer.MAX_VALUE);
        ENRICHER_ENERGY_PER_TICK = b.comment("Base FE/t used by the Nuclear Enricher before upgrades.").defineInRange("enricherEnergyPerTick", 5_000, 1, Integer.MAX_VALUE);
        REPROCESSOR_ENERGY_PER_TICK = b.comment("Base FE/t used by the Nuclear Reprocessor before upgrades.").defineInRange("reprocessorEnergyPerTick", 5_000, 1, Integer.MAX_VALUE);
        // Duration multiplier ranges from 0.05 to 20.0, so a recipe can be sped up at most
        // twentyfold or slowed twentyfold.
        PROCESS_DURATION_MULTIPLIER = b.comment("Global multiplier applied to Nuclear Enricher/Reprocessor recipe duration.").defineInRange("durationMultiplier", 1.0, 0.05, 20.0);
        PROCESS_PRIMARY_INPUT_MULTIPLIER = b.comment("Multiplier for primary chemical input amounts in nuclear_process recipes.").defineInRange("primaryInputMultiplier", 1.0, 0.01, 100.0);
        PROCESS_SECONDARY_INPUT_MULTIPLIER = b.comment("Multiplier for secondary chemical input amounts in nuclear_process recipes.").defineInRange("secondaryInputMultiplier", 1.0, 0.01, 100.0);
        PROCESS_CHEMICAL_OUTPUT_MULTIPLIER = b.comment("Multiplier for chemical output amounts in nuclear_process recipes.").defineInRange("chemicalOutputMultiplier", 1.0, 0.01, 100.0);
        // Unlike the other multipliers, this one may be 0.0, which makes itemProcessOutput return
        // 0 for every positive count.
        PROCESS_ITEM_OUTPUT_MULTIPLIER = b.comment("Multiplier for item output counts in nuclear_process recipes; results are rounded and capped by the output stack size.").defineInRange("itemOutputMultiplier", 1.0, 0.0, 64.0);
        b.pop();

        b.push("parallelChemicalOxidizer");
        // Tick counts are capped at 72,000 and must be at least 1, so a duration never starts at
        // zero.
        PARALLEL_BASE_TICKS = b.comment("Base ticks per oxidizing operation, before Speed upgrades.").defineInRange("baseTicks", 100, 1, 72_000);
        PARALLEL_ENERGY_PER_LANE = b.comment("Base FE/t consumed by each active lane.").defineInRange("energyPerLane", 200, 1, Integer.MAX_VALUE);
        PARALLEL_ENERGY_CAPACITY = b.comment("Internal FE capacity.").worldRestart().defineInRange("energyCapacity", 320_000, 1_000, Integer.MAX_VALUE);
        // Long bounds are given as long literals so the LongValue overload of defineInRange is
        // chosen.
        PARALLEL_OUTPUT_CAPACITY_PER_LANE = b.comment("Chemical output capacity of each of the four independent lanes.").worldRestart().defineInRange("outputCapacityPerLane", 10_000L, 1L, Long.MAX_VALUE);
        b.pop();

        b.push("factories");
        NUCLEAR_FACTORY_TICKS = b.comment("Base Nuclear Factory recipe duration.").defineInRange("nuclearBaseTicks", 200, 1, 72_000);
        QUANTUM_FACTORY_TICKS = b.comment("Base Quantum Factory recipe duration.").defineInRange("quantumBaseTicks", 200, 1, 72_000);
        // Stored as a LongValue, yet the maximum is Integer.MAX_VALUE, widened to long, so the
        // per-tick cost stays within int range.
        NUCLEAR_FACTORY_ENERGY_PER_TICK = b.comment("Base Nuclear Factory FE/t before upgrades.").defineInRange("nuclearEnergyPerTick", 50L, 1L, Integer.MAX_VALUE);
        QUANTUM_FACTORY_ENERGY_PER_TICK = b.comment("Base Quantum Factory FE/t before upgrades.").defineInRange("quantumEnergyPerTick", 50L, 1L, Integer.MAX_VALUE);
        NUCLEAR_FACTORY_ENERGY_CAPACITY = b.comment("Base Nuclear Factory internal FE capacity before Energy upgrades.").worldRestart().defineInRange("nuclearEnergyCapacity", 110_000L, 1L, Long.MAX_VALUE);
        QUANTUM_FACTORY_ENERGY_CAPACITY = b.comment("Base Quantum Factory internal FE capacity before Energy upgrades.").worldRestart().defineInRange("quantumEnergyCapacity", 130_000L, 1L, Long.MAX_VALUE);
        b.pop();

        b.push("nuclearTier");
        // The tier entries have no comment text and all require a world restart; only their ranges
        // are enforced.
        NUCLEAR_ENERGY_CUBE_CAPACITY = b.worldRestart().defineInRange("energyCubeCapacity", 512_000_000L, 1L, Long.MAX_VALUE);
        // Transfer rates are longs capped at Integer.MAX_VALUE, while the matching capacities may
        // reach Long.MAX_VALUE.
        NUCLEAR_ENERGY_CUBE_TRANSFER = b.worldRestart().defineInRange("energyCubeTransfer", 512_000L, 1L, Integer.MAX_VALUE);
        NUCLEAR_CHEMICAL_TANK_CAPACITY = b.worldRestart().defineInRange("chemicalTankCapacity", 16_384_000L, 1L, Long.MAX_VALUE);
        NUCLEAR_CHEMICAL_TANK_TRANSFER = b.worldRestart().defineInRange("chemicalTankTransfer", 1_024_000L, 1L, Long.MAX_VALUE);
        NUCLEAR_FLUID_TANK_CAPACITY = b.worldRestart().defineInRange("fluidTankCapacity", 512_000, 1, Integer.MAX_VALUE);
        NUCLEAR_FLUID_TANK_TRANSFER = b.worldRestart().defineInRange("fluidTankTransfer", 128_000, 1, Integer.MAX_VALUE);
        NUCLEAR_BIN_CAPACITY = b.worldRestart().defineInRange("binCapacity", 2_097_152, 1, Integer.MAX_VALUE);
        // The default of 32,000,000,000,000 exceeds int range, which is why induction cell
        // capacity is a LongValue.
        NUCLEAR_INDUCTION_CELL_CAPACITY = b.worldRestart().defineInRange("inductionCellCapacity", 32_000_000_000_000L, 1L, Long.MAX_VALUE);
        NUCLEAR_INDUCTION_PROVIDER_OUTPUT = b.worldRestart().defineInRange("inductionProviderOutput", 1_048_576_000L, 1L, Long.MAX_VALUE);
        b.pop();

        b.push("quantumTier");
        QUANTUM_ENERGY_CUBE_CAPACITY = b.worldRestart().defineInRange("energyCubeCapacity", 1_024_000_000L, 1L, Long.MAX_VALUE);
        QUANTUM_ENERGY_CUBE_TRANSFER = b.worldRestart().defineInRange("energyCubeTransfer", 1_024_000L, 1L, Integer.MAX_VALUE);
        QUANTUM_CHEMICAL_TANK_CAPACITY = b.worldRestart().defineInRange("chemicalTankCapacity", 32_768_000L, 1L, Long.MAX_VALUE);
        QUANTUM_CHEMICAL_TANK_TRANSFER = b.worldRestart().defineInRange("chemicalTankTransfer", 2_048_000L, 1L, Long.MAX_VALUE);
        QUANTUM_FLUID_TANK_CAPACITY = b.worldRestart().defineInRange("fluidTankCapacity", 1_024_000, 1, Integer.MAX_VALUE);
        QUANTUM_FLUID_TANK_TRANSFER = b.worldRestart().defineInRange("fluidTankTransfer", 256_000, 1, Integer.MAX_VALUE);
        QUANTUM_BIN_CAPACITY = b.worldRestart().defineInRange("binCapacity", 16_777_216, 1, Integer.MAX_VALUE);
        QUANTUM_INDUCTION_CELL_CAPACITY = b.worldRestart().defineInRange("inductionCellCapacity", 256_000_000_000_000L, 1L, Long.MAX_VALUE);
        QUANTUM_INDUCTION_PROVIDER_OUTPUT = b.worldRestart().defineInRange("inductionProviderOutput", 8_388_608_000L, 1L, Long.MAX_VALUE);
        b.pop();

        b.push("solutionCells");
        // Each key is named after the nominal size class that solutionCellCapacity maps into it.
        // The defaults equal those nominal sizes, so the default behaviour matches the class
        // boundaries.
        CELL_256K_CAPACITY = b.defineInRange("cell256k", 256_000L, 1L, Long.MAX_VALUE);
        CELL_512K_CAPACITY = b.defineInRange("cell512k", 512_000L, 1L, Long.MAX_VALUE);
        CELL_1024K_CAPACITY = b.defineInRange("cell1024k", 1_024_000L, 1L, Long.MAX_VALUE);
        CELL_2048K_CAPACITY = b.defineInRange("cell2048k", 2_048_000L, 1L, Long.MAX_VALUE);
        b.pop();

        b.push("advancedMachines");
        // Smithing table and materializer values have no comment text. Only the per-tick cost and
        // process ticks can change without a world restart.
        ADVANCED_SMITHING_ENERGY_CAPACITY = b.worldRestart().defineInRange("advancedSmithingEnergyCapacity", 100_000, 1_000, Integer.MAX_VALUE);
        ADVANCED_SMITHING_MAX_ENERGY_INPUT = b.worldRestart().defineInRange("advancedSmithingMaxEnergyInput", 10_000, 1, Integer.MAX_VALUE);
        ADVANCED_SMITHING_ENERGY_PER_TICK = b.defineInRange("advancedSmithingEnergyPerTick", 100, 1, Integer.MAX_VALUE);
        ADVANCED_SMITHING_PROCESS_TICKS = b.defineInRange("advancedSmithingProcessTicks", 100, 1, 72_000);
        ADVANCED_SMITHING_FLUID_CAPACITY = b.worldRestart().defineInRange("advancedSmithingFluidCapacity", 16_000, 1_000, Integer.MAX_VALUE);
        ADVANCED_SMITHING_CHEMICAL_CAPACITY = b.worldRestart().defineInRange("advancedSmithingChemicalCapacity", 16_000, 1_000, Integer.MAX_VALUE);
        MATERIALIZER_ENERGY_CAPACITY = b.worldRestart().defineInRange("quantumMaterializerEnergyCapacity", 20_000_000, 1_000, Integer.MAX_VALUE);
        MATERIALIZER_MAX_ENERGY_INPUT = b.worldRestart().defineInRange("quantumMaterializerMaxEnergyInput", 200_000, 1, Integer.MAX_VALUE);
        MATERIALIZER_CHEMICAL_CAPACITY = b.worldRestart().defineInRange("quantumMaterializerChemicalCapacity", 16_000, 1_000, Integer.MAX_VALUE);
        b.pop();

        b.push("wasteAndRadiation");
        // A plain boolean defined with define rather than defineInRange. Per its comment text,
        // turning it off leaves the block registered.
        ENABLE_RADIATION_SCRUBBER = b.comment("Enable Radiation Scrubber operation. The block remains registered when disabled.").define("enableRadiationScrubber", true);
        SCRUBBER_ENERGY_CAPACITY = b.comment("Internal FE capacity of the Radiation Scrubber.").worldRestart().defineInRange("scrubberEnergyCapacity", 4_000_000, 1_000, Integer.MAX_VALUE);
        SCRUBBER_MAX_ENERGY_INPUT = b.comment("Maximum FE/t accepted by the Radiation Scrubber.").worldRestart().defineInRange("scrubberMaxEnergyInput", 100_000, 1, Integer.MAX_VALUE);
        SCRUBBER_ENERGY_PER_TICK = b.comment("FE/t used while the Radiation Scrubber is actively reducing a source.").defineInRange("scrubberEnergyPerTick", 25_000, 1, Integer.MAX_VALUE);
        // Radius is limited to the range 0 to 8 chunks.
        SCRUBBER_RADIUS_CHUNKS = b.comment("Chunk radius scanned by the Radiation Scrubber.").defineInRange("scrubberRadiusChunks", 1, 0, 8);
        // Reduction must be at least 0.000001, so an enabled scrubber always removes some amount
        // each tick.
        SCRUBBER_REDUCTION_PER_TICK = b.comment("Radiation magnitude removed from one source per tick.").defineInRange("scrubberReductionPerTick", 0.01D, 0.000001D, 1000.0D);
        ADVANCED_WASTE_BARREL_CAPACITY = b.worldRestart().defineInRange("advancedWasteBarrelCapacity", 1_024_000, 1_000, Integer.MAX_VALUE);
        MULTI_CHEMICAL_BUFFER_CAPACITY_PER_TANK = b.worldRestart().defineInRange("multiChemicalBufferCapacityPerTank", 256_000, 1_000, Integer.MAX_VALUE);
        MULTI_FLUID_BUFFER_CAPACITY_PER_TANK = b.worldRestart().defineInRange("multiFluidBufferCapacityPerTank", 256_000, 1_000, Integer.MAX_VALUE);
        b.pop();

        // Builds the immutable spec; every field above is final and already assigned at this
        // point, as Java requires before the initializer ends.
        SPEC = b.build();
    }

    private PridaRexConfig() {}

    /**
     * The identity check limits the copy to this spec, since the event can also arrive for other
     * configs registered by the mod.
     */
    public static void onConfigLoading(ModConfigEvent.Loading event) {
        if (event.getConfig().getSpec() == SPEC) applyRuntimeValues();
    }

    /**
     * On reload the same copy runs, so values marked worldRestart are also pushed into the static
     * fields at that moment.
     */
    public static void onConfigReloading(ModConfigEvent.Reloading event) {
        if (event.getConfig().getSpec() == SPEC) applyRuntimeValues();
    }

    // Copies the configured values into the static fields read by the machines.
    public static void applyRuntimeValues() {
        // Each assignment reads the current config value at call time. The copies are independent
        // of each other, so their order does not matter.
        MachineBlockEntity.CHEMICAL_CAPACITY = PROCESSING_CHEMICAL_CAPACITY.getAsInt();
        MachineBlockEntity.ENERGY_CAPACITY = PROCESSING_ENERGY_CAPACITY.getAsInt();
        MachineBlockEntity.BASE_MAX_ENERGY_INPUT = PROCESSING_MAX_ENERGY_INPUT.getAsInt();
        MachineBlockEntity.NUCLEAR_ENRICHER_BASE_ENERGY_PER_TICK = ENRICHER_ENERGY_PER_TICK.getAsInt();
        MachineBlockEntity.NUCLEAR_REPROCESSOR_BASE_ENERGY_PER_TICK = REPROCESSOR_ENERGY_PER_TICK.getAsInt();

        // The same base tick value is written to two fields so the block entity and the logic
        // class use an equal duration.
        ParallelChemicalOxidizerBlockEntity.BASE_TICKS = PARALLEL_BASE_TICKS.getAsInt();
        ParallelChemicalOxidizerLogic.BASE_TICKS_REQUIRED = PARALLEL_BASE_TICKS.getAsInt();
        ParallelChemicalOxidizerBlockEntity.BASE_ENERGY_PER_LANE = PARALLEL_ENERGY_PER_LANE.getAsInt();
        ParallelChemicalOxidizerBlockEntity.BASE_ENERGY_CAPACITY = PARALLEL_ENERGY_CAPACITY.getAsInt();
        // The per-lane output capacity goes into a single OUTPUT_CAPACITY field that holds one
        // lane's limit.
        ParallelChemicalOxidizerBlockEntity.OUTPUT_CAPACITY = PARALLEL_OUTPUT_CAPACITY_PER_LANE.getAsLong();

        // Each factory setting fans out to two classes, the standard and the smelting variant of
        // that tier.
        NuclearFactoryBlockEntity.BASE_TICKS_REQUIRED = NUCLEAR_FACTORY_TICKS.getAsInt();
        NuclearSmeltingFactoryBlockEntity.BASE_TICKS_REQUIRED = NUCLEAR_FACTORY_TICKS.getAsInt();
        QuantumFactoryBlockEntity.BASE_TICKS_REQUIRED = QUANTUM_FACTORY_TICKS.getAsInt();
        QuantumSmeltingFactoryBlockEntity.BASE_TICKS_REQUIRED = QUANTUM_FACTORY_TICKS.getAsInt();
        NuclearFactoryBlockEntity.BASE_ENERGY_PER_TICK = NUCLEAR_FACTORY_ENERGY_PER_TICK.getAsLong();
        NuclearSmeltingFactoryBlockEntity.BASE_ENERGY_PER_TICK = NUCLEAR_FACTORY_ENERGY_PER_TICK.getAsLong();
        QuantumFactoryBlockEntity.BASE_ENERGY_PER_TICK = QUANTUM_FACTORY_ENERGY_PER_TICK.getAsLong();
        QuantumSmeltingFactoryBlockEntity.BASE_ENERGY_PER_TICK = QUANTUM_FACTORY_ENERGY_PER_TICK.getAsLong();
        NuclearFactoryBlockEntity.BASE_ENERGY_CAPACITY = NUCLEAR_FACTORY_ENERGY_CAPACITY.getAsLong();
        NuclearSmeltingFactoryBlockEntity.BASE_ENERGY_CAPACITY = NUCLEAR_FACTORY_ENERGY_CAPACITY.getAsLong();
        QuantumFactoryBlockEntity.BASE_ENERGY_CAPACITY = QUANTUM_FACTORY_ENERGY_CAPACITY.getAsLong();
        QuantumSmeltingFactoryBlockEntity.BASE_ENERGY_CAPACITY = QUANTUM_FACTORY_ENERGY_CAPACITY.getAsLong();

        // Transfer values are read with getAsLong even though their ranges fit in an int, matching
        // the long fields they fill.
        NuclearTierConstants.ENERGY_CUBE_CAPACITY = NUCLEAR_ENERGY_CUBE_CAPACITY.getAsLong();
        NuclearTierConstants.ENERGY_CUBE_MAX_TRANSFER = NUCLEAR_ENERGY_CUBE_TRANSFER.getAsLong();
        NuclearTierConstants.CHEMICAL_TANK_CAPACITY = NUCLEAR_CHEMICAL_TANK_CAPACITY.getAsLong();
        NuclearTierConstants.CHEMICAL_TANK_MAX_TRANSFER = NUCLEAR_CHEMICAL_TANK_TRANSFER.getAsLong();
        NuclearTierConstants.FLUID_TANK_CAPACITY = NUCLEAR_FLUID_TANK_CAPACITY.getAsInt();
        NuclearTierConstants.FLUID_TANK_MAX_TRANSFER = NUCLEAR_FLUID_TANK_TRANSFER.getAsInt();
        NuclearTierConstants.BIN_CAPACITY = NUCLEAR_BIN_CAPACITY.getAsInt();
        NuclearTierConstants.INDUCTION_CELL_CAPACITY = NUCLEAR_INDUCTION_CELL_CAPACITY.getAsLong();
        NuclearTierConstants.INDUCTION_PROVIDER_OUTPUT = NUCLEAR_INDUCTION_PROVIDER_OUTPUT.getAsLong();

        QuantumTierConstants.ENERGY_CUBE_CAPACITY = QUANTUM_ENERGY_CUBE_CAPACITY.getAsLong();
        QuantumTierConstants.ENERGY_CUBE_MAX_TRANSFER = QUANTUM_ENERGY_CUBE_TRANSFER.getAsLong();
        QuantumTierConstants.CHEMICAL_TANK_CAPACITY = QUANTUM_CHEMICAL_TANK_CAPACITY.getAsLong();
        QuantumTierConstants.CHEMICAL_TANK_MAX_TRANSFER = QUANTUM_CHEMICAL_TANK_TRANSFER.getAsLong();
        QuantumTierConstants.FLUID_TANK_CAPACITY = QUANTUM_FLUID_TANK_CAPACITY.getAsInt();
        QuantumTierConstants.FLUID_TANK_MAX_TRANSFER = QUANTUM_FLUID_TANK_TRANSFER.getAsInt();
        QuantumTierConstants.BIN_CAPACITY = QUANTUM_BIN_CAPACITY.getAsInt();
        QuantumTierConstants.INDUCTION_CELL_CAPACITY = QUANTUM_INDUCTION_CELL_CAPACITY.getAsLong();
        QuantumTierConstants.INDUCTION_PROVIDER_OUTPUT = QUANTUM_INDUCTION_PROVIDER_OUTPUT.getAsLong();

        // The smithing table gets energy, timing and tank sizes all from the advancedMachines
        // section.
        AdvancedSmithingTableBlockEntity.ENERGY_CAPACITY =
                ADVANCED_SMITHING_ENERGY_CAPACITY.getAsInt();
        AdvancedSmithingTableBlockEntity.MAX_ENERGY_INPUT =
                ADVANCED_SMITHING_MAX_ENERGY_INPUT.getAsInt();
        AdvancedSmithingTableBlockEntity.ENERGY_PER_TICK =
                ADVANCED_SMITHING_ENERGY_PER_TICK.getAsInt();
        AdvancedSmithingTableBlockEntity.PROCESS_TICKS =
                ADVANCED_SMITHING_PROCESS_TICKS.getAsInt();
        AdvancedSmithingTableBlockEntity.FLUID_CAPACITY =
                ADVANCED_SMITHING_FLUID_CAPACITY.getAsInt();
        AdvancedSmithingTableBlockEntity.CHEMICAL_CAPACITY =
                ADVANCED_SMITHING_CHEMICAL_CAPACITY.getAsInt();
        // The materializer receives only capacities and the input limit; no per-tick cost is
        // defined for it here.
        QuantumMaterializerBlockEntity.ENERGY_CAPACITY =
                MATERIALIZER_ENERGY_CAPACITY.getAsInt();
        QuantumMaterializerBlockEntity.MAX_ENERGY_INPUT =
                MATERIALIZER_MAX_ENERGY_INPUT.getAsInt();
        QuantumMaterializerBlockEntity.CHEMICAL_CAPACITY =
                MATERIALIZER_CHEMICAL_CAPACITY.getAsInt();
    }

    // Maps a cell's nominal size to the configured capacity of its size class.
    public static long solutionCellCapacity(long nominalCapacity) {
        // Bounds are inclusive and checked smallest first, so the first match wins. For example,
        // 300,000 falls to the 512k capacity, and exactly 256,000 gives the 256k one. Zero or
        // negative sizes also return the 256k capacity, and anything above 1,024,000, such as
        // 4,096,000, returns the 2048k capacity.
        if (nominalCapacity <= 256_000L) return CELL_256K_CAPACITY.getAsLong();
        if (nominalCapacity <= 512_000L) return CELL_512K_CAPACITY.getAsLong();
        if (nominalCapacity <= 1_024_000L) return CELL_1024K_CAPACITY.getAsLong();
        return CELL_2048K_CAPACITY.getAsLong();
    }

    /**
     * Returned unrounded; the caller applies it to the recipe duration.
     */
    public static double processingDurationMultiplier() { return PROCESS_DURATION_MULTIPLIER.getAsDouble(); }
    /**
     * Scales, rounds half up with Math.round, then floors at 1, so an input is never free. For
     * example, raw 3 at 0.1 gives 0.3, which rounds to 0 and becomes 1. Raw 0 also yields 1.
     */
    public static long primaryProcessAmount(long raw) { return Math.max(1L, Math.round(raw * PROCESS_PRIMARY_INPUT_MULTIPLIER.getAsDouble())); }
    /**
     * A raw amount of 0 or less returns 0, so a missing secondary input stays absent. Any positive
     * amount gives at least 1. For example, raw 250 at 0.5 gives 125.
     */
    public static long secondaryProcessAmount(long raw) { return raw <= 0L ? 0L : Math.max(1L, Math.round(raw * PROCESS_SECONDARY_INPUT_MULTIPLIER.getAsDouble())); }
    /**
     * Same rounding and floor of 1 as the primary input, so a chemical output never scales down to
     * nothing.
     */
    public static long chemicalProcessOutput(long raw) { return Math.max(1L, Math.round(raw * PROCESS_CHEMICAL_OUTPUT_MULTIPLIER.getAsDouble())); }
    /**
     * Non-positive raw counts give 0, and the floor here is 0 rather than 1, so small multipliers
     * can remove an item output. For example, raw 1 at 0.4 rounds to 0, and raw 3 at 1.5 gives
     * 4.5, which rounds to 5. No stack-size cap is applied in this method.
     */
    public static int itemProcessOutput(int raw) { return raw <= 0 ? 0 : Math.max(0, (int) Math.round(raw * PROCESS_ITEM_OUTPUT_MULTIPLIER.getAsDouble())); }
}
