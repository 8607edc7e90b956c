// Stand-in for Mekanism's StorageUtils: tooltip lines for an item's stored energy.
package mekanism.common.util;

import java.util.List;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.api.text.EnumColor;
import mekanism.common.MekanismLang;
import mekanism.common.integration.energy.EnergyCompatUtils;
import mekanism.common.util.text.EnergyDisplay;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class StorageUtils {

    private StorageUtils() {
    }

    /** One line per energy container of the item; with no energy handler, a zero line only if showMissingCap. */
    public static void addStoredEnergy(ItemStack stack, List<Component> tooltip, boolean showMissingCap) {
        IStrictEnergyHandler handler = EnergyCompatUtils.getStrictEnergyHandler(stack);
        if (handler != null) {
            for (int container = 0; container < handler.getEnergyContainerCount(); container++) {
                tooltip.add(MekanismLang.STORED_ENERGY.translateColored(EnumColor.BRIGHT_GREEN, EnumColor.GRAY,
                        EnergyDisplay.of(handler.getEnergy(container))));
            }
        } else if (showMissingCap) {
            tooltip.add(MekanismLang.STORED_ENERGY.translateColored(EnumColor.BRIGHT_GREEN, EnumColor.GRAY, EnergyDisplay.of(0)));
        }
    }
}
