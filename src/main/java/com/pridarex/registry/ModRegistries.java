/*
 * Declares every block, item, block-entity type, menu type, chemical and creative tab the mod
 * adds, as static holders queued into six deferred registers that share one namespace. Loading the
 * class runs the field initializers from top to bottom, and each initializer queues an entry. The
 * real objects are built later, after register(IEventBus) has attached the registers and the game
 * fires its registry events. Block-entity types link machine blocks to their block entities, and
 * menu types link them to their screens. Because of this lazy order, get() on a holder is called
 * only inside suppliers and lambdas here.
 */
package com.pridarex.registry;

import com.pridarex.advancedsmithing.block.AdvancedSmithingTableBlock;
import com.pridarex.advancedsmithing.blockentity.AdvancedSmithingTableBlockEntity;
import com.pridarex.advancedsmithing.menu.AdvancedSmithingTableMenu;
import com.pridarex.block.MachineBlock;
import com.pridarex.blockentity.MachineBlockEntity;
import com.pridarex.item.NuclearAlloyItem;
import com.pridarex.item.PridaRexGuideItem;
import com.pridarex.item.NuclearSolutionCellFactory;
import com.pridarex.item.NuclearTierInstallerItem;
import com.pridarex.item.NuclearUpgradeItem;
import com.pridarex.item.QuantumAlloyItem;
import com.pridarex.item.QuantumEfficiencyUpgradeItem;
import com.pridarex.item.QuantumProcessingUpgradeItem;
import com.pridarex.item.QuantumTierInstallerItem;
import com.pridarex.item.QuantumUpgradeItem;
import com.pridarex.menu.MachineMenu;
import com.pridarex.nucleartier.bin.registry.NuclearBinRegistries;
import com.pridarex.nucleartier.block.NuclearEnergyCubeBlock;
import com.pridarex.nucleartier.block.NuclearTankBlock;
import com.pridarex.nucleartier.blockentity.NuclearStorageBlockEntity;
import com.pridarex.nucleartier.factory.block.NuclearFactoryBlock;
import com.pridarex.nucleartier.factory.block.NuclearSmeltingFactoryBlock;
import com.pridarex.nucleartier.factory.blockentity.NuclearFactoryBlockEntity;
import com.pridarex.nucleartier.factory.blockentity.NuclearSmeltingFactoryBlockEntity;
import com.pridarex.nucleartier.factory.common.NuclearFactoryKind;
import com.pridarex.nucleartier.factory.menu.NuclearFactoryMenu;
import com.pridarex.nucleartier.factory.menu.NuclearSmeltingFactoryMenu;
import com.pridarex.nucleartier.induction.registry.NuclearInductionRegistries;
import com.pridarex.nucleartier.menu.NuclearStorageMenu;
import com.pridarex.nucleartier.transmitter.registry.NuclearTransmitterRegistries;
import com.pridarex.parallel.ParallelChemicalOxidizerBlock;
import com.pridarex.parallel.ParallelChemicalOxidizerBlockEntity;
import com.pridarex.parallel.ParallelChemicalOxidizerMenu;
import com.pridarex.quantumtier.bin.registry.QuantumBinRegistries;
import com.pridarex.quantumtier.block.QuantumEnergyCubeBlock;
import com.pridarex.quantumtier.block.QuantumTankBlock;
import com.pridarex.quantumtier.blockentity.QuantumStorageBlockEntity;
import com.pridarex.quantumtier.factory.block.QuantumFactoryBlock;
import com.pridarex.quantumtier.factory.block.QuantumSmeltingFactoryBlock;
import com.pridarex.quantumtier.factory.blockentity.QuantumFactoryBlockEntity;
import com.pridarex.quantumtier.factory.blockentity.QuantumSmeltingFactoryBlockEntity;
import com.pridarex.quantumtier.factory.common.QuantumFactoryKind;
import com.pridarex.quantumtier.factory.menu.QuantumFactoryMenu;
import com.pridarex.quantumtier.factory.menu.QuantumSmeltingFactoryMenu;
import com.pridarex.quantumtier.induction.registry.QuantumInductionRegistries;
import com.pridarex.quantumtier.materializer.block.QuantumMaterializerBlock;
import com.pridarex.quantumtier.materializer.blockentity.QuantumMaterializerBlockEntity;
import com.pridarex.quantumtier.materializer.menu.QuantumMaterializerMenu;
import com.pridarex.quantumtier.menu.QuantumStorageMenu;
import com.pridarex.quantumtier.transmitter.registry.QuantumTransmitterRegistries;
import com.pridarex.utility.NuclearUtilityBlock;
import com.pridarex.utility.NuclearUtilityBlockEntity;
import com.pridarex.utility.menu.UtilityBufferMenu;

import mekanism.api.MekanismAPI;
import mekanism.api.Upgrade;
import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalBuilder;
import mekanism.api.chemical.attribute.ChemicalAttributes;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds only static state, and the private constructor keeps it from being instantiated. Field
 * order matters: each register must be assigned before any later initializer, or any helper it
 * calls, adds to it. A block holder must also be declared before the block item that is built from
 * it.
 */
public final class ModRegistries {
	private ModRegistries() {
	}

	/**
	 * All six registers use the namespace "pridarex"; id() below must use the same one.
	 */
	public static final DeferredRegister.Blocks BLOCKS =
			DeferredRegister.createBlocks("pridarex");

	/**
	 * Receives both standalone items and the BlockItem for each block. registerSimpleBlockItem
	 * reuses the block's own path, so a block and its item share one id, for example
	 * pridarex:palladium_block.
	 */
	public static final DeferredRegister.Items ITEMS =
			DeferredRegister.createItems("pridarex");

