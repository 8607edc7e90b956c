// Stand-in for Minecraft's Vec3i: an immutable integer vector.
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
    public static final Vec3i ZERO = new Vec3i(0, 0, 0);

    private final int x;
    private final int y;
    private final int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public net.minecraft.world.phys.Vec3 getCenter() {
        return new net.minecraft.world.phys.Vec3(getX() + 0.5, getY() + 0.5, getZ() + 0.5);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public double distSqr(Vec3i other) {
        double dx = x - other.getX();
        double dy = y - other.getY();
        double dz = z - other.getZ();
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec3i v && x == v.getX() && y == v.getY() && z == v.getZ();
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public int compareTo(Vec3i other) {
        if (y != other.getY()) {
            return y - other.getY();
        }
        return z == other.getZ() ? x - other.getX() : z - other.getZ();
    }

    /**
     * Gives "[1, 2, 3]" in this stub, unlike Minecraft, which names the class and each coordinate,
     * as in "Vec3i{x=1, y=2, z=3}".
     */
    @Override
    public String toString() {
        return "[" + x + ", " + y + ", " + z + "]";
    }
}
