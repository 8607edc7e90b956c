// Stand-in for Mekanism's IBlockSecurityUtils: access checks for secured blocks (no block here has an owner).
package mekanism.api.security;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public interface IBlockSecurityUtils {
    IBlockSecurityUtils INSTANCE = new IBlockSecurityUtils() {
    };

    /**
     * Whether the player may use the block at pos, telling the player when not. Without a
     * security system every block is public, so access is always granted.
     */
    default boolean canAccessOrDisplayError(Player player, Level level, BlockPos pos) {
        return true;
    }
}
