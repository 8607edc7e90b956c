// Stand-in for Mekanism's Capabilities: Mekanism's block and item capabilities, on top of NeoForge's capability objects.
package mekanism.common.capabilities;

import mekanism.api.IAlloyInteraction;
import mekanism.api.IConfigurable;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.api.heat.IHeatHandler;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.ItemCapability;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Holds only some of Mekanism's capabilities: Mekanism also declares others, such as the laser
 * receptor and radiation shielding ones, which this stub lacks.
 */
public final class Capabilities {

    public static final MultiTypeCapability<IStrictEnergyHandler> STRICT_ENERGY = new MultiTypeCapability<>(rl("strict_energy_handler"), IStrictEnergyHandler.class);
    public static final MultiTypeCapability<IChemicalHandler> CHEMICAL = new MultiTypeCapability<>(rl("chemical_handler"), IChemicalHandler.class);
    public static final MultiTypeCapability<IItemHandler> ITEM = new MultiTypeCapability<>(
            net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.BLOCK, net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.ITEM);
    /** NeoForge's item fluid capability answers IFluidHandlerItem, a sub-type of IFluidHandler, so reading it as IFluidHandler is safe. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final MultiTypeCapability<IFluidHandler> FLUID = new MultiTypeCapability<>(
            net.neoforged.neoforge.capabilities.Capabilities.FluidHandler.BLOCK,
            (ItemCapability<IFluidHandler, Void>) (ItemCapability) net.neoforged.neoforge.capabilities.Capabilities.FluidHandler.ITEM);

    public static final BlockCapability<IHeatHandler, Direction> HEAT = BlockCapability.createSided(rl("heat_handler"), IHeatHandler.class);
    public static final BlockCapability<IConfigurable, Direction> CONFIGURABLE = BlockCapability.createSided(rl("configurable"), IConfigurable.class);
    public static final BlockCapability<IAlloyInteraction, Direction> ALLOY_INTERACTION = BlockCapability.createSided(rl("alloy_interaction"), IAlloyInteraction.class);

    private Capabilities() {
    }

    private static ResourceLocation rl(String path) {
        return ResourceLocation.fromNamespaceAndPath("mekanism", path);
    }
}
