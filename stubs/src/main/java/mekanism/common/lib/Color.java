// Stand-in for Mekanism's Color: an immutable RGBA colour with 0-255 channels.
package mekanism.common.lib;

public final class Color {

    private final int r;
    private final int g;
    private final int b;
    private final int a;

    private Color(int r, int g, int b, int a) {
        this.r = clamp(r);
        this.g = clamp(g);
        this.b = clamp(b);
        this.a = clamp(a);
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    /** Channels given as fractions 0..1. */
    public static Color rgbad(double r, double g, double b, double a) {
        return new Color((int) Math.round(r * 255), (int) Math.round(g * 255), (int) Math.round(b * 255), (int) Math.round(a * 255));
    }

    public static Color rgb(int rgb) {
        return new Color((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF, 255);
    }

    public int r() {
        return r;
    }

    public int g() {
        return g;
    }

    public int b() {
        return b;
    }

    public int a() {
        return a;
    }

    public int rgb() {
        return (r << 16) | (g << 8) | b;
    }

    public int argb() {
        return (a << 24) | rgb();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Color other && other.r == r && other.g == g && other.b == b && other.a == a;
    }

    @Override
    public int hashCode() {
        return argb();
    }

    @Override
    public String toString() {
        return "Color[r=" + r + ", g=" + g + ", b=" + b + ", a=" + a + "]";
    }
}
