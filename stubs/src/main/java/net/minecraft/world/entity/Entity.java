// Stand-in for Minecraft's Entity: something with a level, a position and a facing.
package net.minecraft.world.entity;

import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private Level level;
    private Vec3 position = Vec3.ZERO;
    /**
     * Nothing here sets yRot, so it stays 0 and getDirection never varies, unlike Minecraft, where
     * the yaw follows the entity's rotation.
     */
    private float yRot;
    private boolean shiftKeyDown;

    protected Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public abstract Component getName();

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    public Vec3 position() {
        return position;
    }

    public double distanceToSqr(double x, double y, double z) {
        return position.distanceToSqr(x, y, z);
    }

    /** The horizontal direction the entity faces, from its yaw. */
    public Direction getDirection() {
        return Direction.from2DDataValue((int) Math.floor(yRot / 90.0 + 0.5) & 3);
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public void sendSystemMessage(Component message) {
    }
}
