// Stand-in for Minecraft's ChunkAccess: a chunk; only named as a type (Mekanism's chunk caches), the level keeps blocks by position.
package net.minecraft.world.level.chunk;

public abstract class ChunkAccess {
}
