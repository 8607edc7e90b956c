// Stand-in for NeoForge's ClientPlayerNetworkEvent: the client player's connection events; LoggingOut is posted when the client leaves a world.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.neoforged.bus.api.Event;
import org.jetbrains.annotations.Nullable;

public abstract class ClientPlayerNetworkEvent extends Event {
    @Nullable
    private final LocalPlayer player;

    /**
     * Keeps only the player; NeoForge also stores the game mode and connection and returns them
     * from their own getters.
     */
    protected ClientPlayerNetworkEvent(@Nullable MultiPlayerGameMode multiPlayerGameMode, @Nullable LocalPlayer player,
            @Nullable Connection connection) {
        this.player = player;
    }

    @Nullable
    public LocalPlayer getPlayer() {
        return player;
    }

    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut(@Nullable MultiPlayerGameMode multiPlayerGameMode, @Nullable LocalPlayer player, @Nullable Connection connection) {
            super(multiPlayerGameMode, player, connection);
        }
    }
}
