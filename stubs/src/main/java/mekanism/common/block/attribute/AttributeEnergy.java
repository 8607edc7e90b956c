// Stand-in for Mekanism's AttributeEnergy: a block type's energy usage and storage, read when its energy container is built.
package mekanism.common.block.attribute;

import java.util.function.LongSupplier;

public class AttributeEnergy implements Attribute {

    private LongSupplier energyUsage = () -> 0L;
    private LongSupplier energyStorage = () -> 0L;

    public void setEnergyUsage(LongSupplier energyUsage) {
        this.energyUsage = energyUsage;
    }

    public void setConfigStorage(LongSupplier energyStorage) {
        this.energyStorage = energyStorage;
    }

    public long getUsage() {
        return energyUsage.getAsLong();
    }

    public long getStorage() {
        return Math.max(1L, energyStorage.getAsLong());
    }
}
