// Stand-in for AE2's IActionSource: who asks for a storage operation (a player, or nobody in particular).
package appeng.api.networking.security;

import java.util.Optional;

import net.minecraft.world.entity.player.Player;

public interface IActionSource {
    Optional<Player> player();

    static IActionSource empty() {
        return Optional::empty;
    }
}
