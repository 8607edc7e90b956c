/*
 * Exposes this mod's block entities and storage cell items to other mods by attaching energy,
 * item, fluid and chemical capabilities through NeoForge's capability registration event.
 * registerCapabilities binds each block entity type to lambdas that forward the queried side to
 * that entity's own handler accessors, so each entity decides per face what it exposes. After the
 * advanced smithing table's own capabilities it calls registerOptionalAe2AdvancedSmithing, which
 * loads an AE2 integration class by name only when AE2 is present. All registration happens inside
 * the one event call, and nothing here keeps state beyond the logger and the integration class
 * name.
 */
package com.pridarex.registry;

import com.mojang.logging.LogUtils;
import com.pridarex.advancedsmithing.blockentity.AdvancedSmithingTableBlockEntity;
import com.pridarex.blockentity.MachineBlockEntity;
import com.pridarex.item.INuclearSolutionCell;
import com.pridarex.nucleartier.blockentity.NuclearStorageBlockEntity;
import com.pridarex.nucleartier.factory.blockentity.NuclearFactoryBlockEntity;
import com.pridarex.nucleartier.factory.blockentity.NuclearSmeltingFactoryBlockEntity;
import com.pridarex.parallel.ParallelChemicalOxidizerBlockEntity;
import com.pridarex.quantumtier.blockentity.QuantumStorageBlockEntity;
import com.pridarex.quantumtier.factory.blockentity.QuantumFactoryBlockEntity;
import com.pridarex.quantumtier.factory.blockentity.QuantumSmeltingFactoryBlockEntity;
import com.pridarex.quantumtier.materializer.blockentity.QuantumMaterializerBlockEntity;
import com.pridarex.utility.NuclearUtilityBlockEntity;

import java.lang.reflect.Method;

import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.energy.IStrictEnergyHandler;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

import org.slf4j.Logger;

/**
 * Static-only holder; the event bus is expected to call registerCapabilities once during
 * capability registration.
 */
public final class ModCapabilities {

	private static final Logger LOGGER = LogUtils.getLogger();
	/**
	 * Fully qualified name resolved with Class.forName; if it no longer matches the integration
	 * class, AE2 support silently degrades to the error log below instead of failing the build.
	 */
	private static final String AE2_SMITHING_INTEGRATION =
		"com.pridarex.integration.ae2.Ae2AdvancedSmithingIntegration";

	/**
	 * Private constructor so the class cannot be instantiated.
	 */
	private ModCapabilities() {
	}

