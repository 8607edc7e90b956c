// Stand-in for Mekanism's TextUtils: number formatting for tooltips and screens.
package mekanism.common.util.text;

import java.util.Locale;
import net.minecraft.network.chat.Component;

public final class TextUtils {

    private TextUtils() {
    }

    /** The count with thousands separators, e.g. 1234567 gives "1,234,567". */
    public static Component format(long count) {
        return Component.literal(String.format(Locale.ROOT, "%,d", count));
    }
}
