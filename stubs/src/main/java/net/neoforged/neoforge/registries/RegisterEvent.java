// Stand-in for NeoForge's RegisterEvent: fired on the mod bus once per registry; listeners add their entries to it.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

import org.jetbrains.annotations.Nullable;

public class RegisterEvent extends Event implements IModBusEvent {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, Registry<?> registry) {
        this.registryKey = registryKey;
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    public Registry<?> getRegistry() {
        return registry;
    }

    /** The registry being filled if it has the given key, else null. */
    @SuppressWarnings("unchecked")
    @Nullable
    public <T> Registry<T> getRegistry(ResourceKey<? extends Registry<T>> key) {
        return isFor(key) ? (Registry<T>) registry : null;
    }

    /**
     * Registers the supplied value under name if this event is for the given registry; does
     * nothing for another registry.
     */
    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> key, ResourceLocation name, Supplier<T> valueSupplier) {
        if (!isFor(key)) return;
        T value = valueSupplier.get();
        if (value == null) throw new NullPointerException("Supplier for " + name + " in " + key.location() + " returned null");
        ((MappedRegistry<T>) registry).register(ResourceKey.create(key, name), value);
    }

    private boolean isFor(ResourceKey<?> key) {
        return key.location().equals(registryKey.location());
    }
}
