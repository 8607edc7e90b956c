// Stand-in for Mekanism's CachedDoubleValue: a double config value with a default that can be changed.
package mekanism.common.config.value;

import java.util.function.DoubleSupplier;

public class CachedDoubleValue implements DoubleSupplier {

    private double value;

    public CachedDoubleValue(double defaultValue) {
        this.value = defaultValue;
    }

    public double get() {
        return value;
    }

    @Override
    public double getAsDouble() {
        return value;
    }

    public void set(double value) {
        this.value = value;
    }
}
