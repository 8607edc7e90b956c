// Stand-in for Mekanism's EnergyDisplay: an energy amount shown in joules with an SI prefix.
package mekanism.common.util.text;

import mekanism.api.text.IHasTextComponent;
import mekanism.common.util.UnitDisplayUtils;
import net.minecraft.network.chat.Component;

public final class EnergyDisplay implements IHasTextComponent {

    private final long energy;

    private EnergyDisplay(long energy) {
        this.energy = energy;
    }

    public static EnergyDisplay of(long energy) {
        return new EnergyDisplay(energy);
    }

    @Override
    public Component getTextComponent() {
        // Always joules in this stub; Mekanism shows the configured energy unit.
        return Component.literal(UnitDisplayUtils.getDisplayShort(energy, "J"));
    }

    @Override
    public String toString() {
        return UnitDisplayUtils.getDisplayShort(energy, "J");
    }
}
