// Stand-in for Minecraft's BucketItem: a bucket holding one fluid (the empty fluid for the empty bucket); no placing in the world.
package net.minecraft.world.item;

import net.minecraft.world.level.material.Fluid;

public class BucketItem extends Item {
    /** The fluid held (public in NeoForge through its access transformer). */
    public final Fluid content;

    public BucketItem(Fluid content, Item.Properties properties) {
        super(properties);
        this.content = content;
    }
}
