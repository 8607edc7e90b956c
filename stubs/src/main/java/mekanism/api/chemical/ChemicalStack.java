// Stand-in for Mekanism's ChemicalStack: an amount (mB) of one chemical.
package mekanism.api.chemical;

import java.util.Objects;
import mekanism.api.MekanismAPI;
import mekanism.api.text.IHasTextComponent;
import mekanism.api.text.IHasTranslationKey;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class ChemicalStack implements IHasTextComponent, IHasTranslationKey {
    public static final ChemicalStack EMPTY = new ChemicalStack(MekanismAPI.EMPTY_CHEMICAL, 0);

    private final Chemical chemical;
    private long amount;

    public ChemicalStack(Chemical chemical, long amount) {
        this.chemical = Objects.requireNonNull(chemical, "chemical");
        this.amount = amount;
    }

    public ChemicalStack(Holder<Chemical> chemical, long amount) {
        this(chemical.value(), amount);
    }

    public boolean isEmpty() {
        return this == EMPTY || amount <= 0 || chemical.isEmptyType();
    }

    /** The chemical, or the empty chemical when this stack is empty. */
    public Chemical getChemical() {
        return isEmpty() ? MekanismAPI.EMPTY_CHEMICAL : chemical;
    }

    public long getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public void setAmount(long amount) {
        if (this == EMPTY) {
            throw new IllegalStateException("Can't modify the empty stack.");
        }
        this.amount = amount;
    }

    public void grow(long amount) {
        setAmount(this.amount + amount);
    }

    public void shrink(long amount) {
        setAmount(this.amount - amount);
    }

    public ChemicalStack copy() {
        return isEmpty() ? EMPTY : new ChemicalStack(chemical, amount);
    }

    public ChemicalStack copyWithAmount(long amount) {
        return isEmpty() || amount <= 0 ? EMPTY : new ChemicalStack(chemical, amount);
    }

    public boolean is(Chemical chemical) {
        return getChemical() == chemical;
    }

    /** Same chemical, any amount. */
    public static boolean isSameChemical(ChemicalStack first, ChemicalStack second) {
        return first.getChemical() == second.getChemical();
    }

    public ResourceLocation getTypeRegistryName() {
        return getChemical().getRegistryName();
    }

    @Override
    public String getTranslationKey() {
        return getChemical().getTranslationKey();
    }

    @Override
    public Component getTextComponent() {
        return getChemical().getTextComponent();
    }

    /** Writes {id, amount}; an empty stack must not be saved. */
    public Tag save(HolderLookup.Provider provider) {
        if (isEmpty()) {
            throw new IllegalStateException("Cannot encode empty ChemicalStack");
        }
        // The provider argument is ignored in this stub, which builds the {id, amount} tag by
        // hand; Mekanism encodes the stack through its codec using the provider's registry
        // context.
        CompoundTag tag = new CompoundTag();
        tag.putString("id", getTypeRegistryName().toString());
        tag.putLong("amount", amount);
        return tag;
    }

    /** Reads what {@link #save} wrote; unknown ids and missing data give EMPTY. */
    public static ChemicalStack parseOptional(HolderLookup.Provider provider, CompoundTag tag) {
        if (tag.isEmpty() || !tag.contains("id")) {
            return EMPTY;
        }
        // The provider is ignored here as well: the id is looked up only in the static chemical
        // registry, so a malformed or unknown id quietly gives EMPTY.
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        if (id == null || !MekanismAPI.CHEMICAL_REGISTRY.containsKey(id)) {
            return EMPTY;
        }
        ChemicalStack stack = new ChemicalStack(MekanismAPI.CHEMICAL_REGISTRY.get(id), tag.getLong("amount"));
        return stack.isEmpty() ? EMPTY : stack;
    }

    @Override
    public String toString() {
        return isEmpty() ? "ChemicalStack[EMPTY]" : "ChemicalStack[" + amount + " " + getTypeRegistryName() + "]";
    }
}
