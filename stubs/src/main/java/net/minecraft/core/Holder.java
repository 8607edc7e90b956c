// Stand-in for Minecraft's Holder: a reference to a registry value (by key) or a direct value.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;

public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    default boolean isBound() {
        return true;
    }

    default boolean is(ResourceLocation id) {
        return unwrapKey().map(key -> key.location().equals(id)).orElse(false);
    }

    default boolean is(ResourceKey<T> key) {
        return unwrapKey().map(k -> k == key).orElse(false);
    }

    /** Whether the entry is in the tag (bound by its registry's bindTags); a direct holder is in none. */
    default boolean is(TagKey<T> tag) {
        return false;
    }

    /** NeoForge extension: the key, or null for a direct holder. */
    @Nullable
    default ResourceKey<T> getKey() {
        return unwrapKey().orElse(null);
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {
        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.empty();
        }
    }

    /** A registry entry: its key, and its value once registered. */
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        @Nullable
        private T value;
        private Set<TagKey<T>> tags = Set.of();

        Reference(ResourceKey<T> key, @Nullable T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public T value() {
            if (value == null) {
                throw new IllegalStateException("Trying to access unbound value '" + key + "' from registry");
            }
            return value;
        }

        void bindTags(Collection<TagKey<T>> tags) {
            this.tags = Set.copyOf(tags);
        }

        @Override
        public boolean is(TagKey<T> tag) {
            return tags.contains(tag);
        }

        @Override
        public boolean isBound() {
            return value != null;
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
