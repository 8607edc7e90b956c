// Stand-in for Mekanism's SelectedWindowData: which kind of GUI window is meant.
package mekanism.common.inventory.container;

public class SelectedWindowData {

    public final WindowType type;

    public SelectedWindowData(WindowType type) {
        this.type = type;
    }

    public enum WindowType {
        COLOR,
        CONFIRMATION,
        CRAFTING,
        MINER_FILTER,
        SIDE_CONFIG,
        SKIN_SELECT,
        TRANSPORTER_CONFIG,
        UPGRADE,
        UNSPECIFIED
    }
}
