/*
 * Client-only setup for the mod's GUI and rendering, run through loading-time registration events
 * on the mod bus. Each menu type gets a screen factory, and each bin, storage and transmitter
 * block entity type gets a renderer. The two fluid tank items get Mekanism's fluid tank item
 * renderer. The class holds no state; it only binds types registered elsewhere to client classes.
 */
package com.pridarex.client;

import com.pridarex.advancedsmithing.client.AdvancedSmithingTableScreen;
import com.pridarex.nucleartier.bin.registry.NuclearBinRegistries;
import com.pridarex.nucleartier.client.NuclearStorageScreen;
import com.pridarex.nucleartier.client.render.RenderNuclearFluidTank;
import com.pridarex.nucleartier.factory.client.NuclearFactoryScreen;
import com.pridarex.nucleartier.factory.client.NuclearSmeltingFactoryScreen;
import com.pridarex.nucleartier.transmitter.registry.NuclearTransmitterRegistries;
import com.pridarex.parallel.ParallelChemicalOxidizerScreen;
import com.pridarex.quantumtier.bin.registry.QuantumBinRegistries;
import com.pridarex.quantumtier.client.QuantumStorageScreen;
import com.pridarex.quantumtier.client.render.RenderQuantumFluidTank;
import com.pridarex.quantumtier.factory.client.QuantumFactoryScreen;
import com.pridarex.quantumtier.factory.client.QuantumSmeltingFactoryScreen;
import com.pridarex.quantumtier.materializer.client.QuantumMaterializerScreen;
import com.pridarex.quantumtier.transmitter.registry.QuantumTransmitterRegistries;
import com.pridarex.registry.ModRegistries;
import com.pridarex.utility.client.UtilityBufferScreen;

import mekanism.client.ClientRegistrationUtil;
import mekanism.client.render.RenderPropertiesProvider;
import mekanism.client.render.item.block.RenderFluidTankItem;
import mekanism.client.render.tileentity.RenderBin;
import mekanism.client.render.transmitter.RenderLogisticalTransporter;
import mekanism.client.render.transmitter.RenderMechanicalPipe;
import mekanism.client.render.transmitter.RenderPressurizedTube;
import mekanism.client.render.transmitter.RenderThermodynamicConductor;
import mekanism.client.render.transmitter.RenderUniversalCable;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

/**
 * MOD bus with Dist.CLIENT: the handlers receive registration events during loading and are not
 * loaded on a dedicated server, where the client-only screen and renderer classes are absent.
 */
