// Stand-in for Mekanism's Attribute: a property of a Mekanism block type, looked up from the block.
package mekanism.common.block.attribute;

import java.util.Collection;
import java.util.List;
import mekanism.api.tier.ITier;
import mekanism.common.block.interfaces.ITypeBlock;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public interface Attribute {

    static Collection<Attribute> getAll(Block block) {
        return block instanceof ITypeBlock typeBlock ? typeBlock.getType().getAll() : List.of();
    }

    static boolean has(Block block, Class<? extends Attribute> type) {
        return block instanceof ITypeBlock typeBlock && typeBlock.getType().has(type);
    }

    static boolean has(BlockState state, Class<? extends Attribute> type) {
        return has(state.getBlock(), type);
    }

    static boolean has(Holder<Block> block, Class<? extends Attribute> type) {
        return has(block.value(), type);
    }

    @Nullable
    static <ATTRIBUTE extends Attribute> ATTRIBUTE get(Block block, Class<ATTRIBUTE> type) {
        return block instanceof ITypeBlock typeBlock ? typeBlock.getType().get(type) : null;
    }

    @Nullable
    static <ATTRIBUTE extends Attribute> ATTRIBUTE get(BlockState state, Class<ATTRIBUTE> type) {
        return get(state.getBlock(), type);
    }

    @Nullable
    static <ATTRIBUTE extends Attribute> ATTRIBUTE get(Holder<Block> block, Class<ATTRIBUTE> type) {
        return get(block.value(), type);
    }

    @Nullable
    static <TIER extends ITier> TIER getTier(Block block, Class<TIER> tierType) {
        AttributeTier<?> attribute = get(block, AttributeTier.class);
        return attribute != null && tierType.isInstance(attribute.tier()) ? tierType.cast(attribute.tier()) : null;
    }

    @Nullable
    static <TIER extends ITier> TIER getTier(Holder<Block> block, Class<TIER> tierType) {
        return getTier(block.value(), tierType);
    }
}