	/**
	 * Each block-entity type registered here lists the blocks that may hold it. A block that is
	 * missing from a type's list is not a valid holder for that type.
	 */
	public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
			DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, "pridarex");

	/**
	 * Menu types here are made with IMenuTypeExtension.create. On the client, each menu is
	 * constructed from the extra data that the server writes when it opens the screen.
	 */
	public static final DeferredRegister<MenuType<?>> MENUS =
			DeferredRegister.create(BuiltInRegistries.MENU, "pridarex");

	/**
	 * MAIN_TAB is the only tab registered into this register.
	 */
	public static final DeferredRegister<CreativeModeTab> TABS =
			DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "pridarex");

	/**
	 * Keyed by Mekanism's chemical registry name. The radioactive solutions, the plain solutions
	 * and the infuse types below all live in this one registry, with ids such as
	 * pridarex:nuclear_solution.
	 */
	public static final DeferredRegister<Chemical> CHEMICALS =
			DeferredRegister.create(MekanismAPI.CHEMICAL_REGISTRY_NAME, "pridarex");

	/**
	 * registerSimpleItem returns the holder at once. It builds a plain Item with default
	 * properties only when the item registry fires, and calling get() before then fails.
	 */
	public static final DeferredItem<Item> PALLADIUM_DUST = ITEMS.registerSimpleItem("palladium_dust");
	public static final DeferredItem<Item> PALLADIUM_INGOT = ITEMS.registerSimpleItem("palladium_ingot");
	public static final DeferredItem<Item> IRIDIUM_DUST = ITEMS.registerSimpleItem("iridium_dust");
	public static final DeferredItem<Item> IRIDIUM_INGOT = ITEMS.registerSimpleItem("iridium_ingot");
	public static final DeferredItem<Item> RHODIUM_DUST = ITEMS.registerSimpleItem("rhodium_dust");
	public static final DeferredItem<Item> RHODIUM_INGOT = ITEMS.registerSimpleItem("rhodium_ingot");
	public static final DeferredItem<Item> ENRICHED_PALLADIUM =
			ITEMS.registerSimpleItem("enriched_palladium");
	public static final DeferredItem<Item> ENRICHED_IRIDIUM =
			ITEMS.registerSimpleItem("enriched_iridium");
	public static final DeferredItem<Item> ENRICHED_RHODIUM =
			ITEMS.registerSimpleItem("enriched_rhodium");
	/**
	 * registerItem passes the Item.Properties built by the register to the given factory, which
	 * here is the alloy item's constructor.
	 */
	public static final DeferredItem<NuclearAlloyItem> NUCLEAR_ALLOY =
			ITEMS.registerItem("nuclear_alloy", NuclearAlloyItem::new);
	public static final DeferredItem<Item> NUCLEAR_CONTROL_CIRCUIT =
			ITEMS.registerSimpleItem("nuclear_control_circuit");
	public static final DeferredItem<QuantumAlloyItem> QUANTUM_ALLOY =
			ITEMS.registerItem("quantum_alloy", QuantumAlloyItem::new);
	public static final DeferredItem<Item> QUANTUM_CONTROL_CIRCUIT =
			ITEMS.registerSimpleItem("quantum_control_circuit");
	/**
	 * The two incomplete control circuits are registered like any other plain item, but neither is
	 * accepted into MAIN_TAB below.
	 */
	public static final DeferredItem<Item> INCOMPLETE_NUCLEAR_CONTROL_CIRCUIT =
			ITEMS.registerSimpleItem("incomplete_nuclear_control_circuit");
	public static final DeferredItem<Item> INCOMPLETE_QUANTUM_CONTROL_CIRCUIT =
			ITEMS.registerSimpleItem("incomplete_quantum_control_circuit");
	public static final DeferredItem<Item> QUANTUM_CORE = ITEMS.registerSimpleItem("quantum_core");
	public static final DeferredItem<Item> QUANTUM_MATRIX = ITEMS.registerSimpleItem("quantum_matrix");
	public static final DeferredItem<Item> CHARGED_QUANTUM_CORE =
			ITEMS.registerSimpleItem("charged_quantum_core");
	public static final DeferredItem<Item> NUCLEAR_TEMPLATE =
			ITEMS.registerSimpleItem("nuclear_template");
	public static final DeferredItem<PridaRexGuideItem> NUCLEAR_EXPANSION_GUIDE =
			ITEMS.registerItem("nuclear_expansion_guide", PridaRexGuideItem::new);
	public static final DeferredItem<Item> QUANTUM_TEMPLATE =
			ITEMS.registerSimpleItem("quantum_template");
	/**
	 * A single NuclearUpgradeItem class serves both nuclear upgrades. The Mekanism Upgrade value
	 * passed with the properties is the only difference in how the two are built. The quantum
	 * energy and speed upgrades follow the same pattern with QuantumUpgradeItem.
	 */
	public static final DeferredItem<NuclearUpgradeItem> NUCLEAR_ENERGY_UPGRADE =
			ITEMS.registerItem("nuclear_energy_upgrade",
					props -> new NuclearUpgradeItem(props, Upgrade.ENERGY));
	public static final DeferredItem<NuclearUpgradeItem> NUCLEAR_SPEED_UPGRADE =
			ITEMS.registerItem("nuclear_speed_upgrade", props -> new NuclearUpgradeItem(props, Upgrade.SPEED));
	/**
	 * Tier installers are built from their own constructors and get no extra argument from this
	 * class.
	 */
	public static final DeferredItem<NuclearTierInstallerItem> NUCLEAR_TIER_INSTALLER = ITEMS.registerItem(
			"nuclear_tier_installer", NuclearTierInstallerItem::new);
	public static final DeferredItem<QuantumUpgradeItem> QUANTUM_ENERGY_UPGRADE =
			ITEMS.registerItem("quantum_energy_upgrade", props -> new QuantumUpgradeItem(props, Upgrade.ENERGY));
	public static final DeferredItem<QuantumUpgradeItem> QUANTUM_SPEED_UPGRADE =
			ITEMS.registerItem("quantum_speed_upgrade", props -> new QuantumUpgradeItem(props, Upgrade.SPEED));
	/**
	 * No Upgrade value is passed to the efficiency or processing upgrade here; each is built only
	 * from its properties.
	 */
	public static final DeferredItem<QuantumEfficiencyUpgradeItem> QUANTUM_EFFICIENCY_UPGRADE =
			ITEMS.registerItem("quantum_efficiency_upgrade", QuantumEfficiencyUpgradeItem::new);
	public static final DeferredItem<QuantumProcessingUpgradeItem> QUANTUM_PROCESSING_UPGRADE =
			ITEMS.registerItem("quantum_processing_upgrade", QuantumProcessingUpgradeItem::new);
	public static final DeferredItem<QuantumTierInstallerItem> QUANTUM_TIER_INSTALLER = ITEMS.registerItem(
			"quantum_tier_installer", QuantumTierInstallerItem::new);

	/**
	 * The arguments are strength(destroyTime, explosionResistance). Palladium takes 5.0 to break
	 * and resists 6.0, while iridium and rhodium are one step harder at 6.0 and 7.0. With
	 * requiresCorrectToolForDrops, breaking the block without the proper tool drops nothing, and
	 * block tags decide which tool counts.
	 */
	public static final DeferredBlock<Block> PALLADIUM_BLOCK =
			BLOCKS.registerSimpleBlock("palladium_block",
					Block.Properties.of().strength(5.0F, 6.0F).requiresCorrectToolForDrops());
	public static final DeferredBlock<Block> IRIDIUM_BLOCK =
			BLOCKS.registerSimpleBlock("iridium_block",
					Block.Properties.of().strength(6.0F, 7.0F).requiresCorrectToolForDrops());
	public static final DeferredBlock<Block> RHODIUM_BLOCK =
			BLOCKS.registerSimpleBlock("rhodium_block",
					Block.Properties.of().strength(6.0F, 7.0F).requiresCorrectToolForDrops());

	/**
	 * These block items must come after their blocks because the initializer passes the
	 * DeferredBlock holder itself. The item takes the block's path as its id and wraps the block
	 * once the item registry fires.
	 */
	public static final DeferredItem<?> PALLADIUM_BLOCK_ITEM =
			ITEMS.registerSimpleBlockItem(PALLADIUM_BLOCK);
	public static final DeferredItem<?> IRIDIUM_BLOCK_ITEM = ITEMS.registerSimpleBlockItem(IRIDIUM_BLOCK);
	public static final DeferredItem<?> RHODIUM_BLOCK_ITEM = ITEMS.registerSimpleBlockItem(RHODIUM_BLOCK);

	/**
	 * The four radioactive solutions share one builder helper and differ only in radioactivity. It
	 * falls from enriched 0.0075, through heavy 0.0050 and plain 0.0025, to spent 0.0010, so
	 * enriched is three times plain. Each name is written twice, once as the registry id and once
	 * as the texture path. Keeping the two equal makes the texture path chemical/<registry name>.
	 */
	public static final DeferredHolder<Chemical, Chemical> ENRICHED_NUCLEAR_SOLUTION =
			CHEMICALS.register("enriched_nuclear_solution",
					() -> radioactiveChemical("enriched_nuclear_solution", 0.0075D));
	public static final DeferredHolder<Chemical, Chemical> HEAVY_NUCLEAR_SOLUTION =
			CHEMICALS.register("heavy_nuclear_solution",
					() -> radioactiveChemical("heavy_nuclear_solution", 0.0050D));
	public static final DeferredHolder<Chemical, Chemical> NUCLEAR_SOLUTION =
			CHEMICALS.register("nuclear_solution",
					() -> radioactiveChemical("nuclear_solution", 0.0025D));
	public static final DeferredHolder<Chemical, Chemical> SPENT_NUCLEAR_SOLUTION =
			CHEMICALS.register("spent_nuclear_solution",
					() -> radioactiveChemical("spent_nuclear_solution", 0.0010D));
	/**
	 * Nuclear water and the quantum stabilized solution are built directly, with a texture id but
	 * no Radiation attribute, so they carry no radioactivity. A tint of 0xFFFFFF leaves the
	 * texture's own colours as they are.
	 */
	public static final DeferredHolder<Chemical, Chemical> NUCLEAR_WATER =
			CHEMICALS.register("nuclear_water",
					() -> new Chemical(ChemicalBuilder.builder(id("chemical/nuclear_water"))
							.tint(0xFFFFFF)));
	public static final DeferredHolder<Chemical, Chemical> QUANTUM_STABILIZED_SOLUTION =
			CHEMICALS.register("quantum_stabilized_solution",
					() -> new Chemical(ChemicalBuilder.builder(id("chemical/quantum_stabilized_solution"))
							.tint(0x78FF9A)));
	/**
	 * The infuse types use the builder's infuse-type preset instead of a texture location from
	 * id(), and only their tint sets them apart. Their fields end in _INFUSION, but the registry
	 * ids are the bare names, such as pridarex:palladium, and any data that refers to them uses
	 * those ids.
	 */
	public static final DeferredHolder<Chemical, Chemical> PALLADIUM_INFUSION =
			CHEMICALS.register("palladium",
					() -> new Chemical(ChemicalBuilder.infuseType()
							.tint(0xD6DADF)));
	public static final DeferredHolder<Chemical, Chemical> IRIDIUM_INFUSION =
			CHEMICALS.register("iridium",
					() -> new Chemical(ChemicalBuilder.infuseType()
							.tint(0xC7D0DD)));
	public static final DeferredHolder<Chemical, Chemical> RHODIUM_INFUSION =
			CHEMICALS.register("rhodium",
					() -> new Chemical(ChemicalBuilder.infuseType()
							.tint(0x59635F)));

	/**
	 * All four utility blocks are one class, and the Kind passed to the constructor distinguishes
	 * them. They share one block-entity type, declared below.
	 */
	public static final DeferredBlock<NuclearUtilityBlock> RADIATION_SCRUBBER =
			BLOCKS.registerBlock("radiation_scrubber",
					props -> new NuclearUtilityBlock(props, NuclearUtilityBlock.Kind.RADIATION_SCRUBBER),
					Block.Properties.of().strength(5.5F, 8.0F).requiresCorrectToolForDrops());
	public static final DeferredBlock<NuclearUtilityBlock> ADVANCED_WASTE_BARREL =
			BLOCKS.registerBlock("advanced_radioactive_waste_barrel",
					props -> new NuclearUtilityBlock(props, NuclearUtilityBlock.Kind.ADVANCED_WASTE_BARREL),
					Block.Properties.of().strength(5.0F, 8.0F).requiresCorrectToolForDrops());
	public static final DeferredBlock<NuclearUtilityBlock> MULTI_CHEMICAL_BUFFER =
			BLOCKS.registerBlock("multi_chemical_buffer",
					props -> new NuclearUtilityBlock(props, NuclearUtilityBlock.Kind.MULTI_CHEMICAL_BUFFER),
					Block.Properties.of().strength(5.0F, 8.0F).requiresCorrectToolForDrops());
	public static final DeferredBlock<NuclearUtilityBlock> MULTI_FLUID_BUFFER =
			BLOCKS.registerBlock("multi_fluid_buffer",
					props -> new NuclearUtilityBlock(props, NuclearUtilityBlock.Kind.MULTI_FLUID_BUFFER),
					Block.Properties.of().strength(5.0F, 8.0F).requiresCorrectToolForDrops());

	public static final DeferredItem<?> RADIATION_SCRUBBER_ITEM =
			ITEMS.registerSimpleBlockItem(RADIATION_SCRUBBER);
	public static final DeferredItem<?> ADVANCED_WASTE_BARREL_ITEM =
			ITEMS.registerSimpleBlockItem(ADVANCED_WASTE_BARREL);
	public static final DeferredItem<?> MULTI_CHEMICAL_BUFFER_ITEM =
			ITEMS.registerSimpleBlockItem(MULTI_CHEMICAL_BUFFER);
	public static final DeferredItem<?> MULTI_FLUID_BUFFER_ITEM = ITEMS.registerSimpleBlockItem(MULTI_FLUID_BUFFER);

	/**
	 * This supplier runs when block-entity types are registered, which happens after blocks, so
	 * the four get() calls resolve. Each utility block has to stay in this list, or it cannot hold
	 * a NuclearUtilityBlockEntity. build(null) supplies no data-fixer type.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<NuclearUtilityBlockEntity>>
			NUCLEAR_UTILITY_BLOCK_ENTITY = BLOCK_ENTITIES.register("nuclear_utility",
			() -> BlockEntityType.Builder
					.of(NuclearUtilityBlockEntity::new, RADIATION_SCRUBBER.get(),
							ADVANCED_WASTE_BARREL.get(),
							MULTI_CHEMICAL_BUFFER.get(), MULTI_FLUID_BUFFER.get())
					.build(null));
	/**
	 * The client reads exactly one BlockPos from the buffer. Code that opens this menu on the
	 * server must therefore write the block's position as its first extra data. The machine,
	 * oxidizer, smithing table, materializer and factory menus below follow the same rule.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<UtilityBufferMenu>>
			UTILITY_BUFFER_MENU = MENUS.register("utility_buffer",
			() -> IMenuTypeExtension.create((windowId, inventory, buffer) -> new UtilityBufferMenu(
					windowId, inventory, buffer.readBlockPos())));

	/**
	 * With a single argument, strength sets both destroy time and explosion resistance, so the
	 * enricher is 4.5/4.5 and the reprocessor 5.0/5.0. Both are MachineBlock, and the MachineKind
	 * argument is the only difference in how they are built.
	 */
	public static final DeferredBlock<MachineBlock> NUCLEAR_ENRICHER =
			BLOCKS.registerBlock("nuclear_enricher",
					props -> new MachineBlock(props, MachineBlockEntity.MachineKind.ENRICHER),
					Block.Properties.of().strength(4.5F).requiresCorrectToolForDrops());
	public static final DeferredBlock<MachineBlock> NUCLEAR_REPROCESSOR =
			BLOCKS.registerBlock("nuclear_reprocessor",
					props -> new MachineBlock(props, MachineBlockEntity.MachineKind.REPROCESSOR),
					Block.Properties.of().strength(5.0F).requiresCorrectToolForDrops());

	public static final DeferredItem<?> NUCLEAR_ENRICHER_ITEM =
			ITEMS.registerSimpleBlockItem(NUCLEAR_ENRICHER);
	public static final DeferredItem<?> NUCLEAR_REPROCESSOR_ITEM =
			ITEMS.registerSimpleBlockItem(NUCLEAR_REPROCESSOR);

	/**
	 * The enricher and the reprocessor share one block-entity type. Any further MachineBlock must
	 * be added to this list as well, or it cannot hold a MachineBlockEntity.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MachineBlockEntity>>
			MACHINE_BLOCK_ENTITY = BLOCK_ENTITIES.register("machine",
			() -> BlockEntityType.Builder
					.of(MachineBlockEntity::new, NUCLEAR_ENRICHER.get(),
							NUCLEAR_REPROCESSOR.get())
					.build(null));
	public static final DeferredHolder<MenuType<?>, MenuType<MachineMenu>> MACHINE_MENU = MENUS.register(
			"machine",
			() -> IMenuTypeExtension.create((windowId, inventory, buffer) -> new MachineMenu(windowId, inventory,
					buffer.readBlockPos())));

	/**
	 * noOcclusion marks the block as not hiding its neighbours' faces, so faces behind it are not
	 * culled. The chemical and fluid tanks of both tiers use it too.
	 */
	public static final DeferredBlock<ParallelChemicalOxidizerBlock> PARALLEL_CHEMICAL_OXIDIZER =
			BLOCKS.registerBlock("parallel_chemical_oxidizer", ParallelChemicalOxidizerBlock::new,
					Block.Properties.of().strength(3.5F, 6.0F).requiresCorrectToolForDrops().noOcclusion());

	public static final DeferredItem<?> PARALLEL_CHEMICAL_OXIDIZER_ITEM =
			ITEMS.registerSimpleBlockItem(PARALLEL_CHEMICAL_OXIDIZER);

	/**
	 * The oxidizer is the only valid holder of this type. The smithing table, the materializer and
	 * both smelting factories each use the same one-block pattern.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ParallelChemicalOxidizerBlockEntity>>
			PARALLEL_CHEMICAL_OXIDIZER_BLOCK_ENTITY = BLOCK_ENTITIES.register("parallel_chemical_oxidizer",
			() -> BlockEntityType.Builder.of(ParallelChemicalOxidizerBlockEntity::new, PARALLEL_CHEMICAL_OXIDIZER.get())
					.build(null));

	public static final DeferredHolder<MenuType<?>, MenuType<ParallelChemicalOxidizerMenu>>
			PARALLEL_CHEMICAL_OXIDIZER_MENU = MENUS.register("parallel_chemical_oxidizer",
			() -> IMenuTypeExtension.create((windowId, inventory, buffer) -> new ParallelChemicalOxidizerMenu(
					windowId, inventory, buffer.readBlockPos())));

	public static final DeferredBlock<AdvancedSmithingTableBlock> ADVANCED_SMITHING_TABLE =
			BLOCKS.registerBlock("advanced_smithing_table", AdvancedSmithingTableBlock::new,
					Block.Properties.of().strength(4.5F, 6.0F).requiresCorrectToolForDrops());

	public static final DeferredItem<?> ADVANCED_SMITHING_TABLE_ITEM =
			ITEMS.registerSimpleBlockItem(ADVANCED_SMITHING_TABLE);
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AdvancedSmithingTableBlockEntity>>
			ADVANCED_SMITHING_TABLE_BLOCK_ENTITY = BLOCK_ENTITIES.register("advanced_smithing_table",
			() -> BlockEntityType.Builder
					.of(AdvancedSmithingTableBlockEntity::new, ADVANCED_SMITHING_TABLE.get())
					.build(null));
	public static final DeferredHolder<MenuType<?>, MenuType<AdvancedSmithingTableMenu>>
			ADVANCED_SMITHING_TABLE_MENU = MENUS.register("advanced_smithing_table",
			() -> IMenuTypeExtension.create((windowId, inventory, buffer) -> new AdvancedSmithingTableMenu(
					windowId, inventory, buffer.readBlockPos())));

	/**
	 * The materializer uses 6.0/8.0 strength, the same as the quantum factories and the quantum
	 * energy cube.
	 */
	public static final DeferredBlock<QuantumMaterializerBlock> QUANTUM_MATERIALIZER =
			BLOCKS.registerBlock("quantum_materializer", QuantumMaterializerBlock::new,
					Block.Properties.of().strength(6.0F, 8.0F).requiresCorrectToolForDrops());

	public static final DeferredItem<?> QUANTUM_MATERIALIZER_ITEM =
			ITEMS.registerSimpleBlockItem(QUANTUM_MATERIALIZER);
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<QuantumMaterializerBlockEntity>>
			QUANTUM_MATERIALIZER_BLOCK_ENTITY = BLOCK_ENTITIES.register("quantum_materializer",
			() -> BlockEntityType.Builder
					.of(QuantumMaterializerBlockEntity::new, QUANTUM_MATERIALIZER.get())
					.build(null));
	public static final DeferredHolder<MenuType<?>, MenuType<QuantumMaterializerMenu>>
			QUANTUM_MATERIALIZER_MENU = MENUS.register("quantum_materializer",
			() -> IMenuTypeExtension.create((windowId, inventory, buffer) -> new QuantumMaterializerMenu(
					windowId, inventory, buffer.readBlockPos())));

	/**
	 * The nuclear smelting factory is registered directly with its own class. The other eight
	 * nuclear factories share NuclearFactoryBlock through the nuclearFactory helper below.
	 */
	public static final DeferredBlock<NuclearSmeltingFactoryBlock> NUCLEAR_SMELTING_FACTORY =
			BLOCKS.registerBlock("nuclear_smelting_factory", NuclearSmeltingFactoryBlock::new,
					Block.Properties.of().strength(5.0F, 6.0F).requiresCorrectToolForDrops());

	public static final DeferredItem<?> NUCLEAR_SMELTING_FACTORY_ITEM =
			ITEMS.registerSimpleBlockItem(NUCLEAR_SMELTING_FACTORY);
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<NuclearSmeltingFactoryBlockEntity>>
			NUCLEAR_SMELTING_FACTORY_BLOCK_ENTITY = BLOCK_ENTITIES.register("nuclear_smelting_factory",
			() -> BlockEntityType.Builder
					.of(NuclearSmeltingFactoryBlockEntity::new, NUCLEAR_SMELTING_FACTORY.get())
					.build(null));
	public static final DeferredHolder<MenuType<?>, MenuType<NuclearSmeltingFactoryMenu>>
			NUCLEAR_SMELTING_FACTORY_MENU = MENUS.register("nuclear_smelting_factory",
			() -> IMenuTypeExtension.create((windowId, inventory, buffer) -> new NuclearSmeltingFactoryMenu(
					windowId, inventory, buffer.readBlockPos())));

	/**
	 * These initializers call nuclearFactory, which reads BLOCKS. A method call is not checked for
	 * forward references, so moving these fields above BLOCKS would still compile. It would then
	 * fail with a NullPointerException while the class loads. Each block's id is its kind's
	 * registryName.
	 */
	public static final DeferredBlock<NuclearFactoryBlock> NUCLEAR_ENRICHING_FACTORY =
			nuclearFactory(NuclearFactoryKind.ENRICHING);
	public static final DeferredBlock<NuclearFactoryBlock> NUCLEAR_CRUSHING_FACTORY =
			nuclearFactory(NuclearFactoryKind.CRUSHING);
	public static final DeferredBlock<NuclearFactoryBlock> NUCLEAR_COMPRESSING_FACTORY =
			nuclearFactory(NuclearFactoryKind.COMPRESSING);
	public static final DeferredBlock<NuclearFactoryBlock> NUCLEAR_COMBINING_FACTORY =
			nuclearFactory(NuclearFactoryKind.COMBINING);
	public static final DeferredBlock<NuclearFactoryBlock> NUCLEAR_PURIFYING_FACTORY =
			nuclearFactory(NuclearFactoryKind.PURIFYING);
	public static final DeferredBlock<NuclearFactoryBlock> NUCLEAR_INJECTING_FACTORY =
			nuclearFactory(NuclearFactoryKind.INJECTING);
	public static final DeferredBlock<NuclearFactoryBlock> NUCLEAR_INFUSING_FACTORY =
			nuclearFactory(NuclearFactoryKind.INFUSING);
	public static final DeferredBlock<NuclearFactoryBlock> NUCLEAR_SAWING_FACTORY =
			nuclearFactory(NuclearFactoryKind.SAWING);

	public static final DeferredItem<?> NUCLEAR_ENRICHING_FACTORY_ITEM =
			ITEMS.registerSimpleBlockItem(NUCLEAR_ENRICHING_FACTORY);
	public static final DeferredItem<?> NUCLEAR_CRUSHING_FACTORY_ITEM =
			ITEMS.registerSimpleBlockItem(NUCLEAR_CRUSHING_FACTORY);
	public static final DeferredItem<?> NUCLEAR_COMPRESSING_FACTORY_ITEM =
			ITEMS.registerSimpleBlockItem(NUCLEAR_COMPRESSING_FACTORY);
	public static final DeferredItem<?> NUCLEAR_COMBINING_FACTORY_ITEM =
			ITEMS.registerSimpleBlockItem(NUCLEAR_COMBINING_FACTORY);
	public static final DeferredItem<?> NUCLEAR_PURIFYING_FACTORY_ITEM =
			ITEMS.registerSimpleBlockItem(NUCLEAR_PURIFYING_FACTORY);
	public static final DeferredItem<?> NUCLEAR_INJECTING_FACTORY_ITEM =
			ITEMS.registerSimpleBlockItem(NUCLEAR_INJECTING_FACTORY);
	public static final DeferredItem<?> NUCLEAR_INFUSING_FACTORY_ITEM =
			ITEMS.registerSimpleBlockItem(NUCLEAR_INFUSING_FACTORY);
	public static final DeferredItem<?> NUCLEAR_SAWING_FACTORY_ITEM =
			ITEMS.registerSimpleBlockItem(NUCLEAR_SAWING_FACTORY);
	/**
	 * One block-entity type covers all eight nuclear factories. A new NuclearFactoryKind needs
	 * both a block field above and an entry in this list.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<NuclearFactoryBlockEntity>>
			NUCLEAR_FACTORY_BLOCK_ENTITY = BLOCK_ENTITIES.register("nuclear_factory",
			() -> BlockEntityType.Builder
					.of(NuclearFactoryBlockEntity::new, NUCLEAR_ENRICHING_FACTORY.get(),
							NUCLEAR_CRUSHING_FACTORY.get(), NUCLEAR_COMPRESSING_FACTORY.get(),
							NUCLEAR_COMBINING_FACTORY.get(), NUCLEAR_PURIFYING_FACTORY.get(),
							NUCLEAR_INJECTING_FACTORY.get(), NUCLEAR_INFUSING_FACTORY.get(),
							NUCLEAR_SAWING_FACTORY.get())
					.build(null));
	public static final DeferredHolder<MenuType<?>, MenuType<NuclearFactoryMenu>> NUCLEAR_FACTORY_MENU =
			MENUS.register("nuclear_factory",
					() -> IMenuTypeExtension.create((windowId, inventory, buffer) -> new NuclearFactoryMenu(
							windowId, inventory, buffer.readBlockPos())));

	/**
	 * At 5.0/6.0, the nuclear energy cube matches the nuclear factories, while the nuclear tanks
	 * below are slightly softer at 4.5/6.0.
	 */
	public static final DeferredBlock<NuclearEnergyCubeBlock> NUCLEAR_ENERGY_CUBE =
			BLOCKS.registerBlock("nuclear_energy_cube", NuclearEnergyCubeBlock::new,
					Block.Properties.of().strength(5.0F, 6.0F).requiresCorrectToolForDrops());
	/**
	 * The chemical tank and the fluid tank use the same NuclearTankBlock constructor and identical
	 * properties. Within this class, only their registry names differ.
	 */
	public static final DeferredBlock<NuclearTankBlock> NUCLEAR_CHEMICAL_TANK =
			BLOCKS.registerBlock("nuclear_chemical_tank", NuclearTankBlock::new,
					Block.Properties.of().strength(4.5F, 6.0F).requiresCorrectToolForDrops().noOcclusion());
	public static final DeferredBlock<NuclearTankBlock> NUCLEAR_FLUID_TANK =
			BLOCKS.registerBlock("nuclear_fluid_tank", NuclearTankBlock::new,
					Block.Properties.of().strength(4.5F, 6.0F).requiresCorrectToolForDrops().noOcclusion());

	public static final DeferredItem<?> NUCLEAR_ENERGY_CUBE_ITEM =
			ITEMS.registerSimpleBlockItem(NUCLEAR_ENERGY_CUBE);
	public static final DeferredItem<?> NUCLEAR_CHEMICAL_TANK_ITEM =
			ITEMS.registerSimpleBlockItem(NUCLEAR_CHEMICAL_TANK);
	public static final DeferredItem<?> NUCLEAR_FLUID_TANK_ITEM =
			ITEMS.registerSimpleBlockItem(NUCLEAR_FLUID_TANK);

	/**
	 * The energy cube and both nuclear tanks share one storage block-entity type.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<NuclearStorageBlockEntity>>
			NUCLEAR_STORAGE_BLOCK_ENTITY = BLOCK_ENTITIES.register("nuclear_storage",
			() -> BlockEntityType.Builder
					.of(NuclearStorageBlockEntity::new, NUCLEAR_ENERGY_CUBE.get(),
							NUCLEAR_CHEMICAL_TANK.get(), NUCLEAR_FLUID_TANK.get())
					.build(null));
	/**
	 * Unlike the menus above, the factory here is the NuclearStorageMenu constructor itself. It
	 * must therefore take (windowId, inventory, buffer) and read whatever the server wrote. The
	 * quantum storage menu is registered the same way.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<NuclearStorageMenu>> NUCLEAR_STORAGE_MENU =
			MENUS.register("nuclear_storage",
					() -> IMenuTypeExtension.create(NuclearStorageMenu::new));
	/**
	 * The quantum smelting factory uses 6.0/8.0, above the nuclear smelting factory's 5.0/6.0.
	 */
	public static final DeferredBlock<QuantumSmeltingFactoryBlock> QUANTUM_SMELTING_FACTORY =
			BLOCKS.registerBlock("quantum_smelting_factory", QuantumSmeltingFactoryBlock::new,
					Block.Properties.of().strength(6.0F, 8.0F).requiresCorrectToolForDrops());

	public static final DeferredItem<?> QUANTUM_SMELTING_FACTORY_ITEM =
			ITEMS.registerSimpleBlockItem(QUANTUM_SMELTING_FACTORY);
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<QuantumSmeltingFactoryBlockEntity>>
			QUANTUM_SMELTING_FACTORY_BLOCK_ENTITY = BLOCK_ENTITIES.register("quantum_smelting_factory",
			() -> BlockEntityType.Builder
					.of(QuantumSmeltingFactoryBlockEntity::new, QUANTUM_SMELTING_FACTORY.get())
					.build(null));
	public static final DeferredHolder<MenuType<?>, MenuType<QuantumSmeltingFactoryMenu>>
			QUANTUM_SMELTING_FACTORY_MENU = MENUS.register("quantum_smelting_factory",
			() -> IMenuTypeExtension.create((windowId, inventory, buffer) -> new QuantumSmeltingFactoryMenu(
					windowId, inventory, buffer.readBlockPos())));

	/**
	 * These follow the nuclear factory pattern but use quantum properties. Both helpers write into
	 * the same BLOCKS register, so a QuantumFactoryKind and a NuclearFactoryKind must never share
	 * a registryName. If they did, DeferredRegister would reject the second registration as a
	 * duplicate.
	 */
	public static final DeferredBlock<QuantumFactoryBlock> QUANTUM_ENRICHING_FACTORY =
			quantumFactory(QuantumFactoryKind.ENRICHING);
	public static final DeferredBlock<QuantumFactoryBlock> QUANTUM_CRUSHING_FACTORY =
			quantumFactory(QuantumFactoryKind.CRUSHING);
	public static final DeferredBlock<QuantumFactoryBlock> QUANTUM_COMPRESSING_FACTORY =
			quantumFactory(QuantumFactoryKind.COMPRESSING);
	public static final DeferredBlock<QuantumFactoryBlock> QUANTUM_COMBINING_FACTORY =
			quantumFactory(QuantumFactoryKind.COMBINING);
	public static final DeferredBlock<QuantumFactoryBlock> QUANTUM_PURIFYING_FACTORY =
			quantumFactory(QuantumFactoryKind.PURIFYING);
	public static final DeferredBlock<QuantumFactoryBlock> QUANTUM_INJECTING_FACTORY =
			quantumFactory(QuantumFactoryKind.INJECTING);
	public static final DeferredBlock<QuantumFactoryBlock> QUANTUM_INFUSING_FACTORY =
			quantumFactory(QuantumFactoryKind.INFUSING);
	public static final DeferredBlock<QuantumFactoryBlock> QUANTUM_SAWING_FACTORY =
			quantumFactory(QuantumFactoryKind.SAWING);

	public static final DeferredItem<?> QUANTUM_ENRICHING_FACTORY_ITEM =
			ITEMS.registerSimpleBlockItem(QUANTUM_ENRICHING_FACTORY);
	public static final DeferredItem<?> QUANTUM_CRUSHING_FACTORY_ITEM =
			ITEMS.registerSimpleBlockItem(QUANTUM_CRUSHING_FACTORY);
	public static final DeferredItem<?> QUANTUM_COMPRESSING_FACTORY_ITEM =
			ITEMS.registerSimpleBlockItem(QUANTUM_COMPRESSING_FACTORY);
	public static final DeferredItem<?> QUANTUM_COMBINING_FACTORY_ITEM =
			ITEMS.registerSimpleBlockItem(QUANTUM_COMBINING_FACTORY);
	public static final DeferredItem<?> QUANTUM_PURIFYING_FACTORY_ITEM =
			ITEMS.registerSimpleBlockItem(QUANTUM_PURIFYING_FACTORY);
	public static final DeferredItem<?> QUANTUM_INJECTING_FACTORY_ITEM =
			ITEMS.registerSimpleBlockItem(QUANTUM_INJECTING_FACTORY);
	public static final DeferredItem<?> QUANTUM_INFUSING_FACTORY_ITEM =
			ITEMS.registerSimpleBlockItem(QUANTUM_INFUSING_FACTORY);
	public static final DeferredItem<?> QUANTUM_SAWING_FACTORY_ITEM =
			ITEMS.registerSimpleBlockItem(QUANTUM_SAWING_FACTORY);
	/**
	 * One block-entity type covers all eight quantum factories. A new QuantumFactoryKind must be
	 * added both as a block field and to this list.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<QuantumFactoryBlockEntity>>
			QUANTUM_FACTORY_BLOCK_ENTITY = BLOCK_ENTITIES.register("quantum_factory",
			() -> BlockEntityType.Builder
					.of(QuantumFactoryBlockEntity::new, QUANTUM_ENRICHING_FACTORY.get(),
							QUANTUM_CRUSHING_FACTORY.get(), QUANTUM_COMPRESSING_FACTORY.get(),
							QUANTUM_COMBINING_FACTORY.get(), QUANTUM_PURIFYING_FACTORY.get(),
							QUANTUM_INJECTING_FACTORY.get(), QUANTUM_INFUSING_FACTORY.get(),
							QUANTUM_SAWING_FACTORY.get())
					.build(null));
	public static final DeferredHolder<MenuType<?>, MenuType<QuantumFactoryMenu>> QUANTUM_FACTORY_MENU =
			MENUS.register("quantum_factory",
					() -> IMenuTypeExtension.create((windowId, inventory, buffer) -> new QuantumFactoryMenu(
							windowId, inventory, buffer.readBlockPos())));
	public static final DeferredBlock<QuantumEnergyCubeBlock> QUANTUM_ENERGY_CUBE =
			BLOCKS.registerBlock("quantum_energy_cube", QuantumEnergyCubeBlock::new,
					Block.Properties.of().strength(6.0F, 8.0F).requiresCorrectToolForDrops());
	/**
	 * The quantum tanks are 5.5/8.0, one step above the nuclear tanks' 4.5/6.0. Like the nuclear
	 * pair, the two tanks differ only in registry name.
	 */
	public static final DeferredBlock<QuantumTankBlock> QUANTUM_CHEMICAL_TANK =
			BLOCKS.registerBlock("quantum_chemical_tank", QuantumTankBlock::new,
					Block.Properties.of().strength(5.5F, 8.0F).requiresCorrectToolForDrops().noOcclusion());
	public static final DeferredBlock<QuantumTankBlock> QUANTUM_FLUID_TANK =
			BLOCKS.registerBlock("quantum_fluid_tank", QuantumTankBlock::new,
					Block.Properties.of().strength(5.5F, 8.0F).requiresCorrectToolForDrops().noOcclusion());

	public static final DeferredItem<?> QUANTUM_ENERGY_CUBE_ITEM =
			ITEMS.registerSimpleBlockItem(QUANTUM_ENERGY_CUBE);
	public static final DeferredItem<?> QUANTUM_CHEMICAL_TANK_ITEM =
			ITEMS.registerSimpleBlockItem(QUANTUM_CHEMICAL_TANK);
	public static final DeferredItem<?> QUANTUM_FLUID_TANK_ITEM =
			ITEMS.registerSimpleBlockItem(QUANTUM_FLUID_TANK);

	/**
	 * The quantum cube and both quantum tanks share this storage type, mirroring the nuclear
	 * storage type.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<QuantumStorageBlockEntity>>
			QUANTUM_STORAGE_BLOCK_ENTITY = BLOCK_ENTITIES.register("quantum_storage",
			() -> BlockEntityType.Builder
					.of(QuantumStorageBlockEntity::new, QUANTUM_ENERGY_CUBE.get(),
							QUANTUM_CHEMICAL_TANK.get(), QUANTUM_FLUID_TANK.get())
					.build(null));
	public static final DeferredHolder<MenuType<?>, MenuType<QuantumStorageMenu>> QUANTUM_STORAGE_MENU =
			MENUS.register("quantum_storage",
					() -> IMenuTypeExtension.create(QuantumStorageMenu::new));

	/**
	 * Cells do not stack, because stacksTo(1) is set on the properties before the factory builds
	 * the item. Capacities are decimal: the 256k cell holds 256_000, not 256 × 1024 = 262,144.
	 * Each size doubles the last, up to 2_048_000, which is eight times the smallest.
	 */
	public static final DeferredItem<Item> CELL_256K =
			ITEMS.registerItem("me_nuclear_solution_cell_256k",
					props -> NuclearSolutionCellFactory.create(props.stacksTo(1), 256_000L));
	public static final DeferredItem<Item> CELL_512K =
			ITEMS.registerItem("me_nuclear_solution_cell_512k",
					props -> NuclearSolutionCellFactory.create(props.stacksTo(1), 512_000L));
	public static final DeferredItem<Item> CELL_1024K =
			ITEMS.registerItem("me_nuclear_solution_cell_1024k",
					props -> NuclearSolutionCellFactory.create(props.stacksTo(1), 1_024_000L));
	public static final DeferredItem<Item> CELL_2048K =
			ITEMS.registerItem("me_nuclear_solution_cell_2048k",
					props -> NuclearSolutionCellFactory.create(props.stacksTo(1), 2_048_000L));

	/**
	 * The title comes from the translation key itemGroup.pridarex, and the icon is a default
	 * palladium ingot stack. Both are supplied lazily, so neither is read until the items exist.
	 */
	public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN_TAB =
			TABS.register("main", () -> CreativeModeTab.builder()
					.title(Component.translatable("itemGroup.pridarex"))
					.icon(() -> PALLADIUM_INGOT.get().getDefaultInstance())
					.displayItems((params, output) -> {
						// Entries appear in the order they are accepted: general machines and
						// utilities first, then the quantum tier, then the nuclear tier, then
						// metals, the nuclear upgrades and the cells. The vanilla tab builder
						// rejects the same stack accepted twice, so each item may appear only
						// once. Registering an item does not put it in this tab; it must also be
						// accepted here.
						output.accept(NUCLEAR_ENRICHER_ITEM.get());
						output.accept(NUCLEAR_REPROCESSOR_ITEM.get());
						output.accept(PARALLEL_CHEMICAL_OXIDIZER_ITEM.get());
						output.accept(RADIATION_SCRUBBER_ITEM.get());
						output.accept(ADVANCED_WASTE_BARREL_ITEM.get());
						output.accept(MULTI_CHEMICAL_BUFFER_ITEM.get());
						output.accept(MULTI_FLUID_BUFFER_ITEM.get());
						output.accept(NUCLEAR_EXPANSION_GUIDE.get());
						output.accept(ADVANCED_SMITHING_TABLE_ITEM.get());
						output.accept(QUANTUM_MATERIALIZER_ITEM.get());
						output.accept(NUCLEAR_TEMPLATE.get());
						output.accept(QUANTUM_TEMPLATE.get());
						output.accept(QUANTUM_SMELTING_FACTORY_ITEM.get());
						output.accept(QUANTUM_ENRICHING_FACTORY_ITEM.get());
						output.accept(QUANTUM_CRUSHING_FACTORY_ITEM.get());
						output.accept(QUANTUM_COMPRESSING_FACTORY_ITEM.get());
						output.accept(QUANTUM_COMBINING_FACTORY_ITEM.get());
						output.accept(QUANTUM_PURIFYING_FACTORY_ITEM.get());
						output.accept(QUANTUM_INJECTING_FACTORY_ITEM.get());
						output.accept(QUANTUM_INFUSING_FACTORY_ITEM.get());
						output.accept(QUANTUM_SAWING_FACTORY_ITEM.get());
						output.accept(QUANTUM_ENERGY_CUBE_ITEM.get());
						output.accept(QUANTUM_CHEMICAL_TANK_ITEM.get());
						output.accept(QUANTUM_FLUID_TANK_ITEM.get());
						// These blocks come from the separate induction, bin and transmitter
						// registry classes and are turned into their items with asItem().
						output.accept(QuantumInductionRegistries.QUANTUM_INDUCTION_CELL.asItem());
						output.accept(QuantumInductionRegistries.QUANTUM_INDUCTION_PROVIDER.asItem());
						output.accept(QuantumBinRegistries.QUANTUM_BIN.asItem());
						output.accept(QuantumTransmitterRegistries.QUANTUM_UNIVERSAL_CABLE.asItem());
						output.accept(QuantumTransmitterRegistries.QUANTUM_MECHANICAL_PIPE.asItem());
						output.accept(QuantumTransmitterRegistries.QUANTUM_PRESSURIZED_TUBE.asItem());
						output.accept(QuantumTransmitterRegistries.QUANTUM_LOGISTICAL_TRANSPORTER.asItem());
						output.accept(QuantumTransmitterRegistries.QUANTUM_THERMODYNAMIC_CONDUCTOR.asItem());
						output.accept(QUANTUM_ALLOY.get());
						output.accept(QUANTUM_CONTROL_CIRCUIT.get());
						output.accept(QUANTUM_CORE.get());
						output.accept(QUANTUM_MATRIX.get());
						output.accept(CHARGED_QUANTUM_CORE.get());
						output.accept(QUANTUM_TIER_INSTALLER.get());
						output.accept(QUANTUM_ENERGY_UPGRADE.get());
						output.accept(QUANTUM_SPEED_UPGRADE.get());
						output.accept(QUANTUM_EFFICIENCY_UPGRADE.get());
						output.accept(QUANTUM_PROCESSING_UPGRADE.get());
						output.accept(NUCLEAR_SMELTING_FACTORY_ITEM.get());
						output.accept(NUCLEAR_ENRICHING_FACTORY_ITEM.get());
						output.accept(NUCLEAR_CRUSHING_FACTORY_ITEM.get());
						output.accept(NUCLEAR_COMPRESSING_FACTORY_ITEM.get());
						output.accept(NUCLEAR_COMBINING_FACTORY_ITEM.get());
						output.accept(NUCLEAR_PURIFYING_FACTORY_ITEM.get());
						output.accept(NUCLEAR_INJECTING_FACTORY_ITEM.get());
						output.accept(NUCLEAR_INFUSING_FACTORY_ITEM.get());
						output.accept(NUCLEAR_SAWING_FACTORY_ITEM.get());
						output.accept(NUCLEAR_ENERGY_CUBE_ITEM.get());
						output.accept(NUCLEAR_CHEMICAL_TANK_ITEM.get());
						output.accept(NUCLEAR_FLUID_TANK_ITEM.get());
						output.accept(NuclearInductionRegistries.NUCLEAR_INDUCTION_CELL.asItem());
						output.accept(NuclearInductionRegistries.NUCLEAR_INDUCTION_PROVIDER.asItem());
						output.accept(NuclearBinRegistries.NUCLEAR_BIN.asItem());
						output.accept(NuclearTransmitterRegistries.NUCLEAR_UNIVERSAL_CABLE.asItem());
						output.accept(NuclearTransmitterRegistries.NUCLEAR_MECHANICAL_PIPE.asItem());
						output.accept(NuclearTransmitterRegistries.NUCLEAR_PRESSURIZED_TUBE.asItem());
						output.accept(NuclearTransmitterRegistries.NUCLEAR_LOGISTICAL_TRANSPORTER.asItem());
						output.accept(NuclearTransmitterRegistries.NUCLEAR_THERMODYNAMIC_CONDUCTOR.asItem());
						output.accept(NUCLEAR_ALLOY.get());
						output.accept(NUCLEAR_CONTROL_CIRCUIT.get());
						output.accept(NUCLEAR_TIER_INSTALLER.get());
						// For each metal, the order is dust, ingot, then block item.
						output.accept(PALLADIUM_DUST.get());
						output.accept(PALLADIUM_INGOT.get());
						output.accept(PALLADIUM_BLOCK_ITEM.get());
						output.accept(IRIDIUM_DUST.get());
						output.accept(IRIDIUM_INGOT.get());
						output.accept(IRIDIUM_BLOCK_ITEM.get());
						output.accept(RHODIUM_DUST.get());
						output.accept(RHODIUM_INGOT.get());
						output.accept(RHODIUM_BLOCK_ITEM.get());
						output.accept(ENRICHED_PALLADIUM.get());
						output.accept(ENRICHED_IRIDIUM.get());
						output.accept(ENRICHED_RHODIUM.get());
						output.accept(NUCLEAR_ENERGY_UPGRADE.get());
						output.accept(NUCLEAR_SPEED_UPGRADE.get());
						// The four cell sizes are listed from smallest to largest, matching their
						// declaration order.
						output.accept(CELL_256K.get());
						output.accept(CELL_512K.get());
						output.accept(CELL_1024K.get());
						output.accept(CELL_2048K.get());
					})
					.build());

	/**
	 * Builds a white-tinted chemical that carries a Radiation attribute. The builder gets the
	 * texture location id("chemical/" + path), for example
	 * pridarex:chemical/nuclear_solution. Each caller passes its own registry name as
	 * path.
	 */
	private static Chemical radioactiveChemical(String path, double radioactivity) {
		// Radiation is the only attribute added. The radioactivity value is passed on unchanged,
		// for example 0.0025 for nuclear_solution.
		return new Chemical(ChemicalBuilder.builder(id("chemical/" + path))
				.tint(0xFFFFFF)
				.with(new ChemicalAttributes.Radiation(radioactivity)));
	}

	/**
	 * Registers one nuclear factory block under its kind's registryName, with 5.0/6.0 strength.
	 * The lambda captures kind, so each block is built with its own kind when blocks register.
	 * Only the block is registered here; its item and block-entity entry are declared separately
	 * above.
	 */
	private static DeferredBlock<NuclearFactoryBlock> nuclearFactory(NuclearFactoryKind kind) {
		return BLOCKS.registerBlock(kind.registryName(),
				props -> new NuclearFactoryBlock(props, kind),
				Block.Properties.of().strength(5.0F, 6.0F).requiresCorrectToolForDrops());
	}

	/**
	 * Does the same for the quantum tier with 6.0/8.0 strength, writing into the same BLOCKS
	 * register as nuclearFactory.
	 */
	private static DeferredBlock<QuantumFactoryBlock> quantumFactory(QuantumFactoryKind kind) {
		return BLOCKS.registerBlock(kind.registryName(),
				props -> new QuantumFactoryBlock(props, kind),
				Block.Properties.of().strength(6.0F, 8.0F).requiresCorrectToolForDrops());
	}

	/**
	 * Attaches all six registers to the given bus, normally the mod event bus during mod
	 * construction. Call it once only: a DeferredRegister refuses to be registered on a second
	 * bus. Calling it also forces this class to load, which queues every field above. The order of
	 * these calls does not set the order in which registries fill, because the game fires them in
	 * its own order.
	 */
	public static void register(IEventBus bus) {
		BLOCKS.register(bus);
		ITEMS.register(bus);
		BLOCK_ENTITIES.register(bus);
		MENUS.register(bus);
		TABS.register(bus);
		CHEMICALS.register(bus);
	}

	/**
	 * Builds a location in this mod's namespace; for example, id("chemical/nuclear_water") gives
	 * pridarex:chemical/nuclear_water. The path may contain only valid resource-path characters
	 * (lowercase letters, digits, _, -, . and /), or ResourceLocation throws.
	 */
	public static ResourceLocation id(String path) {
		return ResourceLocation.fromNamespaceAndPath("pridarex", path);
	}
}
