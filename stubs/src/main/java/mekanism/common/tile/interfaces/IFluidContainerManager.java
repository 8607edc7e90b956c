// Stand-in for Mekanism's IFluidContainerManager: a tile whose container slots fill, empty, or both.
package mekanism.common.tile.interfaces;

import java.util.Locale;

import net.minecraft.network.chat.Component;

public interface IFluidContainerManager {

    ContainerEditMode getContainerEditMode();

    void setContainerEditMode(ContainerEditMode mode);

    enum ContainerEditMode {
        BOTH,
        FILL,
        EMPTY;

        private static final ContainerEditMode[] MODES = values();

        public Component getTextComponent() {
            return Component.translatable("fluidedit.mekanism." + name().toLowerCase(Locale.ROOT));
        }

        public static ContainerEditMode byIndex(int index) {
            return MODES[Math.floorMod(index, MODES.length)];
        }
    }
}
