// Stand-in for Mekanism's ChemicalNetwork: connected pressurized tubes sharing one chemical buffer, sent to acceptors each tick.
package mekanism.common.content.network;

import java.util.List;
import java.util.UUID;
import mekanism.api.Action;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.common.content.network.transmitter.PressurizedTube;
import mekanism.common.lib.transmitter.DynamicBufferedNetwork;

public class ChemicalNetwork extends DynamicBufferedNetwork<IChemicalHandler, ChemicalNetwork, ChemicalStack, PressurizedTube> {

    private ChemicalStack chemical = ChemicalStack.EMPTY;

    public ChemicalNetwork(UUID networkID) {
        super(networkID);
    }

    /** The stored chemical (do not modify). */
    public ChemicalStack getBuffer() {
        return chemical;
    }

    /** Replaces the stored chemical, clamped to the capacity. */
    public void setBuffer(ChemicalStack stack) {
        chemical = stack.isEmpty() ? ChemicalStack.EMPTY : stack.copy();
        clampBuffer();
    }

    /** Adds chemical of the stored kind (any kind when empty) up to the capacity; returns the remainder. */
    public ChemicalStack insert(ChemicalStack stack, Action action) {
        if (stack.isEmpty() || !chemical.isEmpty() && !ChemicalStack.isSameChemical(chemical, stack)) {
            return stack;
        }
        long accepted = Math.max(0, Math.min(stack.getAmount(), capacity - chemical.getAmount()));
        if (accepted <= 0) {
            return stack;
        }
        if (action.execute()) {
            if (chemical.isEmpty()) {
                chemical = stack.copyWithAmount(accepted);
            } else {
                chemical.grow(accepted);
            }
        }
        return accepted == stack.getAmount() ? ChemicalStack.EMPTY : stack.copyWithAmount(stack.getAmount() - accepted);
    }

    @Override
    public long getBufferAmount() {
        return chemical.getAmount();
    }

    @Override
    public ChemicalStack extractFromBuffer(long amount) {
        long taken = Math.max(0, Math.min(amount, chemical.getAmount()));
        if (taken <= 0) {
            return ChemicalStack.EMPTY;
        }
        ChemicalStack result = chemical.copyWithAmount(taken);
        chemical.shrink(taken);
        if (chemical.isEmpty()) {
            chemical = ChemicalStack.EMPTY;
        }
        return result;
    }

    @Override
    protected ChemicalStack releaseBuffer() {
        ChemicalStack held = chemical;
        chemical = ChemicalStack.EMPTY;
        return held;
    }

    /** A different chemical than the stored one is only taken when there is more of it; the smaller amount is lost. */
    @Override
    protected void addToBuffer(ChemicalStack buffer) {
        if (chemical.isEmpty()) {
            chemical = buffer.copy();
        } else if (ChemicalStack.isSameChemical(chemical, buffer)) {
            chemical.grow(buffer.getAmount());
        } else if (buffer.getAmount() > chemical.getAmount()) {
            chemical = buffer.copy();
        }
        clampBuffer();
    }

    @Override
    protected boolean isBufferEmpty(ChemicalStack buffer) {
        return buffer == null || buffer.isEmpty();
    }

    @Override
    public void clampBuffer() {
        if (!chemical.isEmpty() && chemical.getAmount() > capacity) {
            chemical.setAmount(capacity);
        }
    }

    /** Splits the buffer evenly among the acceptors, then offers what some refused to the others. */
    @Override
    protected void onUpdate() {
        if (chemical.isEmpty()) {
            return;
        }
        List<IChemicalHandler> acceptors = getOutputAcceptors(null);
        int left = acceptors.size();
        for (IChemicalHandler acceptor : acceptors) {
            long amount = chemical.getAmount();
            send(acceptor, amount / left + (amount % left == 0 ? 0 : 1));
            left--;
        }
        for (IChemicalHandler acceptor : acceptors) {
            send(acceptor, chemical.getAmount());
        }
    }

    private void send(IChemicalHandler acceptor, long amount) {
        if (amount <= 0 || chemical.isEmpty()) {
            return;
        }
        ChemicalStack offer = chemical.copyWithAmount(Math.min(amount, chemical.getAmount()));
        long sent = offer.getAmount() - acceptor.insertChemical(offer, Action.EXECUTE).getAmount();
        if (sent > 0) {
            chemical.shrink(sent);
            if (chemical.isEmpty()) {
                chemical = ChemicalStack.EMPTY;
            }
        }
    }
}
