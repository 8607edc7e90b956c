// Stand-in for Applied Mekanistics' MekanismKey: one Mekanism chemical as an AE2 storage key.
package me.ramidzkh.mekae2.ae2;

import appeng.api.stacks.AEKey;

import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public final class MekanismKey extends AEKey {
    /** Amount 1: the key is the chemical, not a quantity. */
    private final ChemicalStack stack;

    private MekanismKey(ChemicalStack stack) {
        this.stack = stack;
    }

    /** Null for an empty stack; the amount is not part of the key. */
    @Nullable
    public static MekanismKey of(ChemicalStack stack) {
        return stack.isEmpty() ? null : new MekanismKey(stack.copyWithAmount(1));
    }

    /** A one-unit stack of the key's chemical. */
    public ChemicalStack getStack() {
        return stack.copy();
    }

    public Chemical getChemical() {
        return stack.getChemical();
    }

    @Override
    public ResourceLocation getId() {
        return stack.getTypeRegistryName();
    }

    @Override
    public Object getPrimaryKey() {
        return stack.getChemical();
    }

    @Override
    public Component getDisplayName() {
        return stack.getTextComponent();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MekanismKey key && key.stack.getChemical() == stack.getChemical();
    }

    @Override
    public int hashCode() {
        return stack.getChemical().hashCode();
    }

    @Override
    public String toString() {
        return "MekanismKey[" + getId() + "]";
    }
}
