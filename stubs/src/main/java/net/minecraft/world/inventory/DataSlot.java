// Stand-in for Minecraft's DataSlot: one synced int of a menu.
package net.minecraft.world.inventory;

/**
 * Lacks the game's checkAndClearUpdateFlag; the menu tracks changes itself.
 */
public abstract class DataSlot {
    public static DataSlot forContainer(ContainerData data, int index) {
        return new DataSlot() {
            @Override
            public int get() {
                return data.get(index);
            }

            @Override
            public void set(int value) {
                data.set(index, value);
            }
        };
    }

    public abstract int get();

    public abstract void set(int value);
}
