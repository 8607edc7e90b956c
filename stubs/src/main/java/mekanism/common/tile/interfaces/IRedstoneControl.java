// Stand-in for Mekanism's IRedstoneControl: a tile whose running is gated by a redstone mode.
package mekanism.common.tile.interfaces;

import java.util.Locale;

import mekanism.api.text.IHasTextComponent;
import net.minecraft.network.chat.Component;

public interface IRedstoneControl {

    RedstoneControl getControlType();

    void setControlType(RedstoneControl type);

    boolean isPowered();

    boolean wasPowered();

    default boolean supportsMode(RedstoneControl mode) {
        return true;
    }

    enum RedstoneControl implements IHasTextComponent {
        DISABLED,
        HIGH,
        LOW,
        PULSE;

        private static final RedstoneControl[] MODES = values();

        public Component getTextComponent() {
            return Component.translatable("redstone_control.mekanism." + name().toLowerCase(Locale.ROOT));
        }

        public static RedstoneControl byIndex(int index) {
            return MODES[Math.floorMod(index, MODES.length)];
        }
    }
}
