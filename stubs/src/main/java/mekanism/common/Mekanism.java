// Stand-in for Mekanism's main class: its mod id, resource locations, and one call that attaches Mekanism's registers to a mod bus.
package mekanism.common;

import mekanism.common.capabilities.Capabilities;
import mekanism.common.item.ItemEnergized;
import mekanism.common.registries.MekanismBlocks;
import mekanism.common.registries.MekanismChemicals;
import mekanism.common.registries.MekanismDataComponents;
import mekanism.common.registries.MekanismFluids;
import mekanism.common.registries.MekanismItems;
import mekanism.common.registries.MekanismTileEntityTypes;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

public class Mekanism {

    public static final String MODID = "mekanism";

    private Mekanism() {
    }

    /** Attaches every Mekanism register (data components, items, blocks, tile types and their capabilities, chemicals, fluids) and the item capabilities to the mod bus. */
    public static void registerAll(IEventBus modBus) {
        MekanismDataComponents.DATA_COMPONENTS.register(modBus);
        MekanismItems.ITEMS.register(modBus);
        MekanismBlocks.BLOCKS.register(modBus);
        MekanismTileEntityTypes.TILE_ENTITY_TYPES.register(modBus);
        MekanismChemicals.CHEMICALS.register(modBus);
        MekanismFluids.FLUIDS.register(modBus);
        modBus.addListener(RegisterCapabilitiesEvent.class, Mekanism::registerItemCapabilities);
    }

    /** The item capabilities Mekanism attaches (here the energy tablet's energy). */
    private static void registerItemCapabilities(RegisterCapabilitiesEvent event) {
        event.registerItem(Capabilities.STRICT_ENERGY.item(), (stack, context) -> ((ItemEnergized) stack.getItem()).createEnergyHandler(stack),
              MekanismItems.ENERGY_TABLET);
    }
}
