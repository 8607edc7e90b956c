// Stand-in for Mekanism's CapabilityTileEntity: a block entity that answers block capabilities by side; the providers hand lookups to it.
package mekanism.common.tile.base;

import mekanism.api.chemical.IChemicalHandler;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.api.heat.IHeatHandler;
import mekanism.common.capabilities.Capabilities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.ICapabilityProvider;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;
import org.jetbrains.annotations.Nullable;

public abstract class CapabilityTileEntity extends BlockEntity {

    public static final ICapabilityProvider<CapabilityTileEntity, Direction, IChemicalHandler> CHEMICAL_HANDLER_PROVIDER =
          basicCapabilityProvider(Capabilities.CHEMICAL.block());
    public static final ICapabilityProvider<CapabilityTileEntity, Direction, IFluidHandler> FLUID_HANDLER_PROVIDER =
          basicCapabilityProvider(Capabilities.FLUID.block());
    public static final ICapabilityProvider<CapabilityTileEntity, Direction, IItemHandler> ITEM_HANDLER_PROVIDER =
          basicCapabilityProvider(Capabilities.ITEM.block());
    public static final ICapabilityProvider<CapabilityTileEntity, Direction, IHeatHandler> HEAT_HANDLER_PROVIDER =
          basicCapabilityProvider(Capabilities.HEAT);
    public static final ICapabilityProvider<CapabilityTileEntity, Direction, IStrictEnergyHandler> STRICT_ENERGY_HANDLER_PROVIDER =
          basicCapabilityProvider(Capabilities.STRICT_ENERGY.block());

    /** A provider that asks the tile for the capability on the queried side. */
    public static <CAP> ICapabilityProvider<CapabilityTileEntity, Direction, CAP> basicCapabilityProvider(BlockCapability<CAP, Direction> capability) {
        return (tile, side) -> tile.getCapability(capability, side);
    }

    protected CapabilityTileEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** The handler this tile exposes for the capability on that side (null side: internal access), or null. */
    @Nullable
    public <T> T getCapability(BlockCapability<T, Direction> capability, @Nullable Direction side) {
        return null;
    }
}
