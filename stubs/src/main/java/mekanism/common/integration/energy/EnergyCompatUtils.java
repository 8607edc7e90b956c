// Stand-in for Mekanism's EnergyCompatUtils: finds an item's energy handler, Mekanism's own or a wrapped NeoForge one.
package mekanism.common.integration.energy;

import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.integration.energy.forgeenergy.ForgeEnergyIntegration;
import mekanism.common.integration.energy.forgeenergy.ForgeStrictEnergyHandler;
import mekanism.common.registration.impl.TileEntityTypeDeferredRegister;
import mekanism.common.tile.base.CapabilityTileEntity;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.energy.IEnergyStorage;
import org.jetbrains.annotations.Nullable;

public final class EnergyCompatUtils {

    private EnergyCompatUtils() {
    }

    /** Exposes the tile's energy as Mekanism strict energy and as NeoForge energy on every side. */
    public static void addBlockCapabilities(TileEntityTypeDeferredRegister.BlockEntityTypeBuilder<? extends CapabilityTileEntity> builder) {
        builder.with(Capabilities.STRICT_ENERGY.block(), CapabilityTileEntity.STRICT_ENERGY_HANDLER_PROVIDER);
        builder.with(net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK, (CapabilityTileEntity tile, Direction side) -> {
            IStrictEnergyHandler handler = tile.getCapability(Capabilities.STRICT_ENERGY.block(), side);
            return handler == null ? null : new ForgeEnergyIntegration(handler);
        });
    }

    public static boolean hasStrictEnergyHandler(ItemStack stack) {
        return getStrictEnergyHandler(stack) != null;
    }

    /** The item's Mekanism energy handler, else its NeoForge energy storage wrapped (1 FE = 1 J), else null. */
    @Nullable
    public static IStrictEnergyHandler getStrictEnergyHandler(ItemStack stack) {
        if (stack.isEmpty()) {
            return null;
        }
        IStrictEnergyHandler handler = Capabilities.STRICT_ENERGY.getCapability(stack);
        if (handler != null) {
            return handler;
        }
        IEnergyStorage storage = stack.getCapability(net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.ITEM);
        return storage == null ? null : new ForgeStrictEnergyHandler(storage);
    }
}
