// Stand-in for Mekanism's BlockDeferredRegister: registers blocks together with their block items, under one mod id.
package mekanism.common.registration.impl;

import java.util.function.BiFunction;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class BlockDeferredRegister {

    private final DeferredRegister<Block> blockRegister;
    private final DeferredRegister<Item> itemRegister;

    public BlockDeferredRegister(String modid) {
        blockRegister = new BlockRegister(modid);
        itemRegister = DeferredRegister.create(Registries.ITEM, modid);
    }

    /** Registers the block and an item for it; the item is made from the registered block and fresh item properties. */
    @SuppressWarnings("unchecked")
    public <BLOCK extends Block, ITEM extends Item> BlockRegistryObject<BLOCK, ITEM> register(String name, Supplier<? extends BLOCK> blockSupplier,
          BiFunction<BLOCK, Item.Properties, ITEM> itemCreator) {
        BlockRegistryObject<BLOCK, ITEM> registryObject = (BlockRegistryObject<BLOCK, ITEM>) blockRegister.<BLOCK>register(name, blockSupplier);
        registryObject.setItemHolder(itemRegister.register(name, () -> itemCreator.apply(registryObject.get(), new Item.Properties())));
        return registryObject;
    }

    public void register(IEventBus bus) {
        blockRegister.register(bus);
        itemRegister.register(bus);
    }

    /** A block register whose holders are BlockRegistryObjects, so the item holder can be attached to them. */
    private static class BlockRegister extends DeferredRegister<Block> {

        BlockRegister(String modid) {
            super(Registries.BLOCK, modid);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected <I extends Block> DeferredHolder<Block, I> createHolder(ResourceKey<? extends Registry<Block>> registryKey, ResourceLocation id) {
            return (DeferredHolder<Block, I>) (DeferredHolder<Block, ?>) new BlockRegistryObject<>(id);
        }
    }
}
