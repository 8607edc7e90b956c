// Stand-in for NeoForge's FluidBucketWrapper: the fluid handler of a vanilla bucket (one bucket's worth, 1000 mB, all or nothing).
package net.neoforged.neoforge.fluids.capability.wrappers;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;
import org.jetbrains.annotations.Nullable;

public class FluidBucketWrapper implements IFluidHandlerItem {
    private static final int BUCKET_VOLUME = 1000;

    protected ItemStack container;

    public FluidBucketWrapper(ItemStack container) {
        this.container = container;
    }

    @Override
    public ItemStack getContainer() {
        return container;
    }

    public boolean canFillFluidType(FluidStack fluid) {
        return filledBucket(fluid.getFluid()) != null;
    }

    /**
     * Reads a milk bucket as empty; NeoForge's wrapper reports a bucket of milk for it when its
     * milk fluid is enabled.
     */
    public FluidStack getFluid() {
        return container.getItem() instanceof BucketItem bucket && bucket.content != Fluids.EMPTY
                ? new FluidStack(bucket.content, BUCKET_VOLUME) : FluidStack.EMPTY;
    }

    /** Swaps the container for the bucket holding the fluid (FluidUtil.getFilledBucket), or the empty bucket. */
    protected void setFluid(FluidStack fluidStack) {
        container = fluidStack.isEmpty() ? new ItemStack(Items.BUCKET) : new ItemStack(filledBucket(fluidStack.getFluid()));
    }

    /** The bucket item holding this fluid (Fluid.getBucket in the game), looked up among the registered buckets. */
    @Nullable
    private static Item filledBucket(Fluid fluid) {
        if (fluid == Fluids.EMPTY) return null;
        for (Item item : BuiltInRegistries.ITEM) {
            if (item instanceof BucketItem bucket && bucket.content == fluid) return item;
        }
        return null;
    }

    @Override
    public int getTanks() {
        return 1;
    }

    @Override
    public FluidStack getFluidInTank(int tank) {
        return getFluid();
    }

    @Override
    public int getTankCapacity(int tank) {
        return BUCKET_VOLUME;
    }

    @Override
    public boolean isFluidValid(int tank, FluidStack stack) {
        return true;
    }

    @Override
    public int fill(FluidStack resource, FluidAction action) {
        if (container.getCount() != 1 || resource.getAmount() < BUCKET_VOLUME || !getFluid().isEmpty() || !canFillFluidType(resource)) {
            return 0;
        }
        if (action.execute()) setFluid(resource);
        return BUCKET_VOLUME;
    }

    @Override
    public FluidStack drain(FluidStack resource, FluidAction action) {
        if (container.getCount() != 1 || resource.getAmount() < BUCKET_VOLUME) return FluidStack.EMPTY;
        FluidStack fluidStack = getFluid();
        if (!fluidStack.isEmpty() && FluidStack.isSameFluid(fluidStack, resource)) {
            if (action.execute()) setFluid(FluidStack.EMPTY);
            return fluidStack;
        }
        return FluidStack.EMPTY;
    }

    @Override
    public FluidStack drain(int maxDrain, FluidAction action) {
        if (container.getCount() != 1 || maxDrain < BUCKET_VOLUME) return FluidStack.EMPTY;
        FluidStack fluidStack = getFluid();
        if (!fluidStack.isEmpty()) {
            if (action.execute()) setFluid(FluidStack.EMPTY);
            return fluidStack;
        }
        return FluidStack.EMPTY;
    }
}
