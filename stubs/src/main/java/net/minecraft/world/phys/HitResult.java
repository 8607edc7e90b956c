// Stand-in for Minecraft's HitResult: where a player's look ray hit.
package net.minecraft.world.phys;

public abstract class HitResult {
    protected HitResult(Vec3 location) {
    }
}