	/**
	 * Each registerBlockEntity call pairs a capability, a block entity type from ModRegistries and
	 * a provider lambda that is invoked per lookup, so handlers are fetched live rather than
	 * cached here. Both NeoForge's energy capability and Mekanism's strict energy capability are
	 * registered for every block entity, so FE-based and Mekanism-native consumers can both
	 * connect.
	 */
	public static void registerCapabilities(final RegisterCapabilitiesEvent event) {
		// The utility block entity's accessors take no side argument, so the same handlers are
		// returned for every face and for a side-less lookup.
		event.registerBlockEntity(
			Capabilities.EnergyStorage.BLOCK,
			ModRegistries.NUCLEAR_UTILITY_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.energyStorage()
		);
		event.registerBlockEntity(
			mekanism.common.capabilities.Capabilities.STRICT_ENERGY.block(),
			ModRegistries.NUCLEAR_UTILITY_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.strictEnergyHandler()
		);
		event.registerBlockEntity(
			mekanism.common.capabilities.Capabilities.CHEMICAL.block(),
			ModRegistries.NUCLEAR_UTILITY_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.chemicalHandler()
		);
		event.registerBlockEntity(
			Capabilities.FluidHandler.BLOCK,
			ModRegistries.NUCLEAR_UTILITY_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.fluidHandler()
		);

		// From here on, the side is passed straight through, leaving face-by-face filtering such
		// as input and output sides to each block entity.
		event.registerBlockEntity(
			Capabilities.EnergyStorage.BLOCK,
			ModRegistries.MACHINE_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.energyStorage(side)
		);
		event.registerBlockEntity(
			Capabilities.ItemHandler.BLOCK,
			ModRegistries.MACHINE_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.itemHandler(side)
		);
		event.registerBlockEntity(
			mekanism.common.capabilities.Capabilities.STRICT_ENERGY.block(),
			ModRegistries.MACHINE_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.strictEnergyHandler(side)
		);
		event.registerBlockEntity(
			mekanism.common.capabilities.Capabilities.CHEMICAL.block(),
			ModRegistries.MACHINE_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.chemicalHandler(side)
		);

		event.registerBlockEntity(
			Capabilities.EnergyStorage.BLOCK,
			ModRegistries.PARALLEL_CHEMICAL_OXIDIZER_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.energyStorage(side)
		);
		event.registerBlockEntity(
			Capabilities.ItemHandler.BLOCK,
			ModRegistries.PARALLEL_CHEMICAL_OXIDIZER_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.itemHandler(side)
		);
		event.registerBlockEntity(
			mekanism.common.capabilities.Capabilities.STRICT_ENERGY.block(),
			ModRegistries.PARALLEL_CHEMICAL_OXIDIZER_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.strictEnergyHandler(side)
		);
		event.registerBlockEntity(
			mekanism.common.capabilities.Capabilities.CHEMICAL.block(),
			ModRegistries.PARALLEL_CHEMICAL_OXIDIZER_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.chemicalHandler(side)
		);

		// The smelting factories get energy and items but no chemical capability, so chemical
		// lookups on this type find no provider, unlike the nuclear factory below.
		event.registerBlockEntity(
			Capabilities.EnergyStorage.BLOCK,
			ModRegistries.NUCLEAR_SMELTING_FACTORY_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.energyStorage(side)
		);
		event.registerBlockEntity(
			Capabilities.ItemHandler.BLOCK,
			ModRegistries.NUCLEAR_SMELTING_FACTORY_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.itemHandler(side)
		);
		event.registerBlockEntity(
			mekanism.common.capabilities.Capabilities.STRICT_ENERGY.block(),
			ModRegistries.NUCLEAR_SMELTING_FACTORY_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.strictEnergyHandler(side)
		);

		// The nuclear factory exposes the same three capabilities as the smelting factory plus a
		// chemical handler, four in total.
		event.registerBlockEntity(
			Capabilities.EnergyStorage.BLOCK,
			ModRegistries.NUCLEAR_FACTORY_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.energyStorage(side)
		);
		event.registerBlockEntity(
			Capabilities.ItemHandler.BLOCK,
			ModRegistries.NUCLEAR_FACTORY_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.itemHandler(side)
		);
		event.registerBlockEntity(
			mekanism.common.capabilities.Capabilities.STRICT_ENERGY.block(),
			ModRegistries.NUCLEAR_FACTORY_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.strictEnergyHandler(side)
		);
		event.registerBlockEntity(
			mekanism.common.capabilities.Capabilities.CHEMICAL.block(),
			ModRegistries.NUCLEAR_FACTORY_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.chemicalHandler(side)
		);

		// Mirrors the nuclear smelting factory: energy, items and strict energy only.
		event.registerBlockEntity(
			Capabilities.EnergyStorage.BLOCK,
			ModRegistries.QUANTUM_SMELTING_FACTORY_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.energyStorage(side)
		);
		event.registerBlockEntity(
			Capabilities.ItemHandler.BLOCK,
			ModRegistries.QUANTUM_SMELTING_FACTORY_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.itemHandler(side)
		);
		event.registerBlockEntity(
			mekanism.common.capabilities.Capabilities.STRICT_ENERGY.block(),
			ModRegistries.QUANTUM_SMELTING_FACTORY_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.strictEnergyHandler(side)
		);

		event.registerBlockEntity(
			Capabilities.EnergyStorage.BLOCK,
			ModRegistries.QUANTUM_FACTORY_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.energyStorage(side)
		);
		event.registerBlockEntity(
			Capabilities.ItemHandler.BLOCK,
			ModRegistries.QUANTUM_FACTORY_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.itemHandler(side)
		);
		event.registerBlockEntity(
			mekanism.common.capabilities.Capabilities.STRICT_ENERGY.block(),
			ModRegistries.QUANTUM_FACTORY_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.strictEnergyHandler(side)
		);
		event.registerBlockEntity(
			mekanism.common.capabilities.Capabilities.CHEMICAL.block(),
			ModRegistries.QUANTUM_FACTORY_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.chemicalHandler(side)
		);

		// Registration order between capabilities does not matter; the materializer ends up with
		// the same four as the nuclear factory.
		event.registerBlockEntity(
			Capabilities.EnergyStorage.BLOCK,
			ModRegistries.QUANTUM_MATERIALIZER_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.energyStorage(side)
		);
		event.registerBlockEntity(
			mekanism.common.capabilities.Capabilities.STRICT_ENERGY.block(),
			ModRegistries.QUANTUM_MATERIALIZER_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.strictEnergyHandler(side)
		);
		event.registerBlockEntity(
			Capabilities.ItemHandler.BLOCK,
			ModRegistries.QUANTUM_MATERIALIZER_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.itemHandler(side)
		);
		event.registerBlockEntity(
			mekanism.common.capabilities.Capabilities.CHEMICAL.block(),
			ModRegistries.QUANTUM_MATERIALIZER_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.chemicalHandler(side)
		);

		// The smithing table is the only block entity here registering all five: both energy
		// kinds, items, fluids and chemicals.
		event.registerBlockEntity(
			Capabilities.EnergyStorage.BLOCK,
			ModRegistries.ADVANCED_SMITHING_TABLE_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.energyStorage(side)
		);
		event.registerBlockEntity(
			mekanism.common.capabilities.Capabilities.STRICT_ENERGY.block(),
			ModRegistries.ADVANCED_SMITHING_TABLE_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.strictEnergyHandler(side)
		);
		event.registerBlockEntity(
			Capabilities.ItemHandler.BLOCK,
			ModRegistries.ADVANCED_SMITHING_TABLE_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.itemHandler(side)
		);
		event.registerBlockEntity(
			Capabilities.FluidHandler.BLOCK,
			ModRegistries.ADVANCED_SMITHING_TABLE_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.fluidHandler(side)
		);
		event.registerBlockEntity(
			mekanism.common.capabilities.Capabilities.CHEMICAL.block(),
			ModRegistries.ADVANCED_SMITHING_TABLE_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.chemicalHandler(side)
		);
		// Called inside the same event because capability registrations are only accepted while
		// this event is being handled.
		registerOptionalAe2AdvancedSmithing(event);

		// The storage blocks expose energy, chemicals and fluids but no item handler.
		event.registerBlockEntity(
			Capabilities.EnergyStorage.BLOCK,
			ModRegistries.NUCLEAR_STORAGE_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.energyStorage(side)
		);
		event.registerBlockEntity(
			mekanism.common.capabilities.Capabilities.STRICT_ENERGY.block(),
			ModRegistries.NUCLEAR_STORAGE_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.strictEnergyHandler(side)
		);
		event.registerBlockEntity(
			mekanism.common.capabilities.Capabilities.CHEMICAL.block(),
			ModRegistries.NUCLEAR_STORAGE_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.chemicalHandler(side)
		);
		event.registerBlockEntity(
			Capabilities.FluidHandler.BLOCK,
			ModRegistries.NUCLEAR_STORAGE_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.fluidHandler(side)
		);

		event.registerBlockEntity(
			Capabilities.EnergyStorage.BLOCK,
			ModRegistries.QUANTUM_STORAGE_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.energyStorage(side)
		);
		event.registerBlockEntity(
			mekanism.common.capabilities.Capabilities.STRICT_ENERGY.block(),
			ModRegistries.QUANTUM_STORAGE_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.strictEnergyHandler(side)
		);
		event.registerBlockEntity(
			mekanism.common.capabilities.Capabilities.CHEMICAL.block(),
			ModRegistries.QUANTUM_STORAGE_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.chemicalHandler(side)
		);
		event.registerBlockEntity(
			Capabilities.FluidHandler.BLOCK,
			ModRegistries.QUANTUM_STORAGE_BLOCK_ENTITY.get(),
			(blockEntity, side) -> blockEntity.fluidHandler(side)
		);

		// The provider casts stack.getItem() to INuclearSolutionCell, so every item listed must
		// implement that interface, or a lookup on it throws ClassCastException. A new chemical
		// handler is built from the stack on each lookup, and the item context argument is
		// ignored.
		event.registerItem(
			mekanism.common.capabilities.Capabilities.CHEMICAL.item(),
			(stack, ignored) -> ((INuclearSolutionCell) stack.getItem()).createChemicalHandler(stack),
			ModRegistries.CELL_256K.get(),
			ModRegistries.CELL_512K.get(),
			ModRegistries.CELL_1024K.get(),
			ModRegistries.CELL_2048K.get()
		);
	}

