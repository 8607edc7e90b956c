// Stand-in for Mekanism's ConnectionType: how a transmitter side connects (normal, push only, pull, or not at all).
package mekanism.common.lib.transmitter;

public enum ConnectionType {
    NORMAL,
    PUSH,
    PULL,
    NONE;

    private static final ConnectionType[] TYPES = values();

    public static ConnectionType byIndex(int index) {
        return TYPES[Math.floorMod(index, TYPES.length)];
    }

    public boolean canSendTo() {
        return this == NORMAL || this == PUSH;
    }

}
