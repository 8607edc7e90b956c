// Stand-in for Mekanism's CachedIntValue: an int config value with a default that can be changed.
package mekanism.common.config.value;

import java.util.function.IntSupplier;

public class CachedIntValue implements IntSupplier {

    private int value;

    public CachedIntValue(int defaultValue) {
        this.value = defaultValue;
    }

    public int get() {
        return value;
    }

    @Override
    public int getAsInt() {
        return value;
    }

    public void set(int value) {
        this.value = value;
    }
}
