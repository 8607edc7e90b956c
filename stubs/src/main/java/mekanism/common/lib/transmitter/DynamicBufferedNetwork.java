// Stand-in for Mekanism's DynamicBufferedNetwork: a network with one shared buffer whose capacity is the sum of its transmitters' capacities.
package mekanism.common.lib.transmitter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import mekanism.api.math.MathUtils;
import mekanism.common.content.network.transmitter.BufferedTransmitter;
import org.jetbrains.annotations.Nullable;

public abstract class DynamicBufferedNetwork<ACCEPTOR, NETWORK extends DynamicBufferedNetwork<ACCEPTOR, NETWORK, BUFFER, TRANSMITTER>, BUFFER,
      TRANSMITTER extends BufferedTransmitter<ACCEPTOR, NETWORK, BUFFER, TRANSMITTER>> extends DynamicNetwork<ACCEPTOR, NETWORK, TRANSMITTER> {

    protected long capacity;

    protected DynamicBufferedNetwork(UUID networkID) {
        super(networkID);
    }

    public long getCapacity() {
        return capacity;
    }

    protected void updateCapacity() {
        long sum = 0;
        for (TRANSMITTER transmitter : transmitters) {
            sum = MathUtils.addClamped(sum, transmitter.getCapacity());
        }
        capacity = sum;
    }

    @Override
    public void addTransmitter(TRANSMITTER transmitter) {
        super.addTransmitter(transmitter);
        updateCapacity();
    }

    /** A transmitter joining the network hands over whatever it holds. */
    public void absorbBuffer(TRANSMITTER transmitter) {
        BUFFER share = transmitter.releaseShare();
        if (!isBufferEmpty(share)) {
            addToBuffer(share);
        }
    }

    @Override
    public void adoptTransmittersAndAcceptorsFrom(NETWORK net) {
        BUFFER other = net.releaseBuffer();
        super.adoptTransmittersAndAcceptorsFrom(net);
        updateCapacity();
        if (!isBufferEmpty(other)) {
            addToBuffer(other);
        }
    }

    @Override
    protected void onTransmittersRemoved() {
        updateCapacity();
        clampBuffer();
    }

    /** Writes each transmitter's share of the buffer into it, so the share survives the transmitter leaving the network. */
    public void validateSaveShares(TRANSMITTER triggerTransmitter) {
        updateSaveShares(triggerTransmitter);
    }

    @Override
    protected void updateSaveShares(@Nullable TRANSMITTER triggerTransmitter) {
        long remaining = getBufferAmount();
        List<TRANSMITTER> ordered = new ArrayList<>(transmitters);
        ordered.sort(Comparator.comparingLong(BufferedTransmitter::getCapacity));
        int left = ordered.size();
        for (TRANSMITTER transmitter : ordered) {
            long share = Math.min(transmitter.getCapacity(), remaining / left + (remaining % left == 0 ? 0 : 1));
            share = Math.max(0, Math.min(share, remaining));
            transmitter.setSaveShare(share);
            remaining -= share;
            left--;
        }
    }

    /** Amount currently held by the network. */
    public abstract long getBufferAmount();

    /** Takes an amount out of the network buffer and returns it (used when a transmitter takes its share). */
    public abstract BUFFER extractFromBuffer(long amount);

    /** Empties the network buffer, returning what it held. */
    protected abstract BUFFER releaseBuffer();

    protected abstract void addToBuffer(BUFFER buffer);

    protected abstract boolean isBufferEmpty(BUFFER buffer);

    /** Cuts the buffer down to the network capacity. */
    public abstract void clampBuffer();
}
