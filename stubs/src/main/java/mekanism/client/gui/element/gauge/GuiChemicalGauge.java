// Stand-in for Mekanism's GuiChemicalGauge: shows the chemical tank its supplier gives ("name: amount mB" or empty).
package mekanism.client.gui.element.gauge;

import java.util.List;
import java.util.function.Supplier;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalTank;
import mekanism.client.gui.IGuiWrapper;
import mekanism.common.MekanismLang;
import mekanism.common.util.text.TextUtils;
import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.Nullable;

/**
 * Paints no chemical in the gauge. Mekanism draws the chemical's texture filled to getLevel. Here
 * only the tooltip lines show, written as text by GuiGauge.
 */
public class GuiChemicalGauge extends GuiTankGauge<ChemicalStack, IChemicalTank> {

    public static GuiChemicalGauge getDummy(GaugeType type, IGuiWrapper gui, int x, int y) {
        return new GuiChemicalGauge(null, null, type, gui, x, y, type.getWidth(), type.getHeight());
    }

    public GuiChemicalGauge(Supplier<IChemicalTank> tankSupplier, Supplier<List<IChemicalTank>> tanksSupplier, GaugeType type, IGuiWrapper gui,
          int x, int y) {
        this(tankSupplier, tanksSupplier, type, gui, x, y, type.getWidth(), type.getHeight());
    }

    public GuiChemicalGauge(@Nullable Supplier<IChemicalTank> tankSupplier, @Nullable Supplier<List<IChemicalTank>> tanksSupplier, GaugeType type,
          IGuiWrapper gui, int x, int y, int sizeX, int sizeY) {
        super(tankSupplier, tanksSupplier, type, gui, x, y, sizeX, sizeY);
    }

    @Override
    public double getLevel() {
        IChemicalTank tank = getTank();
        if (tank == null || tank.isEmpty() || tank.getCapacity() <= 0) {
            return dummy ? 1 : 0;
        }
        return Math.min(1, (double) tank.getStored() / tank.getCapacity());
    }

    @Override
    protected List<Component> getTooltipText() {
        if (dummy) {
            return dummyType == null ? List.of() : List.of(dummyType.getTextComponent());
        }
        IChemicalTank tank = getTank();
        if (tank == null || tank.isEmpty()) {
            return List.of(MekanismLang.EMPTY.translate());
        }
        return List.of(storedLine(tank.getStack()));
    }

    /** "name: amount mB" for a stack. */
    public static Component storedLine(ChemicalStack stack) {
        return Component.empty().append(stack.getTextComponent()).append(": ").append(TextUtils.format(stack.getAmount())).append(" mB");
    }
}
