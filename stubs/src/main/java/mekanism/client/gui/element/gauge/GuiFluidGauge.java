// Stand-in for Mekanism's GuiFluidGauge: shows the fluid tank its supplier gives ("fluid id: amount mB" or empty).
package mekanism.client.gui.element.gauge;

import java.util.List;
import java.util.function.Supplier;
import mekanism.api.fluid.IExtendedFluidTank;
import mekanism.client.gui.IGuiWrapper;
import mekanism.common.MekanismLang;
import mekanism.common.util.text.TextUtils;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.fluids.FluidStack;
import org.jetbrains.annotations.Nullable;

/**
 * Paints no fluid in the gauge. Mekanism draws the fluid's sprite, tinted and filled to getLevel.
 * Here only the tooltip lines show, written as text by GuiGauge.
 */
public class GuiFluidGauge extends GuiTankGauge<FluidStack, IExtendedFluidTank> {

    public static GuiFluidGauge getDummy(GaugeType type, IGuiWrapper gui, int x, int y) {
        return new GuiFluidGauge(null, null, type, gui, x, y, type.getWidth(), type.getHeight());
    }

    public GuiFluidGauge(Supplier<IExtendedFluidTank> tankSupplier, Supplier<List<IExtendedFluidTank>> tanksSupplier, GaugeType type,
          IGuiWrapper gui, int x, int y) {
        this(tankSupplier, tanksSupplier, type, gui, x, y, type.getWidth(), type.getHeight());
    }

    public GuiFluidGauge(@Nullable Supplier<IExtendedFluidTank> tankSupplier, @Nullable Supplier<List<IExtendedFluidTank>> tanksSupplier,
          GaugeType type, IGuiWrapper gui, int x, int y, int sizeX, int sizeY) {
        super(tankSupplier, tanksSupplier, type, gui, x, y, sizeX, sizeY);
    }

    @Override
    public double getLevel() {
        IExtendedFluidTank tank = getTank();
        if (tank == null || tank.isEmpty() || tank.getCapacity() <= 0) {
            return dummy ? 1 : 0;
        }
        return Math.min(1, (double) tank.getFluidAmount() / tank.getCapacity());
    }

    @Override
    protected List<Component> getTooltipText() {
        if (dummy) {
            return dummyType == null || dummyType.isEmpty() ? List.of() : List.of(fluidName(dummyType));
        }
        IExtendedFluidTank tank = getTank();
        if (tank == null || tank.isEmpty()) {
            return List.of(MekanismLang.EMPTY.translate());
        }
        FluidStack stack = tank.getFluid();
        return List.of(Component.empty().append(fluidName(stack)).append(": ").append(TextUtils.format(stack.getAmount())).append(" mB"));
    }

    /** The fluid's registry id as its shown name (the stand-in FluidStack has no display name). */
    private static Component fluidName(FluidStack stack) {
        return Component.literal(String.valueOf(BuiltInRegistries.FLUID.getKey(stack.getFluid())));
    }
}
