// Stand-in for Minecraft's client: the one game instance with its player, level, game mode, screen and font (nothing is drawn).
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.util.profiling.InactiveProfiler;
import net.minecraft.util.profiling.ProfilerFiller;
import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static Minecraft instance;

    public final Font font = new Font();
    @Nullable
    public ClientLevel level;
    @Nullable
    public LocalPlayer player;
    @Nullable
    public MultiPlayerGameMode gameMode;
    @Nullable
    public Screen screen;
    private final Window window = new Window();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher;

    private Minecraft() {
        blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    }

    public static Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    /** Replaces the open screen: the old one is told it was removed, the new one is initialised at the window's GUI size. */
    public void setScreen(@Nullable Screen newScreen) {
        Screen old = screen;
        if (old != null && old != newScreen) {
            old.removed();
        }
        screen = newScreen;
        if (newScreen != null) {
            newScreen.added();
            newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public ProfilerFiller getProfiler() {
        return InactiveProfiler.INSTANCE;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }
}