@EventBusSubscriber(modid = "pridarex", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientEvents {
    private ClientEvents() {}

    /**
     * Binds each menu type to the screen the client opens when the server opens that menu. A menu
     * type left out here would have no screen to open.
     */
    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        // One MachineScreen serves every machine that uses the shared MACHINE_MENU type. Each
        // lambda only forwards the menu, player inventory and title to a screen constructor.
        event.register(ModRegistries.MACHINE_MENU.get(), (menu, inventory, title) -> new MachineScreen(menu, inventory, title));
        event.register(ModRegistries.PARALLEL_CHEMICAL_OXIDIZER_MENU.get(), (menu, inventory, title) -> new ParallelChemicalOxidizerScreen(menu, inventory, title));
        event.register(ModRegistries.ADVANCED_SMITHING_TABLE_MENU.get(), (menu, inventory, title) -> new AdvancedSmithingTableScreen(menu, inventory, title));
        event.register(ModRegistries.UTILITY_BUFFER_MENU.get(), (menu, inventory, title) -> new UtilityBufferScreen(menu, inventory, title));
        event.register(ModRegistries.QUANTUM_MATERIALIZER_MENU.get(), (menu, inventory, title) -> new QuantumMaterializerScreen(menu, inventory, title));
        event.register(ModRegistries.NUCLEAR_STORAGE_MENU.get(), (menu, inventory, title) -> new NuclearStorageScreen(menu, inventory, title));
        event.register(ModRegistries.NUCLEAR_SMELTING_FACTORY_MENU.get(), (menu, inventory, title) -> new NuclearSmeltingFactoryScreen(menu, inventory, title));
        event.register(ModRegistries.NUCLEAR_FACTORY_MENU.get(), (menu, inventory, title) -> new NuclearFactoryScreen(menu, inventory, title));
        event.register(ModRegistries.QUANTUM_STORAGE_MENU.get(), (menu, inventory, title) -> new QuantumStorageScreen(menu, inventory, title));
        event.register(ModRegistries.QUANTUM_SMELTING_FACTORY_MENU.get(), (menu, inventory, title) -> new QuantumSmeltingFactoryScreen(menu, inventory, title));
        event.register(ModRegistries.QUANTUM_FACTORY_MENU.get(), (menu, inventory, title) -> new QuantumFactoryScreen(menu, inventory, title));
    }

    /**
     * Attaches a renderer factory to each block entity type. The ::new references are called with
     * the renderer context when the game builds its block entity renderers.
     */
    @SubscribeEvent
    public static void registerBlockEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Both bin tiers use Mekanism's own RenderBin rather than a renderer of their own.
        event.registerBlockEntityRenderer(NuclearBinRegistries.NUCLEAR_BIN_TILE.get(), RenderBin::new);
        event.registerBlockEntityRenderer(QuantumBinRegistries.QUANTUM_BIN_TILE.get(), RenderBin::new);
        // The two storage block entities get separate tier-specific tank renderers instead of a
        // shared one.
        event.registerBlockEntityRenderer(ModRegistries.NUCLEAR_STORAGE_BLOCK_ENTITY.get(), RenderNuclearFluidTank::new);
        event.registerBlockEntityRenderer(ModRegistries.QUANTUM_STORAGE_BLOCK_ENTITY.get(), RenderQuantumFluidTank::new);
        // Tier transmitters reuse Mekanism's transmitter renderers.
        event.registerBlockEntityRenderer(NuclearTransmitterRegistries.NUCLEAR_UNIVERSAL_CABLE_TILE.get(), RenderUniversalCable::new);
        // Each tier registers the same five transmitter kinds (cable, pipe, tube, transporter and
        // conductor), each paired with the matching renderer.
        event.registerBlockEntityRenderer(NuclearTransmitterRegistries.NUCLEAR_MECHANICAL_PIPE_TILE.get(), RenderMechanicalPipe::new);
        event.registerBlockEntityRenderer(NuclearTransmitterRegistries.NUCLEAR_PRESSURIZED_TUBE_TILE.get(), RenderPressurizedTube::new);
        event.registerBlockEntityRenderer(NuclearTransmitterRegistries.NUCLEAR_LOGISTICAL_TRANSPORTER_TILE.get(), RenderLogisticalTransporter::new);
        event.registerBlockEntityRenderer(NuclearTransmitterRegistries.NUCLEAR_THERMODYNAMIC_CONDUCTOR_TILE.get(), RenderThermodynamicConductor::new);
        // The quantum set mirrors the nuclear one above, type for type, so a new transmitter kind
        // needs a line in both groups.
        event.registerBlockEntityRenderer(QuantumTransmitterRegistries.QUANTUM_UNIVERSAL_CABLE_TILE.get(), RenderUniversalCable::new);
        event.registerBlockEntityRenderer(QuantumTransmitterRegistries.QUANTUM_MECHANICAL_PIPE_TILE.get(), RenderMechanicalPipe::new);
        event.registerBlockEntityRenderer(QuantumTransmitterRegistries.QUANTUM_PRESSURIZED_TUBE_TILE.get(), RenderPressurizedTube::new);
        event.registerBlockEntityRenderer(QuantumTransmitterRegistries.QUANTUM_LOGISTICAL_TRANSPORTER_TILE.get(), RenderLogisticalTransporter::new);
        event.registerBlockEntityRenderer(QuantumTransmitterRegistries.QUANTUM_THERMODYNAMIC_CONDUCTOR_TILE.get(), RenderThermodynamicConductor::new);
    }

    /**
     * Attaches Mekanism's client item extension to the item forms of both fluid tanks.
     */
    @SubscribeEvent
    public static void registerClientExtensions(RegisterClientExtensionsEvent event) {
        // MekRenderProperties wraps RenderFluidTankItem.RENDERER, so both tank items draw through
        // Mekanism's own fluid tank item renderer. The helper applies the same properties to every
        // item passed after it.
        ClientRegistrationUtil.registerItemExtensions(event, new RenderPropertiesProvider.MekRenderProperties(RenderFluidTankItem.RENDERER),
                ModRegistries.NUCLEAR_FLUID_TANK_ITEM.get(), ModRegistries.QUANTUM_FLUID_TANK_ITEM.get());
    }
}
