// Stand-in for Mekanism's CachedBooleanValue: a boolean config value with a default that can be changed.
package mekanism.common.config.value;

import java.util.function.BooleanSupplier;

public class CachedBooleanValue implements BooleanSupplier {

    private boolean value;

    public CachedBooleanValue(boolean defaultValue) {
        this.value = defaultValue;
    }

    public boolean get() {
        return value;
    }

    @Override
    public boolean getAsBoolean() {
        return value;
    }

    public void set(boolean value) {
        this.value = value;
    }
}
