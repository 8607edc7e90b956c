// Stand-in for Mekanism's GuiEnergyGauge: shows stored and maximum energy from its info handler.
package mekanism.client.gui.element.gauge;

import java.util.List;
import mekanism.client.gui.IGuiWrapper;
import mekanism.common.util.text.TextUtils;
import net.minecraft.network.chat.Component;

/**
 * Always labels amounts FE, as the tooltip builds them. Mekanism formats energy through its energy
 * display, with the unit picked in its client config.
 */
public class GuiEnergyGauge extends GuiGauge<Void> {

    private final IEnergyInfoHandler infoHandler;

    public GuiEnergyGauge(IEnergyInfoHandler handler, GaugeType type, IGuiWrapper gui, int x, int y) {
        super(type, gui, x, y);
        this.infoHandler = handler;
    }

    public GuiEnergyGauge(IEnergyInfoHandler handler, GaugeType type, IGuiWrapper gui, int x, int y, int sizeX, int sizeY) {
        super(type, gui, x, y, sizeX, sizeY);
        this.infoHandler = handler;
    }

    @Override
    public double getLevel() {
        long max = infoHandler.getMaxEnergy();
        return max <= 0 ? 0 : Math.min(1, (double) infoHandler.getEnergy() / max);
    }

    /** "stored/max FE". */
    @Override
    protected List<Component> getTooltipText() {
        long energy = infoHandler.getEnergy();
        return List.of(Component.empty().append(TextUtils.format(energy)).append("/").append(TextUtils.format(infoHandler.getMaxEnergy()))
              .append(" FE"));
    }

    public interface IEnergyInfoHandler {

        long getEnergy();

        long getMaxEnergy();
    }
}
