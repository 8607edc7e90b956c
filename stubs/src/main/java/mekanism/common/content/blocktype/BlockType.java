// Stand-in for Mekanism's BlockType: a Mekanism block's description and attributes (tier, energy, state properties, ...).
package mekanism.common.content.blocktype;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.LongSupplier;
import mekanism.api.text.ILangEntry;
import mekanism.common.block.attribute.Attribute;
import mekanism.common.block.attribute.AttributeEnergy;
import mekanism.common.block.interfaces.ITypeBlock;
import net.minecraft.world.level.block.Block;
import org.jetbrains.annotations.Nullable;

public class BlockType {

    private final ILangEntry description;
    private final Map<Class<? extends Attribute>, Attribute> attributeMap = new LinkedHashMap<>();

    public BlockType(ILangEntry description) {
        this.description = description;
    }

    @Nullable
    public static BlockType get(Block block) {
        return block instanceof ITypeBlock typeBlock ? typeBlock.getType() : null;
    }

    public ILangEntry getDescription() {
        return description;
    }

    public boolean has(Class<? extends Attribute> type) {
        return attributeMap.containsKey(type);
    }

    @Nullable
    public <T extends Attribute> T get(Class<T> type) {
        return type.cast(attributeMap.get(type));
    }

    public Collection<Attribute> getAll() {
        return Collections.unmodifiableCollection(attributeMap.values());
    }

    protected void add(Attribute... attributes) {
        for (Attribute attribute : attributes) {
            attributeMap.put(attribute.getClass(), attribute);
        }
    }

    @SafeVarargs
    protected final void remove(Class<? extends Attribute>... types) {
        for (Class<? extends Attribute> type : types) {
            attributeMap.remove(type);
        }
    }

    /** Builds a plain block type; subclasses' builders add what their types need. */
    public static class BlockTypeBuilder<BLOCK extends BlockType, T extends BlockTypeBuilder<BLOCK, T>> {

        protected final BLOCK holder;

        protected BlockTypeBuilder(BLOCK holder) {
            this.holder = holder;
        }

        @SuppressWarnings("unchecked")
        protected T self() {
            return (T) this;
        }

        public T with(Attribute... attributes) {
            holder.add(attributes);
            return self();
        }

        @SafeVarargs
        public final T without(Class<? extends Attribute>... types) {
            holder.remove(types);
            return self();
        }

        /** The block's energy storage (and usage) as read by its tile's energy container. */
        public T withEnergyConfig(LongSupplier energyUsage, LongSupplier energyStorage) {
            AttributeEnergy energy = new AttributeEnergy();
            energy.setEnergyUsage(energyUsage);
            energy.setConfigStorage(energyStorage);
            return with(energy);
        }

        public T withEnergyConfig(LongSupplier energyStorage) {
            return withEnergyConfig(() -> 0L, energyStorage);
        }

        /** Marks a block that sits inside a multiblock; the matrix validator here recognises its parts by their tiles. */
        public T internalMultiblock() {
            // No attribute is added here, so has() and getAll() show nothing for the call;
            // Mekanism's builder records the internal-multiblock mark as an attribute on the block
            // type.
            return self();
        }

        public BLOCK build() {
            return holder;
        }
    }
}
