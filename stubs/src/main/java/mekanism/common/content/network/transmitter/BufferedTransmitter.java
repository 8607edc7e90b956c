// Stand-in for Mekanism's BufferedTransmitter: a transmitter whose network shares one buffer; alone it keeps its own share.
package mekanism.common.content.network.transmitter;

import mekanism.common.lib.transmitter.DynamicBufferedNetwork;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.transmitter.TileEntityTransmitter;

public abstract class BufferedTransmitter<ACCEPTOR, NETWORK extends DynamicBufferedNetwork<ACCEPTOR, NETWORK, BUFFER, TRANSMITTER>, BUFFER,
      TRANSMITTER extends BufferedTransmitter<ACCEPTOR, NETWORK, BUFFER, TRANSMITTER>> extends Transmitter<ACCEPTOR, NETWORK, TRANSMITTER> {

    /** The part of the network buffer this transmitter would keep if the network broke up now. */
    protected long saveShare;

    protected BufferedTransmitter(TileEntityTransmitter tile, TransmissionType... transmissionTypes) {
        super(tile, transmissionTypes);
    }

    /** How much this transmitter adds to its network's capacity. */
    public abstract long getCapacity();

    /** Empties this transmitter's own buffer, returning what it held. */
    public abstract BUFFER releaseShare();

    /** The network's buffer if there is a network, else this transmitter's own. */
    public abstract BUFFER getBufferWithFallback();

    /** Puts an amount taken from the network buffer into this transmitter's own buffer. */
    protected abstract void keepShare(BUFFER share);

    public void setSaveShare(long share) {
        this.saveShare = Math.max(0, share);
    }

    @Override
    public void takeShare() {
        NETWORK network = getTransmitterNetwork();
        if (network != null && saveShare > 0) {
            BUFFER share = network.extractFromBuffer(saveShare);
            keepShare(share);
        }
        saveShare = 0;
    }

    @Override
    protected void joinedNetwork(NETWORK network) {
        network.absorbBuffer(getTransmitter());
    }

    /** Pulls contents from neighbours on sides set to PULL. */
    public void pullFromAcceptors() {
    }

    @Override
    public void onUpdateServer() {
        if (hasTransmitterNetwork()) {
            pullFromAcceptors();
        }
    }
}
