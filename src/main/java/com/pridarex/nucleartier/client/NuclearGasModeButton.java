/*
 * A gas mode button for the chemical tank screen that reads its mode from the menu. Left and right
 * clicks send menu button ids 132 and 133 instead of using the base class click handling.
 */
package com.pridarex.nucleartier.client;

import com.pridarex.nucleartier.menu.NuclearStorageMenu;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.button.GuiGasMode;

import net.minecraft.client.Minecraft;

public final class NuclearGasModeButton extends GuiGasMode {

    private final NuclearStorageMenu menu;

    public NuclearGasModeButton(IGuiWrapper gui, NuclearStorageMenu menu) {
        // The menu is kept in a field because onClick needs its containerId.
        super(gui, 159, 72, true, menu::chemicalGasMode, menu.storagePos(), 0);
        this.menu = menu;
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.gameMode != null) {
            // Menu button ids 132/133 cycle the gas mode for left/right click
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, button == 0 ? 132 : 133);
        }
    }

    @Override
    public boolean isValidClickButton(int button) {
        // Middle and other mouse buttons are ignored.
        return button == 0 || button == 1;
    }
}
