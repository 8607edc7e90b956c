// Stand-in for Mekanism's UnitDisplayUtils: number rounding and SI-prefixed unit display.
package mekanism.common.util;

public final class UnitDisplayUtils {

    private static final String[] PREFIXES = {"", "k", "M", "G", "T", "P", "E"};

    private UnitDisplayUtils() {
    }

    public static double roundDecimals(double d) {
        return roundDecimals(d, 2);
    }

    public static double roundDecimals(double d, int decimals) {
        double factor = Math.pow(10, decimals);
        return Math.round(d * factor) / factor;
    }

    /** For example 1500 and "J" give "1.50 kJ"; values below 1000 are shown whole: "999 J". */
    public static String getDisplayShort(long value, String unit) {
        if (Math.abs(value) < 1000) {
            return value + " " + unit;
        }
        double scaled = value;
        int prefix = 0;
        while (Math.abs(scaled) >= 1000 && prefix < PREFIXES.length - 1) {
            scaled /= 1000;
            prefix++;
        }
        return String.format(java.util.Locale.ROOT, "%.2f %s%s", scaled, PREFIXES[prefix], unit);
    }
}
