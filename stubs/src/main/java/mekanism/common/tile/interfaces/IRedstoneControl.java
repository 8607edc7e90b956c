// Stand-in for Mekanism's IRedstoneControl: a tile whose running is gated by a redstone mode.
package mekanism.common.tile.interfaces;

public interface IRedstoneControl {

    RedstoneControl getControlType();

    void setControlType(RedstoneControl type);

    boolean isPowered();

    boolean wasPowered();

    default boolean supportsMode(RedstoneControl mode) {
        return true;
    }

    enum RedstoneControl {
        DISABLED,
        HIGH,
        LOW,
        PULSE;

        private static final RedstoneControl[] MODES = values();

        public static RedstoneControl byIndex(int index) {
            return MODES[Math.floorMod(index, MODES.length)];
        }
    }
}
