// Stand-in for NeoForge's RegisterCapabilitiesEvent: mod-bus event where mods attach capability providers to blocks, block entity types and items.
package net.neoforged.neoforge.capabilities;

import java.util.Objects;

import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    public RegisterCapabilitiesEvent() {
    }

    public <T, C> void registerBlock(BlockCapability<T, C> capability, IBlockCapabilityProvider<T, C> provider, Block... blocks) {
        Objects.requireNonNull(provider);
        if (blocks.length == 0) throw new IllegalArgumentException("Must register at least one block");
        for (Block block : blocks) capability.addBlockProvider(Objects.requireNonNull(block), provider);
    }

    /** The provider answers for every block entity of the given type. */
    @SuppressWarnings("unchecked")
    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability,
            BlockEntityType<BE> blockEntityType, ICapabilityProvider<? super BE, C, T> provider) {
        Objects.requireNonNull(provider);
        ICapabilityProvider<? super BE, C, T> typed = provider;
        // Files the provider under the type alone, with no removed check; NeoForge registers it on
        // each of the type's valid blocks and answers null for a removed block entity or one of
        // another type.
        capability.addBlockEntityProvider(Objects.requireNonNull(blockEntityType),
                (blockEntity, context) -> ((ICapabilityProvider<BE, C, T>) typed).getCapability((BE) blockEntity, context));
    }

    public <T, C> void registerItem(ItemCapability<T, C> capability, ICapabilityProvider<ItemStack, C, T> provider, ItemLike... items) {
        Objects.requireNonNull(provider);
        if (items.length == 0) throw new IllegalArgumentException("Must register at least one item");
        for (ItemLike item : items) capability.addProvider(Objects.requireNonNull(item.asItem()), provider);
    }
}
