// Stand-in for Minecraft's NbtOps: DynamicOps over NBT tags, so codecs can save to and load from NBT.
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapLike;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    protected NbtOps() {
    }

    @Override
    public Tag empty() {
        return EndTag.INSTANCE;
    }

    @Override
    public Tag createNumeric(Number value) {
        return DoubleTag.valueOf(value.doubleValue());
    }

    @Override
    public Tag createByte(byte value) {
        return ByteTag.valueOf(value);
    }

    @Override
    public Tag createShort(short value) {
        return ShortTag.valueOf(value);
    }

    @Override
    public Tag createInt(int value) {
        return IntTag.valueOf(value);
    }

    @Override
    public Tag createLong(long value) {
        return LongTag.valueOf(value);
    }

    @Override
    public Tag createFloat(float value) {
        return FloatTag.valueOf(value);
    }

    @Override
    public Tag createDouble(double value) {
        return DoubleTag.valueOf(value);
    }

    @Override
    public Tag createBoolean(boolean value) {
        return ByteTag.valueOf(value);
    }

    @Override
    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    /**
     * This always builds a ListTag, whatever the elements are. The game's NbtOps instead gives a
     * byte, int or long array tag when every element is a tag of that number type. DynamicOps'
     * default createIntList and similar builders go through this method, so they also end up as
     * ListTags here.
     */
    @Override
    public Tag createList(Stream<Tag> input) {
        ListTag list = new ListTag();
        input.forEach(list::add);
        return list;
    }

    @Override
    public Tag createMap(Stream<Pair<Tag, Tag>> map) {
        CompoundTag compound = new CompoundTag();
        map.forEach(p -> compound.put(p.getFirst().getAsString(), p.getSecond()));
        return compound;
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.getAsNumber()) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.getAsByte() != 0) : DataResult.error(() -> "Not a boolean: " + input);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s ? DataResult.success(s.getAsString()) : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Stream<Tag>> getStream(Tag input) {
        return switch (input) {
            case ListTag list -> DataResult.success(list.stream());
            case IntArrayTag a -> DataResult.success(Arrays.stream(a.getAsArray()).mapToObj(IntTag::valueOf));
            case LongArrayTag a -> DataResult.success(Arrays.stream(a.getAsArray()).mapToObj(LongTag::valueOf));
            // A ByteArrayTag lands here and fails as "Not a list". The game's NbtOps streams its
            // bytes, as it does for any collection tag.
            default -> DataResult.error(() -> "Not a list: " + input);
        };
    }

    @Override
    public DataResult<MapLike<Tag>> getMap(Tag input) {
        if (!(input instanceof CompoundTag compound)) {
            return DataResult.error(() -> "Not a map: " + input);
        }
        Map<String, Tag> map = new LinkedHashMap<>();
        for (String key : compound.getAllKeys()) {
            map.put(key, compound.get(key));
        }
        return DataResult.success(MapLike.forMap(map, this));
    }

    @Override
    public String toString() {
        return "NBT";
    }
}
