// Stand-in for Mekanism's FluidNetwork: connected mechanical pipes sharing one fluid buffer, sent to acceptors each tick.
package mekanism.common.content.network;

import java.util.List;
import java.util.UUID;
import mekanism.common.content.network.transmitter.MechanicalPipe;
import mekanism.common.lib.transmitter.DynamicBufferedNetwork;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;

public class FluidNetwork extends DynamicBufferedNetwork<IFluidHandler, FluidNetwork, FluidStack, MechanicalPipe> {

    private FluidStack fluid = FluidStack.EMPTY;

    public FluidNetwork(UUID networkID) {
        super(networkID);
    }

    /** The stored fluid (do not modify). */
    public FluidStack getBuffer() {
        return fluid;
    }

    private int room() {
        return (int) Math.max(0, Math.min(Integer.MAX_VALUE, capacity - fluid.getAmount()));
    }

    /** Adds fluid of the stored kind (any kind when empty) up to the capacity; returns the amount accepted. */
    public int fill(FluidStack stack, FluidAction action) {
        if (stack.isEmpty() || !fluid.isEmpty() && !FluidStack.isSameFluidSameComponents(fluid, stack)) {
            return 0;
        }
        int accepted = Math.min(stack.getAmount(), room());
        if (accepted > 0 && action.execute()) {
            if (fluid.isEmpty()) {
                fluid = stack.copyWithAmount(accepted);
            } else {
                fluid.grow(accepted);
            }
        }
        return accepted;
    }

    @Override
    public long getBufferAmount() {
        return fluid.getAmount();
    }

    @Override
    public FluidStack extractFromBuffer(long amount) {
        int taken = (int) Math.max(0, Math.min(amount, fluid.getAmount()));
        if (taken <= 0) {
            return FluidStack.EMPTY;
        }
        FluidStack result = fluid.copyWithAmount(taken);
        fluid.shrink(taken);
        if (fluid.isEmpty()) {
            fluid = FluidStack.EMPTY;
        }
        return result;
    }

    @Override
    protected FluidStack releaseBuffer() {
        FluidStack held = fluid;
        fluid = FluidStack.EMPTY;
        return held;
    }

    /** A different fluid than the stored one is only taken when there is more of it; the smaller amount is lost. */
    @Override
    protected void addToBuffer(FluidStack buffer) {
        if (fluid.isEmpty()) {
            fluid = buffer.copy();
        } else if (FluidStack.isSameFluidSameComponents(fluid, buffer)) {
            fluid.grow(buffer.getAmount());
        } else if (buffer.getAmount() > fluid.getAmount()) {
            fluid = buffer.copy();
        }
        clampBuffer();
    }

    @Override
    protected boolean isBufferEmpty(FluidStack buffer) {
        return buffer == null || buffer.isEmpty();
    }

    @Override
    public void clampBuffer() {
        if (!fluid.isEmpty() && fluid.getAmount() > capacity) {
            fluid.setAmount((int) Math.min(Integer.MAX_VALUE, capacity));
        }
    }

    /** Splits the buffer evenly among the acceptors, then offers what some refused to the others. */
    @Override
    protected void onUpdate() {
        if (fluid.isEmpty()) {
            return;
        }
        List<IFluidHandler> acceptors = getOutputAcceptors(null);
        int left = acceptors.size();
        for (IFluidHandler acceptor : acceptors) {
            int amount = fluid.getAmount();
            send(acceptor, amount / left + (amount % left == 0 ? 0 : 1));
            left--;
        }
        for (IFluidHandler acceptor : acceptors) {
            send(acceptor, fluid.getAmount());
        }
    }

    private void send(IFluidHandler acceptor, int amount) {
        if (amount <= 0 || fluid.isEmpty()) {
            return;
        }
        int sent = acceptor.fill(fluid.copyWithAmount(Math.min(amount, fluid.getAmount())), FluidAction.EXECUTE);
        if (sent > 0) {
            fluid.shrink(sent);
            if (fluid.isEmpty()) {
                fluid = FluidStack.EMPTY;
            }
        }
    }
}
