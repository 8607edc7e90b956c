// Stand-in for Mekanism's SpecialColors: the GUI colours (text and side tabs) from Mekanism's gui_objects colour atlas, with fixed defaults.
package mekanism.client;

import mekanism.client.render.lib.ColorAtlas;
import mekanism.client.render.lib.ColorAtlas.ColorRegistryObject;

public final class SpecialColors {
    public static final ColorAtlas GUI_OBJECTS = new ColorAtlas("gui_objects");

    public static final ColorRegistryObject TEXT_TITLE = GUI_OBJECTS.register(0x202020);
    public static final ColorRegistryObject TEXT_HEADING = GUI_OBJECTS.register(0x202020);
    public static final ColorRegistryObject TEXT_SUBHEADING = GUI_OBJECTS.register(0x404040);
    public static final ColorRegistryObject TEXT_SCREEN = GUI_OBJECTS.register(0x3CFE9A);

    public static final ColorRegistryObject TAB_UPGRADE = GUI_OBJECTS.register(0x0E9E50);
    public static final ColorRegistryObject TAB_REDSTONE_CONTROL = GUI_OBJECTS.register(0xB12626);
    public static final ColorRegistryObject TAB_CONFIGURATION = GUI_OBJECTS.register(0x417AC7);
    public static final ColorRegistryObject TAB_CONTAINER_EDIT_MODE = GUI_OBJECTS.register(0x2C7BCB);
    public static final ColorRegistryObject TAB_FACTORY_SORT = GUI_OBJECTS.register(0xAB7E22);
    public static final ColorRegistryObject TAB_ARMOR_SLOTS = GUI_OBJECTS.register(0x8A8A8A);

    private SpecialColors() {
    }
}
