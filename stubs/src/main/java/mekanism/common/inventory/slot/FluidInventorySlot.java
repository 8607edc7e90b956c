// Stand-in for Mekanism's FluidInventorySlot: a slot whose fluid containers are emptied into, or filled from, a fluid tank; used containers go to an output slot.
package mekanism.common.inventory.slot;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.fluid.IExtendedFluidTank;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.tile.interfaces.IFluidContainerManager.ContainerEditMode;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;
import org.jetbrains.annotations.Nullable;

public class FluidInventorySlot extends BasicInventorySlot {

    /** A slot for any fluid container; handleTank decides per edit mode whether it is emptied or filled. */
    public static FluidInventorySlot input(IExtendedFluidTank fluidTank, @Nullable IContentsListener listener, int x, int y) {
        return new FluidInventorySlot(fluidTank, listener, x, y);
    }

    @Nullable
    private static IFluidHandlerItem handler(ItemStack stack) {
        return stack.isEmpty() ? null : stack.getCapability(Capabilities.FluidHandler.ITEM);
    }

    private final IExtendedFluidTank fluidTank;

    private FluidInventorySlot(IExtendedFluidTank fluidTank, @Nullable IContentsListener listener, int x, int y) {
        super(manualOnly, alwaysTrueBi, stack -> handler(stack) != null, listener, x, y);
        this.fluidTank = fluidTank;
    }

    /**
     * FILL fills the item from the tank, EMPTY empties the item into the tank, BOTH empties an item holding fluid
     * and fills an empty one. One item is handled per call.
     */
    public void handleTank(IInventorySlot outputSlot, ContainerEditMode editMode) {
        if (isEmpty()) {
            return;
        }
        switch (editMode) {
            case FILL -> drainTank(outputSlot);
            case EMPTY -> fillTank(outputSlot);
            default -> {
                IFluidHandlerItem handler = handler(current.copyWithCount(1));
                if (handler != null && hasFluid(handler)) {
                    fillTank(outputSlot);
                } else {
                    drainTank(outputSlot);
                }
            }
        }
    }

    /** Empties one item into the tank; a container that ends up empty (or one of several) moves to the output slot. */
    public boolean fillTank(IInventorySlot outputSlot) {
        if (isEmpty()) {
            return false;
        }
        ItemStack single = current.copyWithCount(1);
        IFluidHandlerItem handler = handler(single);
        if (handler == null) {
            return false;
        }
        for (int tank = 0; tank < handler.getTanks(); tank++) {
            FluidStack inItem = handler.getFluidInTank(tank);
            if (inItem.isEmpty()) {
                continue;
            }
            int accepted = inItem.getAmount() - fluidTank.insert(inItem, Action.SIMULATE, AutomationType.INTERNAL).getAmount();
            if (accepted <= 0) {
                continue;
            }
            FluidStack drained = handler.drain(inItem.copyWithAmount(accepted), FluidAction.EXECUTE);
            if (drained.isEmpty()) {
                continue;
            }
            return finish(outputSlot, handler.getContainer(), !hasFluid(handler), () -> fluidTank.insert(drained, Action.EXECUTE, AutomationType.INTERNAL));
        }
        return false;
    }

    /** Fills one item from the tank; a container that ends up full (or one of several) moves to the output slot. */
    public boolean drainTank(IInventorySlot outputSlot) {
        if (isEmpty() || fluidTank.isEmpty()) {
            return false;
        }
        ItemStack single = current.copyWithCount(1);
        IFluidHandlerItem handler = handler(single);
        if (handler == null) {
            return false;
        }
        FluidStack available = fluidTank.extract(fluidTank.getFluidAmount(), Action.SIMULATE, AutomationType.INTERNAL);
        if (available.isEmpty()) {
            return false;
        }
        int filled = handler.fill(available, FluidAction.EXECUTE);
        if (filled <= 0) {
            return false;
        }
        boolean full = handler.fill(available.copyWithAmount(Integer.MAX_VALUE), FluidAction.SIMULATE) <= 0;
        return finish(outputSlot, handler.getContainer(), full, () -> fluidTank.extract(filled, Action.EXECUTE, AutomationType.INTERNAL));
    }

    /**
     * Commits a transfer done on a one-item copy: the changed container goes to the output slot when done (or when
     * more items wait behind it), else replaces the single item in this slot. Nothing happens if the output is blocked.
     */
    private boolean finish(IInventorySlot outputSlot, ItemStack container, boolean done, Runnable moveFluid) {
        if (done || getCount() > 1) {
            if (!container.isEmpty() && !outputSlot.insertItem(container, Action.SIMULATE, AutomationType.INTERNAL).isEmpty()) {
                return false;
            }
            moveFluid.run();
            if (!container.isEmpty()) {
                outputSlot.insertItem(container, Action.EXECUTE, AutomationType.INTERNAL);
            }
            shrinkStack(1, Action.EXECUTE);
        } else {
            moveFluid.run();
            setStackUnchecked(container);
        }
        return true;
    }

    private static boolean hasFluid(IFluidHandlerItem handler) {
        for (int tank = 0; tank < handler.getTanks(); tank++) {
            if (!handler.getFluidInTank(tank).isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
