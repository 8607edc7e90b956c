// Stand-in for Mekanism's MultiTypeCapability: one handler type exposed as a sided block capability and an item capability.
package mekanism.common.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.ItemCapability;
import org.jetbrains.annotations.Nullable;

public final class MultiTypeCapability<HANDLER> {

    private final BlockCapability<HANDLER, Direction> block;
    private final ItemCapability<HANDLER, Void> item;

    public MultiTypeCapability(BlockCapability<HANDLER, Direction> block, ItemCapability<HANDLER, Void> item) {
        this.block = block;
        this.item = item;
    }

    public MultiTypeCapability(ResourceLocation name, Class<HANDLER> handlerClass) {
        this(BlockCapability.createSided(name, handlerClass), ItemCapability.createVoid(name, handlerClass));
    }

    public BlockCapability<HANDLER, Direction> block() {
        return block;
    }

    public ItemCapability<HANDLER, Void> item() {
        return item;
    }

    /** The item's handler of this type, or null when it has none. */
    @Nullable
    public HANDLER getCapability(ItemStack stack) {
        return stack.isEmpty() ? null : item.getCapability(stack, null);
    }
}
