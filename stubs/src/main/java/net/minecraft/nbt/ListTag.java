// Stand-in for Minecraft's ListTag: an NBT list whose elements all have one type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list;
    private byte type;

    public ListTag() {
        this(new ArrayList<>(), (byte) TAG_END);
    }

    private ListTag(List<Tag> list, byte type) {
        this.list = list;
        this.type = type;
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    public int getElementType() {
        return type;
    }

    private boolean accepts(Tag tag) {
        if (tag.getId() == TAG_END) {
            return false;
        }
        if (type == TAG_END || list.isEmpty()) {
            type = tag.getId();
            return true;
        }
        return type == tag.getId();
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public Tag set(int index, Tag tag) {
        if (!accepts(tag)) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
        }
        return list.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        if (!accepts(tag)) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
        }
        list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        Tag removed = list.remove(index);
        if (list.isEmpty()) {
            type = TAG_END;
        }
        return removed;
    }

    @Override
    public int size() {
        return list.size();
    }

    public CompoundTag getCompound(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public String getString(int index) {
        // Uses getAsString, so a double element 1.5 gives 1.5 here; Minecraft's ListTag.getString
        // gives the SNBT form, 1.5d, for any element that is not a string.
        return index >= 0 && index < list.size() ? list.get(index).getAsString() : "";
    }

    @Override
    public ListTag copy() {
        List<Tag> copied = new ArrayList<>();
        for (Tag tag : list) {
            copied.add(tag.copy());
        }
        return new ListTag(copied, type);
    }

    @Override
    public String toString() {
        // Joins elements with a comma and a space, as in [1, 2]; Minecraft's SNBT form has no
        // space, as in [1,2].
        return list.toString();
    }
}
