/*
 * Gives the chemical tank GUI a gas mode button that reads its mode from the menu and sends clicks
 * to the server as menu button ids.
 */
package com.pridarex.quantumtier.client;

import com.pridarex.quantumtier.menu.QuantumStorageMenu;

import mekanism.client.gui.IGuiWrapper;
import mekanism.client.gui.element.button.GuiGasMode;

import net.minecraft.client.Minecraft;

public final class QuantumGasModeButton extends GuiGasMode {

    private final QuantumStorageMenu menu;

    public QuantumGasModeButton(IGuiWrapper gui, QuantumStorageMenu menu) {
        // Placed at 159, 72; the shown mode is pulled from the menu each time through the
        // supplier.
        super(gui, 159, 72, true, menu::chemicalGasMode, menu.storagePos(), 0);
        this.menu = menu;
    }

    @Override
    public void onClick(double mouseX, double mouseY, int button) {
        Minecraft minecraft = Minecraft.getInstance();
        // With no active game mode the click is dropped.
        if (minecraft.gameMode != null) {
            // Menu button ids for the gas mode: 132 on left click, 133 on right click
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId,
                    button == 0 ? 132 : 133);
        }
    }

    @Override
    public boolean isValidClickButton(int button) {
        // Restricting clicks to left and right keeps any other button from sending id 133.
        return button == 0 || button == 1;
    }
}
