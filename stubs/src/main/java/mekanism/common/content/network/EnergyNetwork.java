// Stand-in for Mekanism's EnergyNetwork: connected universal cables sharing one energy buffer, sent to acceptors each tick.
package mekanism.common.content.network;

import java.util.List;
import java.util.UUID;
import mekanism.api.Action;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.api.math.MathUtils;
import mekanism.common.content.network.transmitter.UniversalCable;
import mekanism.common.lib.transmitter.DynamicBufferedNetwork;

public class EnergyNetwork extends DynamicBufferedNetwork<IStrictEnergyHandler, EnergyNetwork, Long, UniversalCable> {

    private long energy;

    public EnergyNetwork(UUID networkID) {
        super(networkID);
    }

    @Override
    public long getBufferAmount() {
        return energy;
    }

    /** Sets the stored energy, clamped to 0..capacity. */
    public void setEnergy(long energy) {
        this.energy = Math.max(0, Math.min(capacity, energy));
    }

    /** Adds energy up to the capacity; returns what did not fit. */
    public long insert(long amount, Action action) {
        long accepted = Math.max(0, Math.min(amount, capacity - energy));
        if (action.execute() && accepted > 0) {
            energy += accepted;
        }
        return amount - accepted;
    }

    @Override
    public Long extractFromBuffer(long amount) {
        long taken = Math.max(0, Math.min(amount, energy));
        energy -= taken;
        return taken;
    }

    @Override
    protected Long releaseBuffer() {
        long held = energy;
        energy = 0;
        return held;
    }

    @Override
    protected void addToBuffer(Long buffer) {
        energy = Math.min(MathUtils.addClamped(energy, buffer), capacity);
    }

    @Override
    protected boolean isBufferEmpty(Long buffer) {
        return buffer == null || buffer <= 0;
    }

    @Override
    public void clampBuffer() {
        if (energy > capacity) {
            energy = capacity;
        }
    }

    /** Splits the buffer evenly among the acceptors, then offers what some refused to the others. */
    @Override
    protected void onUpdate() {
        if (energy <= 0) {
            return;
        }
        List<IStrictEnergyHandler> acceptors = getOutputAcceptors(null);
        int left = acceptors.size();
        for (IStrictEnergyHandler acceptor : acceptors) {
            long offer = energy / left + (energy % left == 0 ? 0 : 1);
            send(acceptor, offer);
            left--;
        }
        for (IStrictEnergyHandler acceptor : acceptors) {
            send(acceptor, energy);
        }
    }

    private void send(IStrictEnergyHandler acceptor, long offer) {
        if (offer <= 0 || energy <= 0) {
            return;
        }
        long sent = Math.max(0, offer - acceptor.insertEnergy(offer, Action.EXECUTE));
        energy -= sent;
    }
}
