// Stand-in for Mekanism's AttributeEnergy: a block type's energy storage, read when its energy container is built (the usage is not kept).
package mekanism.common.block.attribute;

import java.util.function.LongSupplier;

public class AttributeEnergy implements Attribute {

    private LongSupplier energyStorage = () -> 0L;

    public void setEnergyUsage(LongSupplier energyUsage) {
    }

    public void setConfigStorage(LongSupplier energyStorage) {
        this.energyStorage = energyStorage;
    }

    public long getStorage() {
        return Math.max(1L, energyStorage.getAsLong());
    }
}
