// Stand-in for Minecraft's ByteTag: an NBT byte.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private final byte data;

    public static final ByteTag ZERO = new ByteTag((byte) 0);
    public static final ByteTag ONE = new ByteTag((byte) 1);

    public static ByteTag valueOf(boolean value) {
        return value ? ONE : ZERO;
    }

    private ByteTag(byte data) {
        this.data = data;
    }

    /**
     * Builds a new tag on every call; Minecraft's ByteTag hands out cached instances for every
     * byte value.
     */
    public static ByteTag valueOf(byte data) {
        return new ByteTag(data);
    }

    @Override
    public byte getId() {
        return TAG_BYTE;
    }

    @Override
    public Number getAsNumber() {
        return data;
    }

    @Override
    public String toString() {
        return data + "b";
    }
}
