// Stand-in for Minecraft's BlockPos: an immutable block position, packable into a long.
package net.minecraft.core;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.StreamCodec;

public class BlockPos extends Vec3i {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);
    public static final StreamCodec<ByteBuf, BlockPos> STREAM_CODEC = StreamCodec.of(
            (buf, pos) -> buf.writeLong(pos.asLong()), buf -> of(buf.readLong()));

    private static final int PACKED_XZ = 26;
    private static final int PACKED_Y = 12;
    private static final long MASK_XZ = (1L << PACKED_XZ) - 1L;
    private static final long MASK_Y = (1L << PACKED_Y) - 1L;
    private static final int Z_OFFSET = PACKED_Y;
    private static final int X_OFFSET = PACKED_Y + PACKED_XZ;

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public static long asLong(int x, int y, int z) {
        return ((long) x & MASK_XZ) << X_OFFSET | ((long) y & MASK_Y) | ((long) z & MASK_XZ) << Z_OFFSET;
    }

    public static int getX(long packed) {
        return (int) (packed << 64 - X_OFFSET - PACKED_XZ >> 64 - PACKED_XZ);
    }

    public static int getY(long packed) {
        return (int) (packed << 64 - PACKED_Y >> 64 - PACKED_Y);
    }

    public static int getZ(long packed) {
        return (int) (packed << 64 - Z_OFFSET - PACKED_XZ >> 64 - PACKED_XZ);
    }

    public static BlockPos of(long packed) {
        return new BlockPos(getX(packed), getY(packed), getZ(packed));
    }

    public long asLong() {
        return asLong(getX(), getY(), getZ());
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(getX() + dx, getY() + dy, getZ() + dz);
    }

    public BlockPos relative(Direction direction) {
        return relative(direction, 1);
    }

    public BlockPos relative(Direction direction, int distance) {
        return offset(direction.getStepX() * distance, direction.getStepY() * distance, direction.getStepZ() * distance);
    }

    public BlockPos above() {
        return relative(Direction.UP);
    }

    public BlockPos below() {
        return relative(Direction.DOWN);
    }

    public BlockPos immutable() {
        return this;
    }
}