	// The integration class is loaded reflectively so AE2 classes are only touched when AE2 is present.
	private static void registerOptionalAe2AdvancedSmithing(final RegisterCapabilitiesEvent event) {
		// Checking the mod id first means the integration class, and any AE2 types it references,
		// are never loaded when AE2 is absent.
		if (!ModList.get().isLoaded("ae2")) {
			return;
		}
		try {
			// Passing true runs the class's static initializers now, and using this class's loader
			// keeps it in the same mod class space as the rest of the code.
			final Class<?> integration = Class.forName(
				AE2_SMITHING_INTEGRATION,
				true,
				ModCapabilities.class.getClassLoader()
			);
			// getMethod only finds a public method whose single parameter is exactly
			// RegisterCapabilitiesEvent; the null receiver in invoke means it must be static.
			final Method register = integration.getMethod("registerCapabilities", RegisterCapabilitiesEvent.class);
			register.invoke(null, event);
			// Reached only when the reflective call returned normally.
			LOGGER.info("Nuclear Expansion: enabled native AE2 Smithing Table Pattern support for Advanced Smithing Table");
		} catch (final ReflectiveOperationException | LinkageError error) {
			// ReflectiveOperationException covers a missing class or method and exceptions thrown
			// inside the integration (wrapped in InvocationTargetException), while LinkageError
			// catches things like NoClassDefFoundError from a mismatched AE2 install. Either way
			// the error is logged and the event continues, so the smithing table keeps the
			// capabilities registered above.
			LOGGER.error(
				"Nuclear Expansion: AE2 detected but Advanced Smithing crafting-machine capability failed to register",
				error
			);
		}
	}
}
