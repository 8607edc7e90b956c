// Stand-in for Mekanism's GuiTankGauge: a gauge that reads a tank from a supplier (or none, for a recipe-viewer dummy).
package mekanism.client.gui.element.gauge;

import java.util.List;
import java.util.function.Supplier;
import mekanism.client.gui.IGuiWrapper;
import org.jetbrains.annotations.Nullable;

public abstract class GuiTankGauge<T, TANK> extends GuiGauge<T> {

    @Nullable
    private final Supplier<TANK> tankSupplier;
    @Nullable
    private final Supplier<List<TANK>> tanksSupplier;

    protected GuiTankGauge(@Nullable Supplier<TANK> tankSupplier, @Nullable Supplier<List<TANK>> tanksSupplier, GaugeType type, IGuiWrapper gui,
          int x, int y, int sizeX, int sizeY) {
        super(type, gui, x, y, sizeX, sizeY);
        this.tankSupplier = tankSupplier;
        this.tanksSupplier = tanksSupplier;
        this.dummy = tankSupplier == null;
    }

    @Nullable
    public TANK getTank() {
        return tankSupplier == null ? null : tankSupplier.get();
    }

    /** Index of this gauge's tank among the machine's tanks, or -1. */
    public int getTankIndex() {
        TANK tank = getTank();
        return tank == null || tanksSupplier == null ? -1 : tanksSupplier.get().indexOf(tank);
    }
}
