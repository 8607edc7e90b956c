// Stand-in for NeoForge's ItemCapability: a named capability looked up on item stacks through the providers registered per item.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps one instance per name in a static map, and create throws if the name was first created
 * with other type or context classes. Providers are stored per item in registration order, and
 * getCapability returns the first non-null answer among them.
 */
public final class ItemCapability<T, C> {
    private static final Map<ResourceLocation, ItemCapability<?, ?>> CAPABILITIES = new ConcurrentHashMap<>();

    private final ResourceLocation name;
    private final Class<T> typeClass;
    private final Class<C> contextClass;
    private final Map<Item, List<ICapabilityProvider<ItemStack, C, T>>> providers = new IdentityHashMap<>();

    private ItemCapability(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        this.name = name;
        this.typeClass = typeClass;
        this.contextClass = contextClass;
    }

    /** The capability with this name; the same name always answers the same object. */
    @SuppressWarnings("unchecked")
    public static <T, C> ItemCapability<T, C> create(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        ItemCapability<?, ?> cap = CAPABILITIES.computeIfAbsent(name, n -> new ItemCapability<>(n, typeClass, contextClass));
        if (cap.typeClass != typeClass || cap.contextClass != contextClass) {
            throw new IllegalArgumentException("Item capability " + name + " already exists with other classes");
        }
        return (ItemCapability<T, C>) cap;
    }

    public static <T> ItemCapability<T, @Nullable Void> createVoid(ResourceLocation name, Class<T> typeClass) {
        return create(name, typeClass, Void.class);
    }

    public ResourceLocation name() {
        return name;
    }

    public Class<T> typeClass() {
        return typeClass;
    }

    public Class<C> contextClass() {
        return contextClass;
    }

    /** Asks the providers registered for the stack's item; null for an empty stack or no answer. */
    @Nullable
    public T getCapability(ItemStack stack, C context) {
        if (stack.isEmpty()) return null;
        List<ICapabilityProvider<ItemStack, C, T>> list;
        synchronized (this) {
            list = providers.getOrDefault(stack.getItem(), List.of());
        }
        for (ICapabilityProvider<ItemStack, C, T> provider : list) {
            T result = provider.getCapability(stack, context);
            if (result != null) return result;
        }
        return null;
    }

    synchronized void addProvider(Item item, ICapabilityProvider<ItemStack, C, T> provider) {
        providers.computeIfAbsent(item, i -> new ArrayList<>()).add(provider);
    }

    @Override
    public String toString() {
        return "ItemCapability[" + name + "]";
    }
}
