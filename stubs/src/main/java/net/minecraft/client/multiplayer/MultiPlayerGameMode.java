// Stand-in for Minecraft's MultiPlayerGameMode: the client's game mode and its menu button clicks, delivered to the server's open menu.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.GameType;
import standin.client.ClientMenus;

public class MultiPlayerGameMode {
    private GameType localPlayerMode = GameType.SURVIVAL;

    public MultiPlayerGameMode(Minecraft minecraft) {
    }

    /** Sends a menu button click to the server, which runs the open menu's clickMenuButton. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ClientMenus.clickMenuButton(containerId, buttonId);
    }

    public GameType getPlayerMode() {
        return localPlayerMode;
    }

    public void setLocalMode(GameType mode) {
        this.localPlayerMode = mode;
    }
}
