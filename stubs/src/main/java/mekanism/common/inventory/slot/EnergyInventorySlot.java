// Stand-in for Mekanism's EnergyInventorySlot: a slot that charges an energy container from an item (or converts the item) or charges the item from the container.
package mekanism.common.inventory.slot;

import java.util.function.Predicate;
import java.util.function.Supplier;
import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.energy.IEnergyContainer;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.common.inventory.container.slot.ContainerSlotType;
import mekanism.common.integration.energy.EnergyCompatUtils;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class EnergyInventorySlot extends BasicInventorySlot {

    /**
     * Takes energy from the item into the container; items without an energy handler are turned into energy by
     * the energy conversion recipes, one at a time.
     */
    public static EnergyInventorySlot fillOrConvert(IEnergyContainer energyContainer, Supplier<Level> worldSupplier, @Nullable IContentsListener listener, int x, int y) {
        return new EnergyInventorySlot(energyContainer, worldSupplier, stack -> {
            IStrictEnergyHandler handler = EnergyCompatUtils.getStrictEnergyHandler(stack);
            if (handler == null) {
                return getPotentialConversion(worldSupplier.get(), stack) == 0;
            }
            return !hasEnergyToGive(handler);
        }, stack -> fillInsertCheck(stack) || getPotentialConversion(worldSupplier.get(), stack) > 0,
                stack -> EnergyCompatUtils.hasStrictEnergyHandler(stack) || getPotentialConversion(worldSupplier.get(), stack) > 0, listener, x, y);
    }

    /** Gives energy from the container to the item. */
    public static EnergyInventorySlot drain(IEnergyContainer energyContainer, @Nullable IContentsListener listener, int x, int y) {
        return new EnergyInventorySlot(energyContainer, () -> null, stack -> {
            IStrictEnergyHandler handler = EnergyCompatUtils.getStrictEnergyHandler(stack);
            return handler == null || !hasRoomForEnergy(handler);
        }, stack -> {
            IStrictEnergyHandler handler = EnergyCompatUtils.getStrictEnergyHandler(stack);
            return handler != null && hasRoomForEnergy(handler);
        }, EnergyCompatUtils::hasStrictEnergyHandler, listener, x, y);
    }

    /** Whether the item has an energy handler that can give energy. */
    public static boolean fillInsertCheck(ItemStack stack) {
        IStrictEnergyHandler handler = EnergyCompatUtils.getStrictEnergyHandler(stack);
        return handler != null && hasEnergyToGive(handler);
    }

    /**
     * Energy one of this item converts to. Mekanism takes it from its energy conversion recipes; the stand-in API has no
     * energy conversion recipe class, so no item converts.
     */
    public static long getPotentialConversion(@Nullable Level world, ItemStack stack) {
        return 0;
    }

    private static boolean hasEnergyToGive(IStrictEnergyHandler handler) {
        for (int container = 0; container < handler.getEnergyContainerCount(); container++) {
            if (handler.extractEnergy(container, Long.MAX_VALUE, Action.SIMULATE) > 0) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasRoomForEnergy(IStrictEnergyHandler handler) {
        for (int container = 0; container < handler.getEnergyContainerCount(); container++) {
            if (handler.insertEnergy(container, Long.MAX_VALUE, Action.SIMULATE) < Long.MAX_VALUE) {
                return true;
            }
        }
        return false;
    }

    private final IEnergyContainer energyContainer;
    private final Supplier<Level> worldSupplier;

    private EnergyInventorySlot(IEnergyContainer energyContainer, Supplier<Level> worldSupplier, Predicate<ItemStack> canExtract,
            Predicate<ItemStack> canInsert, Predicate<ItemStack> validator, @Nullable IContentsListener listener, int x, int y) {
        super((stack, automationType) -> automationType == AutomationType.MANUAL || canExtract.test(stack),
                (stack, automationType) -> canInsert.test(stack), validator, listener, x, y);
        this.energyContainer = energyContainer;
        this.worldSupplier = worldSupplier;
        setSlotType(ContainerSlotType.ENERGY);
    }

    /** Takes energy from the item into the container, or else converts one item if all its energy fits. */
    public void fillContainerOrConvert() {
        if (isEmpty() || energyContainer.getNeeded() <= 0) {
            return;
        }
        if (fillContainerFromItem()) {
            return;
        }
        long energyInItem = getPotentialConversion(worldSupplier.get(), current);
        if (energyInItem > 0 && energyInItem <= energyContainer.getNeeded()) {
            energyContainer.insert(energyInItem, Action.EXECUTE, AutomationType.INTERNAL);
            shrinkStack(1, Action.EXECUTE);
        }
    }

    /** Takes as much energy from the item as the container accepts; true if any moved. */
    public boolean fillContainerFromItem() {
        if (isEmpty() || energyContainer.getNeeded() <= 0) {
            return false;
        }
        IStrictEnergyHandler handler = EnergyCompatUtils.getStrictEnergyHandler(current);
        if (handler == null) {
            return false;
        }
        long energyInItem = handler.extractEnergy(energyContainer.getNeeded(), Action.SIMULATE);
        if (energyInItem <= 0) {
            return false;
        }
        long accepted = energyInItem - energyContainer.insert(energyInItem, Action.SIMULATE, AutomationType.INTERNAL);
        if (accepted <= 0) {
            return false;
        }
        long extracted = handler.extractEnergy(accepted, Action.EXECUTE);
        if (extracted <= 0) {
            return false;
        }
        energyContainer.insert(extracted, Action.EXECUTE, AutomationType.INTERNAL);
        onContentsChanged();
        return true;
    }

    /** Gives as much of the container's energy to the item as it accepts. */
    public void drainContainer() {
        if (isEmpty() || energyContainer.isEmpty()) {
            return;
        }
        IStrictEnergyHandler handler = EnergyCompatUtils.getStrictEnergyHandler(current);
        if (handler == null) {
            return;
        }
        long available = energyContainer.extract(Long.MAX_VALUE, Action.SIMULATE, AutomationType.INTERNAL);
        if (available <= 0) {
            return;
        }
        long accepted = available - handler.insertEnergy(available, Action.SIMULATE);
        if (accepted <= 0) {
            return;
        }
        long extracted = energyContainer.extract(accepted, Action.EXECUTE, AutomationType.INTERNAL);
        if (extracted > 0) {
            long remainder = handler.insertEnergy(extracted, Action.EXECUTE);
            if (remainder > 0) {
                energyContainer.insert(remainder, Action.EXECUTE, AutomationType.INTERNAL);
            }
            onContentsChanged();
        }
    }
}
