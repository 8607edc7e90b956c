// Stand-in for Minecraft's DefaultedMappedRegistry: unknown ids, values and numeric ids fall back to the default entry.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

import java.util.Optional;

public class DefaultedMappedRegistry<T> extends MappedRegistry<T> implements DefaultedRegistry<T> {
    private final ResourceLocation defaultKey;

    public DefaultedMappedRegistry(String defaultKey, ResourceKey<? extends Registry<T>> key) {
        super(key);
        this.defaultKey = ResourceLocation.parse(defaultKey);
    }

    /** The value registered under the default key (looked up when asked, so it may be registered later). */
    @Nullable
    private T defaultValue() {
        return super.get(defaultKey);
    }

    @Override
    public ResourceLocation getDefaultKey() {
        return defaultKey;
    }

    @Nullable
    @Override
    public T get(@Nullable ResourceLocation id) {
        T value = super.get(id);
        return value == null ? defaultValue() : value;
    }

    @Override
    public Optional<T> getOptional(@Nullable ResourceLocation id) {
        return Optional.ofNullable(super.get(id));
    }

    @Override
    public ResourceLocation getKey(T value) {
        ResourceLocation key = super.getKey(value);
        return key == null ? defaultKey : key;
    }

    @Override
    public int getId(@Nullable T value) {
        int id = super.getId(value);
        return id == -1 ? super.getId(defaultValue()) : id;
    }

    @Override
    public T byId(int id) {
        T value = super.byId(id);
        return value == null ? defaultValue() : value;
    }
}
