// Stand-in for NeoForge's FluidStack: an amount (mB) of one fluid.
package net.neoforged.neoforge.fluids;

import java.util.Objects;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.Nullable;

public final class FluidStack {
    /** The empty stack; it holds no fluid object so that loading this class never loads the fluids. */
    public static final FluidStack EMPTY = new FluidStack(null, 0, true);

    @Nullable
    private final Fluid fluid;
    private int amount;

    public FluidStack(Fluid fluid, int amount) {
        this(Objects.requireNonNull(fluid, "fluid"), amount, true);
    }

    private FluidStack(@Nullable Fluid fluid, int amount, boolean unused) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public boolean isEmpty() {
        return this == EMPTY || fluid == null || fluid == Fluids.EMPTY || amount <= 0;
    }

    /** The fluid, or Fluids.EMPTY for an empty stack. */
    public Fluid getFluid() {
        return isEmpty() ? Fluids.EMPTY : fluid;
    }

    public boolean is(Fluid other) {
        return getFluid() == other;
    }

    public int getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public void setAmount(int amount) {
        if (this == EMPTY) throw new IllegalStateException("Can't modify the empty stack.");
        this.amount = amount;
    }

    public void grow(int amount) {
        setAmount(this.amount + amount);
    }

    public void shrink(int amount) {
        setAmount(this.amount - amount);
    }

    public FluidStack copy() {
        return isEmpty() ? EMPTY : new FluidStack(fluid, amount, true);
    }

    public FluidStack copyWithAmount(int amount) {
        return isEmpty() || amount <= 0 ? EMPTY : new FluidStack(fluid, amount, true);
    }

    public static boolean isSameFluid(FluidStack first, FluidStack second) {
        return first.getFluid() == second.getFluid();
    }

    /** Same fluid; fluid stacks here carry no data components, so nothing more to compare. */
    public static boolean isSameFluidSameComponents(FluidStack first, FluidStack second) {
        return isSameFluid(first, second);
    }

    /** Saves as {id, amount}; an empty stack saves as an empty compound. */
    public Tag saveOptional(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        if (!isEmpty()) {
            tag.putString("id", BuiltInRegistries.FLUID.getKey(getFluid()).toString());
            tag.putInt("amount", amount);
        }
        return tag;
    }

    /** Reads what saveOptional wrote; an empty or unknown entry reads as EMPTY. */
    public static FluidStack parseOptional(HolderLookup.Provider provider, CompoundTag tag) {
        if (!tag.contains("id", Tag.TAG_STRING)) return EMPTY;
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        if (id == null) return EMPTY;
        Fluid fluid = BuiltInRegistries.FLUID.get(id);
        int amount = tag.getInt("amount");
        return fluid == null || fluid == Fluids.EMPTY || amount <= 0 ? EMPTY : new FluidStack(fluid, amount);
    }

    @Override
    public String toString() {
        return isEmpty() ? "FluidStack.EMPTY" : amount + " mB " + BuiltInRegistries.FLUID.getKey(fluid);
    }
}
