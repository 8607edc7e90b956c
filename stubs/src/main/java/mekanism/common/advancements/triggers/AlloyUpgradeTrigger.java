// Stand-in for Mekanism's AlloyUpgradeTrigger: counts, per player, how often an alloy upgrade was triggered.
package mekanism.common.advancements.triggers;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.server.level.ServerPlayer;

public class AlloyUpgradeTrigger {

    private final Map<ServerPlayer, Integer> triggered = new WeakHashMap<>();

    public void trigger(ServerPlayer player) {
        triggered.merge(player, 1, Integer::sum);
    }

    public int timesTriggered(ServerPlayer player) {
        return triggered.getOrDefault(player, 0);
    }
}
