// Stand-in for Minecraft's CookingBookCategory: the recipe-book tab a cooking recipe is listed under.
package net.minecraft.world.item.crafting;

public enum CookingBookCategory {
    FOOD,
    BLOCKS,
    MISC
}
