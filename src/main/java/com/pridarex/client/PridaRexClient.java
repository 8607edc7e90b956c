/*
 * Registers NeoForge's generic ConfigurationScreen as this mod's config screen, loading only on
 * the client dist, so the screen is built from the mod's registered configs.
 */
package com.pridarex.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/** Client-side Mod wiring: in-game configuration screen registration. */
@Mod(value = "pridarex", dist = Dist.CLIENT)
public final class PridaRexClient {
  public PridaRexClient(ModContainer container) {
    container.registerExtensionPoint(
        IConfigScreenFactory.class, (modContainer, parent) -> new ConfigurationScreen(modContainer, parent));
  }
}
