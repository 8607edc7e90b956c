package com.pridarex;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import standin.Launcher;

/**
 * Starts the mod once for all tests, as the stand-in host does, with its config in a fresh folder,
 * and gives tests a world: a fresh level, a player in it, placing and using blocks, ticking, and
 * the client's screens (opening one by using a block, rendering it).
 */
final class TestGame {
    /** A spot near the players that {@link #player} makes (menus close beyond 8 blocks). */
    static final BlockPos POS = new BlockPos(0, 64, 0);

    private TestGame() {
    }

    static Launcher start() {
        try {
            return Launcher.get() != null ? Launcher.get() : Launcher.start(Files.createTempDirectory("pridarex-config"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static Path configFile() {
        return start().configFile();
    }

    /** A fresh, empty server level with the launcher's recipes and registries. */
    static ServerLevel level() {
        Launcher game = start();
        return new ServerLevel(game.recipeManager(), game.registryAccess());
    }

    /** A survival player in the level, standing just above {@link #POS}, facing south. */
    static ServerPlayer player(ServerLevel level) {
        ServerPlayer player = new ServerPlayer(level, "Tester");
        player.setPos(0.5, 65.0, 0.5);
        level.addNewPlayer(player);
        return player;
    }

    /** The player places the block at pos as the game does (its block item used on that spot); answers the placed state. */
    static BlockState place(ServerPlayer player, Block block, BlockPos pos) {
        ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
        use(player, pos, new ItemStack(block), false);
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        return player.level().getBlockState(pos);
    }

    /**
     * The player right-clicks the top face of pos holding the stack in the main hand, sneaking or
     * not, routed as the game does (block, then item on the block, then the item in the air when
     * nothing took the click). The stack stays in the player's hand.
     */
    static InteractionResult use(ServerPlayer player, BlockPos pos, ItemStack stack, boolean sneaking) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.setShiftKeyDown(sneaking);
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5), Direction.UP, pos, false);
        InteractionResult result = player.gameMode.useItemOn(player, player.level(), stack, InteractionHand.MAIN_HAND, hit);
        if (!result.consumesAction() && result != InteractionResult.FAIL && !stack.isEmpty()) {
            result = player.gameMode.useItem(player, player.level(), stack, InteractionHand.MAIN_HAND);
        }
        player.setShiftKeyDown(false);
        return result;
    }

    /** The player uses the block at pos with an empty main hand; answers the screen the client then shows (null if none). */
    static Screen openScreen(ServerPlayer player, BlockPos pos) {
        use(player, pos, ItemStack.EMPTY, false);
        return Minecraft.getInstance().screen;
    }

    /** Renders the screen with the mouse at (mouseX, mouseY); the answer records the text and items drawn. */
    static GuiGraphics render(Screen screen, int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics(Minecraft.getInstance());
        screen.render(graphics, mouseX, mouseY, 0.0F);
        return graphics;
    }

    /** Runs n game ticks: block entity tickers, then the players (their open menus send changes). */
    static void tick(Level level, int n) {
        for (int i = 0; i < n; i++) {
            level.tick();
        }
    }
}
