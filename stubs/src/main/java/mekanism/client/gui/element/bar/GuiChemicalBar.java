// Stand-in for Mekanism's GuiChemicalBar: a bar filled to a chemical tank's level; shows "name: amount mB" or empty.
package mekanism.client.gui.element.bar;

import java.util.List;
import mekanism.api.chemical.IChemicalTank;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.gauge.GuiChemicalGauge;
import mekanism.common.MekanismLang;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.NotNull;

/**
 * Draws no chemical fill. Mekanism paints the chemical's texture across the bar up to the
 * provider's level; this stub only has GuiBar write the tooltip text.
 */
public class GuiChemicalBar extends GuiBar<GuiChemicalBar.ChemicalInfoProvider> {

    private static final ResourceLocation BAR = ResourceLocation.fromNamespaceAndPath("mekanism", "textures/gui/bar/dynamic_chemical.png");

    public GuiChemicalBar(IGuiWrapper gui, ChemicalInfoProvider infoProvider, int x, int y, int width, int height, boolean horizontal) {
        super(BAR, gui, infoProvider, x, y, width, height, horizontal);
    }

    /** A provider reading the given tank (one of the machine's tanks). */
    public static ChemicalInfoProvider getProvider(IChemicalTank tank, List<IChemicalTank> tanks) {
        return new ChemicalInfoProvider() {
            @NotNull
            @Override
            public IChemicalTank getTank() {
                return tank;
            }

            @Override
            public double getLevel() {
                return tank.isEmpty() || tank.getCapacity() <= 0 ? 0 : Math.min(1, (double) tank.getStored() / tank.getCapacity());
            }

            @Override
            public Component getTooltip() {
                if (tank.isEmpty()) {
                    return MekanismLang.EMPTY.translate();
                }
                return GuiChemicalGauge.storedLine(tank.getStack());
            }

            /** Index of the tank among the machine's tanks. */
            public int getTankIndex() {
                return tanks.indexOf(tank);
            }
        };
    }

    public interface ChemicalInfoProvider extends IBarInfoHandler {

        @NotNull
        IChemicalTank getTank();
    }
}
