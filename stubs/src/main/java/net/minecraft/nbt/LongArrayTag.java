// Stand-in for Minecraft's LongArrayTag: an NBT long array.
package net.minecraft.nbt;

import java.util.Arrays;

public class LongArrayTag implements Tag {
    private long[] data;

    public LongArrayTag(long[] data) {
        this.data = data;
    }

    public long[] getAsArray() {
        return data;
    }

    public int size() {
        return data.length;
    }

    @Override
    public byte getId() {
        return TAG_LONG_ARRAY;
    }

    @Override
    public Tag copy() {
        return new LongArrayTag(data.clone());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LongArrayTag other && Arrays.equals(data, other.data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        // Prints in list form such as [1, 2]; Minecraft's SNBT form is [L;1L,2L].
        return Arrays.toString(data);
    }
}
