// Stand-in for Minecraft's ServerPlayer: a player on the server with its game mode (use routing) that opens menus.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import org.jetbrains.annotations.Nullable;
import standin.client.ClientMenus;

public class ServerPlayer extends Player {
    /** The player's game mode and the routing of its item and block use. */
    public final ServerPlayerGameMode gameMode;
    private int containerCounter;

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
        this.gameMode = new ServerPlayerGameMode(this);
    }

    /** The player's game type (stand-in shorthand for gameMode.getGameModeForPlayer()). */
    public GameType gameMode() {
        return gameMode.getGameModeForPlayer();
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public boolean isCreative() {
        return gameMode.isCreative();
    }

    @Override
    public boolean isSpectator() {
        return gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
    }

    /** The player's tick: its open menu sends what changed to the client. */
    public void tick() {
        if (containerMenu != null) {
            containerMenu.broadcastChanges();
        }
    }

    private void nextContainerCounter() {
        containerCounter = containerCounter % 100 + 1;
    }

    /**
     * Creates the server menu from the provider and makes it the open menu, then hands it with the
     * extra data written here to the client (standin.client.ClientMenus.open), which builds the
     * client menu from the menu type's factory reading that data and the screen registered for the
     * type, and from then on receives what the server menu broadcasts.
     */
    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        if (containerMenu != null) {
            closeContainer();
        }
        nextContainerCounter();
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), level().registryAccess());
        extraDataWriter.accept(buf);
        containerMenu = menu;
        ClientMenus.open(this, menu, buf, provider.getDisplayName());
        return OptionalInt.of(containerCounter);
    }

    /** Closes the open menu here and on the client (as the game's close packet does). */
    @Override
    public void closeContainer() {
        if (containerMenu != null) {
            ClientMenus.closeFromServer();
        }
        super.closeContainer();
    }
}
