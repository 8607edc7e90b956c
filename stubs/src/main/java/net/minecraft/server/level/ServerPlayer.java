// Stand-in for Minecraft's ServerPlayer: a player on the server that opens menus and has a game mode.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import org.jetbrains.annotations.Nullable;

public class ServerPlayer extends Player {
    private GameType gameMode = GameType.SURVIVAL;
    private int containerCounter;
    /** The extra data written by the last openMenu, kept for the client side to read the menu from. */
    @Nullable
    public RegistryFriendlyByteBuf lastMenuData;
    /** The title of the last opened menu. */
    @Nullable
    public Component lastMenuTitle;

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public GameType gameMode() {
        return gameMode;
    }

    public boolean setGameMode(GameType gameMode) {
        if (this.gameMode == gameMode) {
            return false;
        }
        this.gameMode = gameMode;
        return true;
    }

    @Override
    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    public void nextContainerCounter() {
        containerCounter = containerCounter % 100 + 1;
    }

    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        return openMenu(provider, (Consumer<RegistryFriendlyByteBuf>) buf -> { });
    }

    /** Creates the server menu from the provider, makes it the open menu and keeps the extra data written for the client. */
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
        lastMenuData = buf;
        lastMenuTitle = provider.getDisplayName();
        containerMenu = menu;
        return OptionalInt.of(containerCounter);
    }
}
