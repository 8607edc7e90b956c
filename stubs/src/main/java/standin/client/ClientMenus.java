// The client half of the game's menu packets: opens the client menu and its screen for a server menu, keeps the client menu in sync, and carries button clicks and closes back to the server.
package standin.client;

import java.util.Optional;

import com.mojang.logging.LogUtils;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public final class ClientMenus {
    private static final Logger LOGGER = LogUtils.getLogger();
    /** The server player the client plays as (the integrated server's one player). */
    @Nullable
    private static ServerPlayer serverPlayer;

    private ClientMenus() {
    }

    /**
     * Makes Minecraft's client play as the given server player: a client level showing the server player's level, a
     * LocalPlayer with the same name and a game mode matching the server player's. Does nothing if already connected to it.
     */
    public static LocalPlayer connect(ServerPlayer player) {
        Minecraft minecraft = Minecraft.getInstance();
        if (serverPlayer != player || minecraft.player == null) {
            serverPlayer = player;
            minecraft.level = new ClientLevel(player.serverLevel());
            minecraft.player = new LocalPlayer(minecraft, minecraft.level, player.getScoreboardName());
            minecraft.gameMode = new MultiPlayerGameMode(minecraft);
        }
        minecraft.gameMode.setLocalMode(player.gameMode());
        return minecraft.player;
    }

    /**
     * The client side of ServerPlayer.openMenu, called after the server menu was created and the extra data written: builds the
     * client menu from the menu type's factory reading that data, makes it the client player's open menu, creates the screen
     * registered for the type (RegisterMenuScreensEvent), sets it as Minecraft's screen (which inits it), then sends the
     * server menu's full state to the client menu and keeps doing so on every broadcastChanges. Answers the screen, or null
     * (with a warning, as the game does) when no screen is registered for the menu type.
     */
    @Nullable
    public static <T extends AbstractContainerMenu> Screen open(ServerPlayer player, T serverMenu, RegistryFriendlyByteBuf extraData,
            Component title) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer localPlayer = connect(player);
        @SuppressWarnings("unchecked")
        MenuType<T> type = (MenuType<T>) serverMenu.getType();
        Optional<MenuScreens.ScreenConstructor<T, ?>> factory = MenuScreens.getScreenFactory(type);
        if (factory.isEmpty()) {
            LOGGER.warn("Failed to create screen for menu type: {}", BuiltInRegistries.MENU.getKey(type));
            return null;
        }
        // The client reads its own copy of the bytes, so the server's buffer stays as written.
        RegistryFriendlyByteBuf clientData = new RegistryFriendlyByteBuf(extraData.copy(), extraData.registryAccess());
        T clientMenu = type.create(serverMenu.containerId, localPlayer.getInventory(), clientData);
        Screen screen = factory.get().create(clientMenu, localPlayer.getInventory(), title);
        localPlayer.containerMenu = ((MenuAccess<?>) screen).getMenu();
        minecraft.setScreen(screen);
        // Setting the synchronizer sends the full state once; each broadcastChanges then sends what changed.
        serverMenu.setSynchronizer(new ToClient(localPlayer));
        return screen;
    }

    /** The server's handling of a menu button click: the server player's open menu with that id runs clickMenuButton, and broadcasts if it changed. */
    public static void clickMenuButton(int containerId, int buttonId) {
        ServerPlayer player = serverPlayer;
        if (player == null || player.isSpectator()) {
            return;
        }
        AbstractContainerMenu menu = player.containerMenu;
        if (menu == null || menu.containerId != containerId) {
            return;
        }
        if (!menu.stillValid(player)) {
            LOGGER.debug("Player {} interacted with invalid menu {}", player.getScoreboardName(), menu);
            return;
        }
        if (menu.clickMenuButton(player, buttonId)) {
            menu.broadcastChanges();
        }
    }

    /** The server's handling of the client closing a menu: closes the server player's open menu if it has that id. */
    public static void closeOnServer(int containerId) {
        ServerPlayer player = serverPlayer;
        if (player != null && player.containerMenu != null && player.containerMenu.containerId == containerId) {
            player.closeContainer();
        }
    }

    /** The client's handling of the server closing the menu: closes the client menu and its screen. */
    public static void closeFromServer() {
        LocalPlayer localPlayer = Minecraft.getInstance().player;
        if (localPlayer != null && localPlayer.containerMenu != null) {
            localPlayer.clientSideCloseContainer();
        }
    }

    /** Delivers what a server menu broadcasts to the client player's open menu with the same id, as the game's packets do. */
    private record ToClient(LocalPlayer player) implements ContainerSynchronizer {
        @Nullable
        private AbstractContainerMenu target(AbstractContainerMenu serverMenu) {
            AbstractContainerMenu menu = player.containerMenu;
            return menu != null && menu.containerId == serverMenu.containerId ? menu : null;
        }

        @Override
        public void sendInitialData(AbstractContainerMenu serverMenu, NonNullList<ItemStack> items, ItemStack carried, int[] initialData) {
            AbstractContainerMenu menu = target(serverMenu);
            if (menu != null) {
                menu.initializeContents(serverMenu.incrementStateId(), items.stream().map(ItemStack::copy).toList(), carried.copy());
                for (int i = 0; i < initialData.length; i++) {
                    menu.setData(i, initialData[i]);
                }
            }
        }

        @Override
        public void sendSlotChange(AbstractContainerMenu serverMenu, int slot, ItemStack stack) {
            AbstractContainerMenu menu = target(serverMenu);
            if (menu != null) {
                menu.setItem(slot, serverMenu.getStateId(), stack.copy());
            }
        }

        @Override
        public void sendCarriedChange(AbstractContainerMenu serverMenu, ItemStack stack) {
            AbstractContainerMenu menu = target(serverMenu);
            if (menu != null) {
                menu.setCarried(stack.copy());
            }
        }

        @Override
        public void sendDataChange(AbstractContainerMenu serverMenu, int id, int value) {
            AbstractContainerMenu menu = target(serverMenu);
            if (menu != null) {
                menu.setData(id, value);
            }
        }
    }
}
