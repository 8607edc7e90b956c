// Stand-in for Mekanism's GuiEnergyTab: the energy info tab; its tooltip lists what its info handler gives.
package mekanism.client.gui.element.tab;

import java.util.List;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiTexturedElement;
import mekanism.client.gui.tooltip.TooltipUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiEnergyTab extends GuiTexturedElement {

    private static final ResourceLocation POWER = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/tabs/energy_info.png");

    private final IInfoHandler infoHandler;

    public GuiEnergyTab(IGuiWrapper gui, IInfoHandler handler) {
        super(POWER, gui, -26, 137, 26, 26);
        this.infoHandler = handler;
    }

    /** The lines the tab shows now (stand-in accessor). */
    public List<Component> getInfo() {
        return infoHandler.getInfo();
    }

    @Override
    public void updateTooltip(int mouseX, int mouseY) {
        setTooltip(TooltipUtils.create(infoHandler.getInfo()));
    }

    @FunctionalInterface
    public interface IInfoHandler {

        List<Component> getInfo();
    }
}
