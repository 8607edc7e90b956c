// Stand-in for Mekanism's AlloyUpgradeTrigger: fired when a player upgrades a transmitter with an alloy (no advancements here, so it does nothing).
package mekanism.common.advancements.triggers;

import net.minecraft.server.level.ServerPlayer;

public class AlloyUpgradeTrigger {

    public void trigger(ServerPlayer player) {
    }
}
