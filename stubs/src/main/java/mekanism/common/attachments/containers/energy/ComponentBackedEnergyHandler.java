// Stand-in for Mekanism's ComponentBackedEnergyHandler: the strict energy handler of an energy-holding item, one container kept in the
// stack's ATTACHED_ENERGY component, bounded by the item's capacity and moving at most its rate per call each way.
package mekanism.common.attachments.containers.energy;

import java.util.List;
import mekanism.api.Action;
import mekanism.api.energy.IStrictEnergyHandler;
import mekanism.common.registries.MekanismDataComponents;
import net.minecraft.world.item.ItemStack;

public class ComponentBackedEnergyHandler implements IStrictEnergyHandler {

    private final ItemStack stack;
    private final long maxEnergy;
    private final long rate;

    public ComponentBackedEnergyHandler(ItemStack stack, long maxEnergy, long rate) {
        this.stack = stack;
        this.maxEnergy = maxEnergy;
        this.rate = rate;
    }

    @Override
    public int getEnergyContainerCount() {
        return 1;
    }

    @Override
    public long getEnergy(int container) {
        return container == 0 ? stack.getOrDefault(MekanismDataComponents.ATTACHED_ENERGY.get(), AttachedEnergy.EMPTY).get(0) : 0L;
    }

    @Override
    public void setEnergy(int container, long energy) {
        if (container == 0) {
            stack.set(MekanismDataComponents.ATTACHED_ENERGY.get(), new AttachedEnergy(List.of(Math.max(0L, Math.min(energy, maxEnergy)))));
        }
    }

    @Override
    public long getMaxEnergy(int container) {
        return container == 0 ? maxEnergy : 0L;
    }

    @Override
    public long getNeededEnergy(int container) {
        return Math.max(0L, getMaxEnergy(container) - getEnergy(container));
    }

    @Override
    public long insertEnergy(int container, long amount, Action action) {
        if (container != 0 || amount <= 0 || stack.getCount() != 1) {
            return amount;
        }
        long inserted = Math.min(Math.min(amount, rate), getNeededEnergy(0));
        if (inserted > 0 && action.execute()) {
            setEnergy(0, getEnergy(0) + inserted);
        }
        return amount - inserted;
    }

    @Override
    public long extractEnergy(int container, long amount, Action action) {
        if (container != 0 || amount <= 0 || stack.getCount() != 1) {
            return 0L;
        }
        long extracted = Math.min(Math.min(amount, rate), getEnergy(0));
        if (extracted > 0 && action.execute()) {
            setEnergy(0, getEnergy(0) - extracted);
        }
        return extracted;
    }
}
