// Stand-in for Minecraft's LocalPlayer: the client's player, whose open menu is the client copy of the server's menu.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import standin.client.ClientMenus;

public class LocalPlayer extends Player {
    protected final Minecraft minecraft;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, String name) {
        super(level, name);
        this.minecraft = minecraft;
    }

    @Override
    public boolean isCreative() {
        return minecraft.gameMode != null && minecraft.gameMode.getPlayerMode() == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return minecraft.gameMode != null && minecraft.gameMode.getPlayerMode() == GameType.SPECTATOR;
    }

    /** Closes the menu on the server too (as the close packet would), then on the client. */
    @Override
    public void closeContainer() {
        if (containerMenu != null) {
            ClientMenus.closeOnServer(containerMenu.containerId);
        }
        clientSideCloseContainer();
    }

    /** Closes the client menu and the screen without telling the server. */
    public void clientSideCloseContainer() {
        super.closeContainer();
        minecraft.setScreen(null);
    }
}
