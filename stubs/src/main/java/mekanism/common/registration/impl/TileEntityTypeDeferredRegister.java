// Stand-in for Mekanism's TileEntityTypeDeferredRegister: registers block entity types with their tickers and block capabilities.
package mekanism.common.registration.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.ICapabilityProvider;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import org.jetbrains.annotations.Nullable;

public class TileEntityTypeDeferredRegister {

    private final DeferredRegister<BlockEntityType<?>> internal;
    /** Capability registrations of every built type, run when RegisterCapabilitiesEvent fires. */
    private final List<Consumer<RegisterCapabilitiesEvent>> capabilityRegistrations = new ArrayList<>();

    public TileEntityTypeDeferredRegister(String modid) {
        internal = new TypeRegister(modid);
    }

    /** Starts a type whose tiles are made by the factory and which is valid for the given block. */
    public <BE extends BlockEntity> BlockEntityTypeBuilder<BE> builder(BlockRegistryObject<?, ?> block, BlockEntityType.BlockEntitySupplier<? extends BE> factory) {
        return new BlockEntityTypeBuilder<>(this, block, factory);
    }

    public void register(IEventBus bus) {
        internal.register(bus);
        bus.addListener(RegisterCapabilitiesEvent.class, event -> capabilityRegistrations.forEach(registration -> registration.accept(event)));
    }

    public List<DeferredHolder<BlockEntityType<?>, ? extends BlockEntityType<?>>> getEntries() {
        return List.copyOf(internal.getEntries());
    }

    @SuppressWarnings("unchecked")
    private <BE extends BlockEntity> TileEntityTypeRegistryObject<BE> build(BlockEntityTypeBuilder<BE> builder) {
        BlockRegistryObject<?, ?> block = builder.block;
        BlockEntityType.BlockEntitySupplier<? extends BE> factory = builder.factory;
        TileEntityTypeRegistryObject<BE> registryObject = (TileEntityTypeRegistryObject<BE>) internal.<BlockEntityType<BE>>register(block.getId().getPath(),
              () -> BlockEntityType.Builder.<BE>of(factory, block.get()).build(null));
        registryObject.tickers(builder.clientTicker, builder.serverTicker);
        List<Consumer<RegisterCapabilitiesEvent>> capabilities = List.copyOf(builder.capabilities);
        capabilityRegistrations.add(event -> capabilities.forEach(capability -> capability.accept(event)));
        builder.capabilityTarget = registryObject;
        return registryObject;
    }

    public static class BlockEntityTypeBuilder<BE extends BlockEntity> {

        private final TileEntityTypeDeferredRegister register;
        private final BlockRegistryObject<?, ?> block;
        private final BlockEntityType.BlockEntitySupplier<? extends BE> factory;
        private final List<Consumer<RegisterCapabilitiesEvent>> capabilities = new ArrayList<>();
        @Nullable
        private BlockEntityTicker<BE> clientTicker;
        @Nullable
        private BlockEntityTicker<BE> serverTicker;
        @Nullable
        private TileEntityTypeRegistryObject<BE> capabilityTarget;

        BlockEntityTypeBuilder(TileEntityTypeDeferredRegister register, BlockRegistryObject<?, ?> block, BlockEntityType.BlockEntitySupplier<? extends BE> factory) {
            this.register = register;
            this.block = block;
            this.factory = factory;
        }

        public BlockEntityTypeBuilder<BE> clientTicker(BlockEntityTicker<BE> ticker) {
            this.clientTicker = ticker;
            return this;
        }

        public BlockEntityTypeBuilder<BE> serverTicker(BlockEntityTicker<BE> ticker) {
            this.serverTicker = ticker;
            return this;
        }

        /** Exposes the capability on tiles of this type through the provider. */
        public <CAP, CONTEXT> BlockEntityTypeBuilder<BE> with(BlockCapability<CAP, CONTEXT> capability, ICapabilityProvider<? super BE, CONTEXT, CAP> provider) {
            capabilities.add(event -> event.registerBlockEntity(capability, typeOf(), provider));
            return this;
        }

        /** Exposes the tile itself as the capability, when the tile implements the capability's interface. */
        public <CAP> BlockEntityTypeBuilder<BE> withSimple(BlockCapability<CAP, @Nullable Direction> capability) {
            return with(capability, (tile, side) -> capability.typeClass().isInstance(tile) ? capability.typeClass().cast(tile) : null);
        }

        private BlockEntityType<BE> typeOf() {
            return capabilityTarget.get();
        }

        public TileEntityTypeRegistryObject<BE> build() {
            return register.build(this);
        }
    }

    /** A block entity type register whose holders are TileEntityTypeRegistryObjects. */
    private static class TypeRegister extends DeferredRegister<BlockEntityType<?>> {

        TypeRegister(String modid) {
            super(Registries.BLOCK_ENTITY_TYPE, modid);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected <I extends BlockEntityType<?>> DeferredHolder<BlockEntityType<?>, I> createHolder(ResourceKey<? extends Registry<BlockEntityType<?>>> registryKey,
              ResourceLocation id) {
            return (DeferredHolder<BlockEntityType<?>, I>) (DeferredHolder<BlockEntityType<?>, ?>) new TileEntityTypeRegistryObject<>(id);
        }
    }
}
