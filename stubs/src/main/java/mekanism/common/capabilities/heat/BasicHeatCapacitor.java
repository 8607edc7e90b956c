// Stand-in for Mekanism's BasicHeatCapacitor: stored heat with a capacity (temperature = heat / capacity), starting at ambient
// temperature; transfers queue up and apply on update().
package mekanism.common.capabilities.heat;

import mekanism.api.IContentsListener;
import org.jetbrains.annotations.Nullable;

public class BasicHeatCapacitor {

    public static BasicHeatCapacitor create(double heatCapacity, double inverseConductionCoefficient, double inverseInsulationCoefficient,
            @Nullable IContentsListener listener) {
        return new BasicHeatCapacitor(heatCapacity, inverseConductionCoefficient, inverseInsulationCoefficient, listener);
    }

    /** Room temperature in kelvin: the heat is first read as capacity × this. */
    public static final double AMBIENT_TEMPERATURE = 300;

    private double heatCapacity;
    private final double inverseConductionCoefficient;
    private final double inverseInsulationCoefficient;
    @Nullable
    private final IContentsListener listener;
    /** -1 until first read or set: the heat then starts at capacity × ambient temperature. */
    private double storedHeat = -1;
    private double heatToHandle;

    protected BasicHeatCapacitor(double heatCapacity, double inverseConductionCoefficient, double inverseInsulationCoefficient, @Nullable IContentsListener listener) {
        this.heatCapacity = heatCapacity;
        this.inverseConductionCoefficient = inverseConductionCoefficient;
        this.inverseInsulationCoefficient = inverseInsulationCoefficient;
        this.listener = listener;
    }

    public double getTemperature() {
        return getHeat() / getHeatCapacity();
    }

    public double getHeat() {
        if (storedHeat == -1) {
            storedHeat = heatCapacity * AMBIENT_TEMPERATURE;
        }
        return storedHeat;
    }

    public void setHeat(double heat) {
        if (getHeat() != heat) {
            storedHeat = heat;
            onContentsChanged();
        }
    }

    public double getHeatCapacity() {
        return heatCapacity;
    }

    /** Changes the capacity; with updateHeat, heat is added or removed so the temperature of the added capacity is ambient. */
    public void setHeatCapacity(double newCapacity, boolean updateHeat) {
        if (updateHeat && storedHeat != -1) {
            setHeat(getHeat() + (newCapacity - heatCapacity) * AMBIENT_TEMPERATURE);
        }
        this.heatCapacity = newCapacity;
    }

    public double getInverseConduction() {
        return inverseConductionCoefficient;
    }

    public double getInverseInsulation() {
        return inverseInsulationCoefficient;
    }

    /** Queues a heat change (negative removes heat); it applies on the next update(). */
    public void handleHeat(double transfer) {
        heatToHandle += transfer;
    }

    /** Applies the queued heat changes. */
    public void update() {
        if (heatToHandle != 0) {
            storedHeat = getHeat() + heatToHandle;
            heatToHandle = 0;
            onContentsChanged();
        }
    }

    public void onContentsChanged() {
        if (listener != null) {
            listener.onContentsChanged();
        }
    }
}
