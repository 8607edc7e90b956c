// Stand-in for Minecraft's ClientLevel: the client's view of the integrated server's level (block states, block entities and time are read from it).
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class ClientLevel extends Level {
    private final Level serverLevel;

    /** A client level that shows what the given server level holds (nothing is copied, so it is always in sync). */
    public ClientLevel(Level serverLevel) {
        super(true, serverLevel.registryAccess());
        this.serverLevel = serverLevel;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return serverLevel.getBlockState(pos);
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return serverLevel.getBlockEntity(pos);
    }

    @Override
    public long getGameTime() {
        return serverLevel.getGameTime();
    }

    @Override
    public RecipeManager getRecipeManager() {
        return serverLevel.getRecipeManager();
    }
}
