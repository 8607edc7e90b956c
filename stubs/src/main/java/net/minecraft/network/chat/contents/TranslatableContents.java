// Stand-in for Minecraft's TranslatableContents: a translation key with arguments, resolved through Language.
package net.minecraft.network.chat.contents;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TranslatableContents implements ComponentContents {
    private static final Object[] NO_ARGS = new Object[0];
    /**
     * Minecraft's pattern takes only an optional n$ and then one letter or %, and any conversion
     * other than s, including %d, flags or widths, makes it show the translated text unformatted;
     * this stub formats them through String.format instead.
     */
    private static final Pattern FORMAT_PATTERN = Pattern.compile("%(?:(\\d+)\\$)?([-#+ 0,(]*\\d*(?:\\.\\d+)?)([A-Za-z%])");

    private final String key;
    @Nullable
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, @Nullable String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args == null ? NO_ARGS : args;
    }

    public String getKey() {
        return key;
    }

    public Object[] getArgs() {
        return args;
    }

    /**
     * The translated text with %s, %d and %n$s replaced by the arguments (components by their
     * text). A reference to a missing argument leaves the translated text unformatted.
     */
    @Override
    public String getString() {
        String format = Language.getInstance().getOrDefault(key, fallback != null ? fallback : key);
        StringBuilder out = new StringBuilder();
        Matcher matcher = FORMAT_PATTERN.matcher(format);
        int next = 0;
        int last = 0;
        while (matcher.find()) {
            out.append(format, last, matcher.start());
            last = matcher.end();
            String conversion = matcher.group(3);
            if (conversion.equals("%")) {
                out.append('%');
                continue;
            }
            int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
            if (index < 0 || index >= args.length) {
                return format;
            }
            out.append(formatArg(args[index], matcher.group(2), conversion));
        }
        out.append(format.substring(last));
        return out.toString();
    }

    private static String formatArg(Object arg, String flags, String conversion) {
        String plain = arg instanceof Component component ? component.getString() : String.valueOf(arg);
        if (flags.isEmpty() && (conversion.equals("s") || conversion.equals("d"))) {
            return plain;
        }
        try {
            return String.format(Locale.ROOT, "%" + flags + conversion, arg instanceof Component ? plain : arg);
        } catch (IllegalFormatException e) {
            return plain;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents other && key.equals(other.key) && Objects.equals(fallback, other.fallback)
                && Arrays.equals(args, other.args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, fallback, Arrays.hashCode(args));
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
