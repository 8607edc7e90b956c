// Stand-in for NeoForge's ConfigurationScreen: the generic config screen of a mod; it shows its title and the mod's config files, and closing returns to the parent screen.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import org.jetbrains.annotations.Nullable;

/**
 * Only draws the title and the mod's config file names; NeoForge's ConfigurationScreen shows a
 * button for each config type that opens its values for editing.
 */
public class ConfigurationScreen extends Screen {
    protected final ModContainer mod;
    @Nullable
    private final Screen parent;

    public ConfigurationScreen(ModContainer mod, @Nullable Screen parent) {
        super(Component.translatable("neoforge.configuration.uitext.title", mod.getModId()));
        this.mod = mod;
        this.parent = parent;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawCenteredString(font, title, width / 2, 15, 0xFFFFFF);
        int y = 40;
        for (ModConfig.Type type : ModConfig.Type.values()) {
            for (ModConfig config : ConfigTracker.INSTANCE.configSets.getOrDefault(type, java.util.Set.of())) {
                if (config.getModId().equals(mod.getModId())) {
                    guiGraphics.drawCenteredString(font, config.getFileName(), width / 2, y, 0xFFFFFF);
                    y += font.lineHeight + 2;
                }
            }
        }
    }

    @Override
    public void onClose() {
        if (minecraft != null) {
            minecraft.setScreen(parent);
        }
    }
}
