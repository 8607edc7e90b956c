// Stand-in for AE2's AEKey: the identity of something an ME network stores (an item, a chemical, ...), without amount.
package appeng.api.stacks;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public abstract class AEKey {
    /** The registry id of the item, chemical, ... this key stands for. */
    public abstract ResourceLocation getId();

    /** The thing itself (an Item, a Chemical, ...), without its data. */
    public abstract Object getPrimaryKey();

    public abstract Component getDisplayName();

    @Override
    public abstract boolean equals(Object other);

    @Override
    public abstract int hashCode();
}
