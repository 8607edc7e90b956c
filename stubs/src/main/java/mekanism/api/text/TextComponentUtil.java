// Stand-in for Mekanism's TextComponentUtil: builds translated components from mixed arguments and colours them.
package mekanism.api.text;

import mekanism.api.chemical.Chemical;
import mekanism.api.chemical.ChemicalStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.item.ItemStack;

public final class TextComponentUtil {
    private TextComponentUtil() {
    }

    public static MutableComponent color(MutableComponent component, int rgb) {
        return color(component, TextColor.fromRgb(rgb));
    }

    public static MutableComponent color(MutableComponent component, TextColor color) {
        return component.withStyle(style -> style.withColor(color));
    }

    public static MutableComponent translate(String key, Object... args) {
        return Component.translatable(key, args);
    }

    /**
     * Translates {@code key} after turning each argument into a component: an EnumColor or
     * TextColor argument is not passed on but colours the next argument; components, stacks,
     * chemicals and keyed objects become their text; anything else its string form.
     */
    public static MutableComponent smartTranslate(String key, Object... components) {
        if (components.length == 0) {
            return translate(key);
        }
        java.util.List<Object> args = new java.util.ArrayList<>();
        TextColor cachedColor = null;
        for (Object component : components) {
            if (component instanceof EnumColor enumColor) {
                cachedColor = enumColor.getColor();
                continue;
            } else if (component instanceof TextColor textColor) {
                cachedColor = textColor;
                continue;
            }
            if (component == null) {
                args.add(null);
                cachedColor = null;
                continue;
            }
            MutableComponent current = toComponent(component);
            if (cachedColor != null) {
                current = color(current, cachedColor);
                cachedColor = null;
            }
            args.add(current);
        }
        return translate(key, args.toArray());
    }

    private static MutableComponent toComponent(Object component) {
        if (component instanceof IHasTextComponent hasText) {
            return hasText.getTextComponent().copy();
        } else if (component instanceof IHasTranslationKey hasKey) {
            return translate(hasKey.getTranslationKey());
        } else if (component instanceof Component text) {
            return text.copy();
        } else if (component instanceof ItemStack stack) {
            return stack.getHoverName().copy();
        } else if (component instanceof ChemicalStack stack) {
            return stack.getTextComponent().copy();
        } else if (component instanceof Chemical chemical) {
            return chemical.getTextComponent().copy();
        }
        // Types the stub does not check for, such as Block, Item or FluidStack, end up here as
        // their plain string form, whereas Mekanism turns them into their translated names.
        return Component.literal(component.toString());
    }
}
