// Stand-in for Mekanism's main class: its mod id, resource locations, and one call that attaches Mekanism's registers to a mod bus.
package mekanism.common;

import mekanism.common.registries.MekanismBlocks;
import mekanism.common.registries.MekanismDataComponents;
import mekanism.common.registries.MekanismItems;
import mekanism.common.registries.MekanismTileEntityTypes;
import net.neoforged.bus.api.IEventBus;

public class Mekanism {

    public static final String MODID = "mekanism";

    private Mekanism() {
    }

    /** Attaches every Mekanism register (data components, items, blocks, tile types and their capabilities) to the mod bus. */
    public static void registerAll(IEventBus modBus) {
        MekanismDataComponents.DATA_COMPONENTS.register(modBus);
        MekanismItems.ITEMS.register(modBus);
        MekanismBlocks.BLOCKS.register(modBus);
        MekanismTileEntityTypes.TILE_ENTITY_TYPES.register(modBus);
    }
}
