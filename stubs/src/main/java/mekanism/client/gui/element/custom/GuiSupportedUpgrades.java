// Stand-in for Mekanism's GuiSupportedUpgrades: the strip listing which upgrades a machine accepts.
package mekanism.client.gui.element.custom;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;
import mekanism.api.Upgrade;
import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.GuiElement;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class GuiSupportedUpgrades extends GuiElement {

    private final Set<Upgrade> supportedUpgrades;

    public GuiSupportedUpgrades(IGuiWrapper gui, int x, int y, Set<Upgrade> supportedUpgrades) {
        super(gui, x, y, 125, 14);
        this.supportedUpgrades = supportedUpgrades.isEmpty() ? EnumSet.noneOf(Upgrade.class) : EnumSet.copyOf(supportedUpgrades);
        this.active = false;
    }

    /** Draws "Supported: speed, energy" in place of the upgrade icons. */
    @Override
    public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        super.renderForeground(guiGraphics, mouseX, mouseY);
        String names = supportedUpgrades.stream().map(upgrade -> upgrade.name().toLowerCase(Locale.ROOT)).collect(Collectors.joining(", "));
        guiGraphics.drawString(font(), Component.literal("Supported: " + names), relativeX + 2, relativeY + 3, subheadingTextColor(), false);
    }
}
