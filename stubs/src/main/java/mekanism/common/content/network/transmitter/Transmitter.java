// Stand-in for Mekanism's Transmitter: the logic half of a transmitter tile (connections, acceptors, network membership).
package mekanism.common.content.network.transmitter;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Set;
import mekanism.common.lib.transmitter.ConnectionType;
import mekanism.common.lib.transmitter.DynamicNetwork;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.transmitter.TileEntityTransmitter;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.jetbrains.annotations.Nullable;

public abstract class Transmitter<ACCEPTOR, NETWORK extends DynamicNetwork<ACCEPTOR, NETWORK, TRANSMITTER>,
      TRANSMITTER extends Transmitter<ACCEPTOR, NETWORK, TRANSMITTER>> {

    private static final String CONNECTIONS_KEY = "connection";
    private static final String REDSTONE_KEY = "redstoneReactive";

    private final TileEntityTransmitter transmitterTile;
    private final Set<TransmissionType> supportedTransmissionTypes;
    private final ConnectionType[] connectionTypes = new ConnectionType[Direction.values().length];
    protected byte currentTransmitterConnections;
    protected byte currentAcceptorConnections;
    @Nullable
    private NETWORK theNetwork;
    protected boolean redstoneReactive;
    private boolean isUpgrading;

    protected Transmitter(TileEntityTransmitter transmitterTile, TransmissionType... transmissionTypes) {
        this.transmitterTile = transmitterTile;
        this.supportedTransmissionTypes = transmissionTypes.length == 0 ? EnumSet.noneOf(TransmissionType.class) : EnumSet.of(transmissionTypes[0], transmissionTypes);
        Arrays.fill(connectionTypes, ConnectionType.NORMAL);
    }

    @SuppressWarnings("unchecked")
    protected TRANSMITTER getTransmitter() {
        return (TRANSMITTER) this;
    }

    public TileEntityTransmitter getTransmitterTile() {
        return transmitterTile;
    }

    public BlockPos getBlockPos() {
        return transmitterTile.getBlockPos();
    }

    @Nullable
    public Level getLevel() {
        return transmitterTile.getLevel();
    }

    public boolean isRemote() {
        Level level = getLevel();
        return level != null && level.isClientSide();
    }

    public boolean supportsTransmissionType(Transmitter<?, ?, ?> other) {
        for (TransmissionType type : other.supportedTransmissionTypes) {
            if (supportedTransmissionTypes.contains(type)) {
                return true;
            }
        }
        return false;
    }

    /** Still placed in its level. */
    public boolean isValid() {
        Level level = getLevel();
        return !transmitterTile.isRemoved() && level != null && level.getBlockEntity(getBlockPos()) == transmitterTile;
    }

    // ---- network membership ----

    public boolean hasTransmitterNetwork() {
        return !isUpgrading && theNetwork != null;
    }

    @Nullable
    public NETWORK getTransmitterNetwork() {
        return theNetwork;
    }

    public void setTransmitterNetwork(@Nullable NETWORK network) {
        this.theNetwork = network;
    }

    public abstract NETWORK createEmptyNetwork();

    /**
     * Server side: builds the network of every transmitter connected to this one, merging the
     * networks they were in and absorbing what orphaned transmitters hold.
     */
    public void refreshNetwork() {
        if (isRemote() || isUpgrading || !isValid()) {
            return;
        }
        Set<TRANSMITTER> connected = new LinkedHashSet<>();
        Deque<TRANSMITTER> queue = new ArrayDeque<>();
        connected.add(getTransmitter());
        queue.add(getTransmitter());
        while (!queue.isEmpty()) {
            TRANSMITTER current = queue.poll();
            for (Direction side : Direction.values()) {
                TRANSMITTER other = current.getConnectedTransmitter(side);
                if (other != null && connected.add(other)) {
                    queue.add(other);
                }
            }
        }
        NETWORK base = null;
        for (TRANSMITTER transmitter : connected) {
            NETWORK network = transmitter.getTransmitterNetwork();
            if (network != null && (base == null || network.transmittersSize() > base.transmittersSize())) {
                base = network;
            }
        }
        if (base == null) {
            base = createEmptyNetwork();
        }
        for (TRANSMITTER transmitter : connected) {
            NETWORK network = transmitter.getTransmitterNetwork();
            if (network != null && network != base) {
                base.adoptTransmittersAndAcceptorsFrom(network);
            }
        }
        for (TRANSMITTER transmitter : connected) {
            if (transmitter.getTransmitterNetwork() != base) {
                base.addTransmitter(transmitter);
                transmitter.joinedNetwork(base);
            }
        }
    }

    /** Called when an orphaned transmitter joins a network. */
    protected void joinedNetwork(NETWORK network) {
    }

    /** The transmitter (if any) on that side that this one is connected to, both ends allowing it. */
    @Nullable
    @SuppressWarnings("unchecked")
    public TRANSMITTER getConnectedTransmitter(Direction side) {
        Level level = getLevel();
        if (level == null || !canConnect(side)) {
            return null;
        }
        BlockEntity tile = level.getBlockEntity(getBlockPos().relative(side));
        if (tile instanceof TileEntityTransmitter transmitterTile && !tile.isRemoved()) {
            Transmitter<?, ?, ?> other = transmitterTile.getTransmitter();
            if (other != null && other != this && other.canConnect(side.getOpposite()) && isValidTransmitter(other) && !other.isUpgrading) {
                return (TRANSMITTER) other;
            }
        }
        return null;
    }

    /** Whether this transmitter may join the other one's network (same transmission type by default). */
    protected boolean isValidTransmitter(Transmitter<?, ?, ?> other) {
        return supportsTransmissionType(other);
    }

    // ---- connections ----

    public ConnectionType getConnectionType(Direction side) {
        return canConnect(side) ? connectionTypes[side.ordinal()] : ConnectionType.NONE;
    }

    public void setConnectionTypeRaw(Direction side, ConnectionType type) {
        if (connectionTypes[side.ordinal()] != type) {
            connectionTypes[side.ordinal()] = type;
            transmitterTile.setChanged();
            refreshConnections(side);
        }
    }

    public ConnectionType[] getConnectionTypesRaw() {
        return connectionTypes.clone();
    }

    public void setConnectionTypesRaw(ConnectionType[] types) {
        for (int i = 0; i < Math.min(types.length, connectionTypes.length); i++) {
            connectionTypes[i] = types[i];
        }
    }

    public boolean canConnect(Direction side) {
        if (connectionTypes[side.ordinal()] == ConnectionType.NONE) {
            return false;
        }
        return !redstoneReactive || !isPowered();
    }

    private boolean isPowered() {
        Level level = getLevel();
        return level != null && level.hasNeighborSignal(getBlockPos());
    }

    /** Forgets what was known about the acceptor on that side; the next refresh looks again. */
    public void markDirtyAcceptor(Direction side) {
        currentAcceptorConnections &= (byte) ~(1 << side.ordinal());
    }

    public void refreshConnections() {
        for (Direction side : Direction.values()) {
            refreshConnections(side);
        }
    }

    /**
     * Re-reads the neighbour on that side. A lost transmitter connection breaks the network up so that
     * it re-forms with the new shape; a new one merges the two networks.
     */
    public void refreshConnections(Direction side) {
        if (isRemote()) {
            return;
        }
        int bit = 1 << side.ordinal();
        boolean transmitterNow = getConnectedTransmitter(side) != null;
        boolean acceptorNow = !transmitterNow && canConnect(side) && getAcceptor(side) != null;
        boolean transmitterBefore = (currentTransmitterConnections & bit) != 0;
        currentTransmitterConnections = (byte) (transmitterNow ? currentTransmitterConnections | bit : currentTransmitterConnections & ~bit);
        currentAcceptorConnections = (byte) (acceptorNow ? currentAcceptorConnections | bit : currentAcceptorConnections & ~bit);
        if (isUpgrading) {
            return;
        }
        if (transmitterBefore && !transmitterNow && theNetwork != null) {
            theNetwork.invalidate(null);
        } else if (transmitterNow && !transmitterBefore && theNetwork != null) {
            refreshNetwork();
        }
    }

    /** Lets neighbours know this transmitter changed. */
    public void notifyTileChange() {
        transmitterTile.setChanged();
    }

    /**
     * The handler on the neighbouring block of that side, or null. Transmitters of the same kind are not
     * acceptors: they are part of the network.
     */
    @Nullable
    public ACCEPTOR getAcceptor(Direction side) {
        Level level = getLevel();
        if (level == null) {
            return null;
        }
        BlockPos pos = getBlockPos().relative(side);
        BlockEntity tile = level.getBlockEntity(pos);
        if (tile instanceof TileEntityTransmitter other && other.getTransmitter() != null && supportsTransmissionType(other.getTransmitter())) {
            return null;
        }
        return lookupAcceptor(level, pos, side.getOpposite());
    }

    /** The capability lookup for this transmitter's kind of acceptor. */
    @Nullable
    protected abstract ACCEPTOR lookupAcceptor(Level level, BlockPos pos, Direction side);

    // ---- lifecycle ----

    public boolean isUpgrading() {
        return isUpgrading;
    }

    /** The block is about to be replaced by an upgraded one: keep the share and leave the network alone. */
    public void startUpgrading() {
        takeShare();
        isUpgrading = true;
    }

    /** Keeps this transmitter's share of the network contents in the transmitter itself. */
    public void takeShare() {
    }

    public void onUpdateServer() {
    }

    public void onUpdateClient() {
    }

    /** The tile left the level: the rest of the network re-forms without it. */
    public void remove() {
        if (!isRemote() && theNetwork != null && !isUpgrading) {
            NETWORK network = theNetwork;
            network.invalidate(getTransmitter());
        }
        theNetwork = null;
    }

    public void read(HolderLookup.Provider provider, CompoundTag tag) {
        redstoneReactive = tag.getBoolean(REDSTONE_KEY);
        int[] raw = tag.getIntArray(CONNECTIONS_KEY);
        for (int i = 0; i < Math.min(raw.length, connectionTypes.length); i++) {
            connectionTypes[i] = ConnectionType.byIndex(raw[i]);
        }
    }

    public CompoundTag write(HolderLookup.Provider provider, CompoundTag tag) {
        tag.putBoolean(REDSTONE_KEY, redstoneReactive);
        int[] raw = new int[connectionTypes.length];
        for (int i = 0; i < raw.length; i++) {
            raw[i] = connectionTypes[i].ordinal();
        }
        tag.putIntArray(CONNECTIONS_KEY, raw);
        return tag;
    }

    /** Restores the common upgrade data (redstone reactivity, connection types). */
    protected void parseUpgradeData(boolean redstoneReactive, ConnectionType[] connectionTypes) {
        this.redstoneReactive = redstoneReactive;
        setConnectionTypesRaw(connectionTypes);
        transmitterTile.setChanged();
    }
}
