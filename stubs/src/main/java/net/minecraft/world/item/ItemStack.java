// Stand-in for Minecraft's ItemStack: a count of one item with data components, saved to and read from NBT.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.capabilities.ItemCapability;
import org.jetbrains.annotations.Nullable;

/**
 * A count of one item plus a plain component map that, unlike the game's, holds no defaults from
 * the item, so get answers null for any component not set on this stack itself.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    @Nullable
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item == null ? null : item.asItem(), count, new LinkedHashMap<>());
    }

    private ItemStack(@Nullable Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        setCount(getCount() + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public void limitSize(int max) {
        if (!isEmpty() && getCount() > max) {
            setCount(max);
        }
    }

    /**
     * Reads only the item's default; the game takes the stack's max stack size component, which a
     * stack can override.
     */
    public int getMaxStackSize() {
        return getItem().getDefaultMaxStackSize();
    }

    /**
     * The game also makes a damaged damageable item unstackable; here only the size counts.
     */
    public boolean isStackable() {
        return getMaxStackSize() > 1;
    }

    /** Takes up to amount items off this stack into a new stack with the same components. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack result = copyWithCount(taken);
        shrink(taken);
        return result;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, new LinkedHashMap<>(components));
    }

    public ItemStack copyWithCount(int newCount) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = copy();
        copy.setCount(newCount);
        return copy;
    }

    /** A stack of another item with this stack's components (as a smithing upgrade keeps them). */
    public ItemStack transmuteCopy(ItemLike newItem, int newCount) {
        return isEmpty() ? new ItemStack(newItem, newCount) : new ItemStack(newItem.asItem(), newCount, new LinkedHashMap<>(components));
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        T value = get(type);
        return value != null ? value : defaultValue;
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    /** Sets the component (null removes it) and answers the previous value. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        return value == null ? (T) components.remove(type) : (T) components.put(type, value);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return (T) components.remove(type);
    }

    /**
     * Ignores a custom name component, which the game shows in place of the item's name.
     */
    public Component getHoverName() {
        return getItem().getName(this);
    }

    /** The lines a tooltip shows: the name, then what the item adds. */
    public java.util.List<Component> getTooltipLines(Item.TooltipContext context, @Nullable Player player, TooltipFlag flag) {
        // The game's tooltip also adds lines such as enchantments and attributes; here only the
        // name and appendHoverText.
        java.util.List<Component> lines = new java.util.ArrayList<>();
        lines.add(getHoverName());
        getItem().appendHoverText(this, context, lines, flag);
        return lines;
    }

        /**
         * Plain delegation, without the game's adventure-mode check or use statistic.
         */
        public InteractionResult useOn(UseOnContext context) {
        return getItem().useOn(context);
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    @Nullable
    public <T> T getCapability(ItemCapability<T, Void> capability) {
        return capability.getCapability(this, null);
    }

    /** Same item, count and components. */
    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) {
            return false;
        }
        return a.isEmpty() && b.isEmpty() || a.components.equals(b.components);
    }

    /** Writes id, count and every component that has a codec. */
    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) {
            throw new IllegalStateException("Cannot encode empty ItemStack");
        }
        return save(registries, new CompoundTag());
    }

    public Tag save(HolderLookup.Provider registries, Tag outputTag) {
        CompoundTag tag = (CompoundTag) outputTag;
        tag.putString("id", BuiltInRegistries.ITEM.getKey(getItem()).toString());
        tag.putInt("count", getCount());
        CompoundTag saved = new CompoundTag();
        for (Map.Entry<DataComponentType<?>, Object> entry : components.entrySet()) {
            encodeComponent(entry.getKey(), entry.getValue()).ifPresent(encoded ->
                    saved.put(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(entry.getKey()).toString(), encoded));
        }
        if (!saved.isEmpty()) {
            tag.put("components", saved);
        }
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T> Optional<Tag> encodeComponent(DataComponentType<T> type, Object value) {
        if (type.codec() == null) {
            return Optional.empty();
        }
        return type.codec().encodeStart(NbtOps.INSTANCE, (T) value).result();
    }

    /** Reads a stack written by save; an unknown item or a bad tag gives nothing. */
    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        if (!(tag instanceof CompoundTag compound) || !compound.contains("id")) {
            return Optional.empty();
        }
        ResourceLocation id = ResourceLocation.tryParse(compound.getString("id"));
        if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) {
            return Optional.empty();
        }
        Item item = BuiltInRegistries.ITEM.get(id);
        int count = compound.contains("count") ? compound.getInt("count") : 1;
        ItemStack stack = new ItemStack(item, count);
        if (stack.isEmpty()) {
            return Optional.empty();
        }
        CompoundTag saved = compound.getCompound("components");
        for (String key : saved.getAllKeys()) {
            ResourceLocation typeId = ResourceLocation.tryParse(key);
            DataComponentType<?> type = typeId == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.get(typeId);
            if (type != null) {
                decodeComponent(stack, type, saved.get(key));
            }
        }
        return Optional.of(stack);
    }

    private static <T> void decodeComponent(ItemStack stack, DataComponentType<T> type, Tag tag) {
        if (type.codec() != null) {
            type.codec().parse(NbtOps.INSTANCE, tag).result().ifPresent(value -> stack.set(type, value));
        }
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : parse(registries, tag).orElse(EMPTY);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
