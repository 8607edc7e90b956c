// Stand-in for Minecraft's MenuScreens: the screen factory registered for each menu type.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> Optional<ScreenConstructor<T, ?>> getScreenFactory(MenuType<T> type) {
        return Optional.ofNullable((ScreenConstructor<T, ?>) SCREENS.get(type));
    }

    /** Registers the screen factory of a menu type; a second registration for the same type is an error. */
    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(MenuType<? extends M> type,
            ScreenConstructor<M, U> factory) {
        ScreenConstructor<?, ?> old = SCREENS.put(type, factory);
        if (old != null) {
            throw new IllegalStateException("Duplicate attempt to register a screen factory for " + BuiltInRegistries.MENU.getKey(type));
        }
    }

    /**
     * Makes the screen for a menu. The game bounds U by Screen & MenuAccess<T> here too; javac cannot infer U through that
     * intersection for the implicitly typed lambdas the project registers, so this stand-in bounds U by Screen only and
     * register() keeps the full bound.
     */
    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory playerInventory, Component title);
    }
}
