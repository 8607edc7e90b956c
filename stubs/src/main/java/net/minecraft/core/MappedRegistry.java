// Stand-in for Minecraft's MappedRegistry: the plain registry, entries kept in registration order.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import org.jetbrains.annotations.Nullable;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<T, Integer> toId = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** Adds an entry; a key or value already present is an error. */
    public Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        // This stub has no frozen state, so registering always succeeds when key and value are
        // new, unlike Minecraft, which throws once the registry is frozen.
        if (value == null) {
            throw new NullPointerException("Cannot register null value for " + entryKey);
        }
        if (byLocation.containsKey(entryKey.location())) {
            throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry " + key.location());
        }
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key.location());
        }
        Holder.Reference<T> holder = new Holder.Reference<>(entryKey, value);
        toId.put(value, byId.size());
        byId.add(holder);
        byLocation.put(entryKey.location(), holder);
        byValue.put(value, holder);
        return holder;
    }

    /** Replaces every tag of this registry (what a data reload does): each entry is in the tags that list it. */
    public void bindTags(Map<TagKey<T>, List<Holder<T>>> tagMap) {
        Map<Holder.Reference<T>, List<TagKey<T>>> byHolder = new HashMap<>();
        tagMap.forEach((tag, holders) -> {
            for (Holder<T> holder : holders) {
                if (!(holder instanceof Holder.Reference<T> reference) || byLocation.get(reference.key().location()) != reference) {
                    throw new IllegalStateException("Can't bind tag " + tag + " to " + holder + ": not an entry of " + key.location());
                }
                byHolder.computeIfAbsent(reference, r -> new ArrayList<>()).add(tag);
            }
        });
        for (Holder.Reference<T> holder : byId) {
            holder.bindTags(byHolder.getOrDefault(holder, List.of()));
        }
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Nullable
    @Override
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().location();
    }

    @Override
    public int getId(@Nullable T value) {
        Integer id = value == null ? null : toId.get(value);
        return id == null ? -1 : id;
    }

    @Nullable
    @Override
    public T byId(int id) {
        return id >= 0 && id < byId.size() ? byId.get(id).value() : null;
    }

    @Nullable
    @Override
    public T get(@Nullable ResourceLocation id) {
        Holder.Reference<T> holder = id == null ? null : byLocation.get(id);
        return holder == null ? null : holder.value();
    }

    @Nullable
    @Override
    public T get(@Nullable ResourceKey<T> entryKey) {
        Holder.Reference<T> holder = entryKey == null ? null : byLocation.get(entryKey.location());
        return holder == null ? null : holder.value();
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        return byLocation.containsKey(id);
    }

    @Override
    public Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(byLocation.keySet());
    }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Set<Map.Entry<ResourceKey<T>, T>> entries = new LinkedHashSet<>();
        for (Holder.Reference<T> holder : byId) {
            entries.add(new AbstractMap.SimpleImmutableEntry<>(holder.key(), holder.value()));
        }
        return Collections.unmodifiableSet(entries);
    }

    @Override
    public int size() {
        return byId.size();
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.direct(value);
    }

    @Override
    public Iterator<T> iterator() {
        return byId.stream().map(Holder.Reference::value).iterator();
    }

    /**
     * Shows the registry id and the entry count in this stub, unlike Minecraft, which shows the
     * registry key and its lifecycle.
     */
    @Override
    public String toString() {
        return "Registry[" + key.location() + " (" + size() + ")]";
    }
}
