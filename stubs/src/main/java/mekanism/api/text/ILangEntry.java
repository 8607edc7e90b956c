// Stand-in for Mekanism's ILangEntry: a translation key that builds (coloured) translated components.
package mekanism.api.text;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;

public interface ILangEntry extends IHasTranslationKey {

    /** Translates this key; colours among the arguments colour the argument that follows them. */
    default MutableComponent translate(Object... args) {
        return TextComponentUtil.smartTranslate(getTranslationKey(), args);
    }

    default MutableComponent translateColored(EnumColor color, Object... args) {
        return translateColored(color.getColor(), args);
    }

    default MutableComponent translateColored(TextColor color, Object... args) {
        return TextComponentUtil.color(translate(args), color);
    }
}
