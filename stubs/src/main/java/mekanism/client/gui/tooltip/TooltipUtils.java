// Stand-in for Mekanism's TooltipUtils: builds one vanilla Tooltip from several lines (joined by newlines).
package mekanism.client.gui.tooltip;

import java.util.List;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import org.jetbrains.annotations.Nullable;

public final class TooltipUtils {

    private TooltipUtils() {
    }

    @Nullable
    public static Tooltip create(Component... components) {
        return create(List.of(components));
    }

    /** Null for no lines; otherwise a tooltip whose message is the lines joined with "\n". */
    @Nullable
    public static Tooltip create(List<Component> components) {
        if (components.isEmpty()) {
            return null;
        }
        MutableComponent message = Component.empty();
        for (int i = 0; i < components.size(); i++) {
            if (i > 0) {
                message.append("\n");
            }
            message.append(components.get(i));
        }
        return Tooltip.create(message);
    }
}
