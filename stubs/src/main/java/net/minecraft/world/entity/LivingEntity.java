// Stand-in for Minecraft's LivingEntity: the base of players here (no health, no AI).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(Level level) {
        super(level);
    }
}
