// Stand-in for NeoForge's DeferredHolder: a registry entry named up front and bound to its value when the registry fires.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;
    @Nullable
    private T value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        return new DeferredHolder<>(ResourceKey.create(registryKey, id));
    }

    /** The bound value; throws if the registry has not fired yet. */
    @Override
    public T get() {
        // This stub knows only a value passed to bind, while NeoForge's holder looks its key up in
        // the registry and counts as bound once anything is registered under that key.
        if (value == null) {
            throw new IllegalStateException("Trying to access unbound value: " + key.location());
        }
        return value;
    }

    @Override
    public R value() {
        return get();
    }

    public ResourceLocation getId() {
        return key.location();
    }

    public ResourceKey<R> getKey() {
        return key;
    }

    public boolean isBound() {
        return value != null;
    }

    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }

    /** Called once the value has been created and registered. */
    protected void bind(T value) {
        if (this.value != null && this.value != value) {
            throw new IllegalStateException("Holder " + key.location() + " is already bound");
        }
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only to another DeferredHolder here, while NeoForge's also equals any reference
        // Holder with the same key.
        return obj instanceof DeferredHolder<?, ?> other && other.key.location().equals(key.location())
                && other.key.registry().equals(key.registry());
    }

    @Override
    public int hashCode() {
        return key.location().hashCode();
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key.location() + "}";
    }
}
