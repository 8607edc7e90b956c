// Stand-in for Mekanism's DynamicNetwork: the set of connected transmitters of one kind, ticked once per game tick.
package mekanism.common.lib.transmitter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import mekanism.common.content.network.transmitter.Transmitter;
import net.minecraft.core.Direction;
import org.jetbrains.annotations.Nullable;

public abstract class DynamicNetwork<ACCEPTOR, NETWORK extends DynamicNetwork<ACCEPTOR, NETWORK, TRANSMITTER>,
      TRANSMITTER extends Transmitter<ACCEPTOR, NETWORK, TRANSMITTER>> {

    protected final Set<TRANSMITTER> transmitters = new LinkedHashSet<>();
    private final UUID uuid;
    private long lastTick = Long.MIN_VALUE;

    protected DynamicNetwork(UUID networkID) {
        this.uuid = networkID;
    }

    @SuppressWarnings("unchecked")
    protected NETWORK getNetwork() {
        return (NETWORK) this;
    }

    public Set<TRANSMITTER> getTransmitters() {
        return Collections.unmodifiableSet(transmitters);
    }

    public int transmittersSize() {
        return transmitters.size();
    }

    public void addTransmitter(TRANSMITTER transmitter) {
        if (transmitters.add(transmitter)) {
            transmitter.setTransmitterNetwork(getNetwork());
        }
    }

    /** Takes over every transmitter (and, for buffered networks, the contents) of another network. */
    public void adoptTransmittersAndAcceptorsFrom(NETWORK net) {
        List<TRANSMITTER> adopted = new ArrayList<>(net.transmitters);
        net.transmitters.clear();
        for (TRANSMITTER transmitter : adopted) {
            addTransmitter(transmitter);
        }
    }

    /**
     * Breaks the network up: transmitters no longer in the world are dropped, each remaining one keeps
     * its share of the contents and is left without a network, so it forms a new one on its next tick.
     */
    public void invalidate(@Nullable TRANSMITTER triggerTransmitter) {
        transmitters.removeIf(transmitter -> !transmitter.isValid());
        onTransmittersRemoved();
        updateSaveShares(triggerTransmitter);
        List<TRANSMITTER> orphans = new ArrayList<>(transmitters);
        for (TRANSMITTER transmitter : orphans) {
            transmitter.takeShare();
            if (transmitter.getTransmitterNetwork() == this) {
                transmitter.setTransmitterNetwork(null);
            }
        }
        transmitters.clear();
        // The orphans re-form straight away (Mekanism does it at the end of the tick).
        for (TRANSMITTER transmitter : orphans) {
            if (transmitter.getTransmitterNetwork() == null) {
                transmitter.refreshNetwork();
            }
        }
    }

    /** Called when invalid transmitters have been dropped, before the shares are worked out. */
    protected void onTransmittersRemoved() {
    }

    protected void updateSaveShares(@Nullable TRANSMITTER triggerTransmitter) {
    }

    /** Runs {@link #onUpdate()} at most once per game tick, whichever transmitter asks first. */
    public final void tick(long gameTime) {
        if (gameTime != lastTick) {
            lastTick = gameTime;
            onUpdate();
        }
    }

    protected void onUpdate() {
    }

    /** The acceptors the network may send to: every side of every transmitter whose connection type allows sending. */
    public List<ACCEPTOR> getOutputAcceptors(@Nullable Collection<ACCEPTOR> exclude) {
        List<ACCEPTOR> acceptors = new ArrayList<>();
        for (TRANSMITTER transmitter : transmitters) {
            for (Direction side : Direction.values()) {
                if (transmitter.getConnectionType(side).canSendTo()) {
                    ACCEPTOR acceptor = transmitter.getAcceptor(side);
                    if (acceptor != null && (exclude == null || !exclude.contains(acceptor))) {
                        acceptors.add(acceptor);
                    }
                }
            }
        }
        return acceptors;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + uuid + ", " + transmitters.size() + " transmitters]";
    }
}
