/*
 * Entry point of the mod, built with the mod event bus and container. It registers a COMMON config
 * with listeners for its load and reload events. It then hands the same bus to the general,
 * nuclear-tier and quantum-tier registries and to the recipe registry. Capabilities and common
 * setup are attached as listeners, so they run later when their events fire.
 */
package com.pridarex;

import com.mojang.logging.LogUtils;
import com.pridarex.config.PridaRexConfig;
import com.pridarex.item.NuclearSolutionCellFactory;
import com.pridarex.nucleartier.bin.registry.NuclearBinRegistries;
import com.pridarex.nucleartier.induction.registry.NuclearInductionRegistries;
import com.pridarex.nucleartier.transmitter.registry.NuclearTransmitterRegistries;
import com.pridarex.quantumtier.bin.registry.QuantumBinRegistries;
import com.pridarex.quantumtier.induction.registry.QuantumInductionRegistries;
import com.pridarex.quantumtier.transmitter.registry.QuantumTransmitterRegistries;
import com.pridarex.registry.ModCapabilities;
import com.pridarex.registry.ModRecipes;
import com.pridarex.registry.ModRegistries;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.slf4j.Logger;

@Mod(PridaRex.MOD_ID)
public final class PridaRex {
    public static final String MOD_ID = "pridarex";
    public static final Logger LOGGER = LogUtils.getLogger();

    public PridaRex(IEventBus modBus, ModContainer modContainer) {
        // The config is stored in the file "pridarex-common.toml".
        modContainer.registerConfig(ModConfig.Type.COMMON, PridaRexConfig.SPEC, "pridarex-common.toml");
        modBus.addListener(PridaRexConfig::onConfigLoading);
        modBus.addListener(PridaRexConfig::onConfigReloading);

        ModRegistries.register(modBus);
        NuclearTransmitterRegistries.register(modBus);
        NuclearInductionRegistries.register(modBus);
        NuclearBinRegistries.register(modBus);
        QuantumTransmitterRegistries.register(modBus);
        QuantumInductionRegistries.register(modBus);
        QuantumBinRegistries.register(modBus);
        ModRecipes.register(modBus);
        // Capabilities are registered through a listener rather than a register call, so
        // ModCapabilities.registerCapabilities runs only when the capability registration event is
        // posted on this bus.
        modBus.addListener(ModCapabilities::registerCapabilities);

        modBus.addListener(PridaRex::commonSetup);
    }

    private static void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers NuclearSolutionCellFactory.registerOptionalAe2CellHandler until the
        // parallel setup phase is done and runs it on the main thread, not on the setup worker
        // thread.
        event.enqueueWork(NuclearSolutionCellFactory::registerOptionalAe2CellHandler);
    }
}
