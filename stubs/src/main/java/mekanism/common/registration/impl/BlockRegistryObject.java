// Stand-in for Mekanism's BlockRegistryObject: the holder of a registered block (a Holder<Block>) plus the holder of its block item.
package mekanism.common.registration.impl;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.registries.DeferredHolder;

public class BlockRegistryObject<BLOCK extends Block, ITEM extends Item> extends DeferredHolder<Block, BLOCK> implements ItemLike {

    private DeferredHolder<Item, ITEM> itemHolder;

    protected BlockRegistryObject(ResourceLocation id) {
        super(ResourceKey.create(Registries.BLOCK, id));
    }

    void setItemHolder(DeferredHolder<Item, ITEM> itemHolder) {
        this.itemHolder = itemHolder;
    }

    public BLOCK getBlock() {
        return get();
    }

    public ITEM getItem() {
        return itemHolder.get();
    }

    public BlockState defaultState() {
        return getBlock().defaultBlockState();
    }

    @Override
    public ITEM asItem() {
        return getItem();
    }
}
