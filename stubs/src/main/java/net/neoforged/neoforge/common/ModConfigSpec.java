// Stand-in for NeoForge's ModConfigSpec: a typed, commented, range-checked config layout backed by night-config data.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BooleanSupplier;
import java.util.function.DoubleSupplier;
import java.util.function.IntSupplier;
import java.util.function.LongSupplier;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.neoforged.fml.config.IConfigSpec;

import org.jetbrains.annotations.Nullable;

/**
 * Defines only boolean, int, long and double entries; NeoForge's ModConfigSpec also defines
 * strings, enums and lists.
 */
public final class ModConfigSpec implements IConfigSpec {
    /** Every entry, keyed by its dotted path, in definition order. */
    private final Map<List<String>, ValueSpec> entries;
    @Nullable
    private volatile UnmodifiableConfig loaded;

    private ModConfigSpec(Map<List<String>, ValueSpec> entries) {
        this.entries = Collections.unmodifiableMap(entries);
    }

    @Override
    public boolean isEmpty() {
        return entries.isEmpty();
    }

    @Override
    public boolean isCorrect(UnmodifiableConfig config) {
        return flatten(config).size() == entries.size()
                && entries.entrySet().stream().allMatch(e -> e.getValue().isValid(config.get(e.getKey())));
    }

    @Override
    public CommentedConfig correct(UnmodifiableConfig config) {
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (Map.Entry<List<String>, ValueSpec> e : entries.entrySet()) {
            ValueSpec spec = e.getValue();
            Object raw = config.get(e.getKey());
            out.set(e.getKey(), spec.correct(raw));
            out.setComment(e.getKey(), spec.fileComment());
        }
        return out;
    }

    @Override
    public void acceptConfig(@Nullable UnmodifiableConfig config) {
        this.loaded = config;
    }

    private static Map<String, Object> flatten(UnmodifiableConfig config) {
        Map<String, Object> flat = new LinkedHashMap<>();
        flattenInto("", config, flat);
        return flat;
    }

    private static void flattenInto(String prefix, UnmodifiableConfig config, Map<String, Object> flat) {
        for (UnmodifiableConfig.Entry entry : config.entrySet()) {
            Object value = entry.getValue();
            String key = prefix + entry.getKey();
            if (value instanceof UnmodifiableConfig sub) flattenInto(key + ".", sub, flat);
            else flat.put(key, value);
        }
    }

    /** What a path holds and which values it accepts. */
    private static final class ValueSpec {
        private final String comment;
        private final Object defaultValue;
        private final Class<?> type;
        @Nullable
        private final Comparable<?> min;
        @Nullable
        private final Comparable<?> max;

        private ValueSpec(String comment, Object defaultValue, Class<?> type, @Nullable Comparable<?> min,
                @Nullable Comparable<?> max) {
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.type = type;
            this.min = min;
            this.max = max;
        }

        /** The value converted to this entry's type, or null if it has another type. */
        @Nullable
        private Object convert(@Nullable Object raw) {
            if (raw == null) return null;
            if (type == Boolean.class) return raw instanceof Boolean ? raw : null;
            if (type == Integer.class) {
                if (raw instanceof Integer) return raw;
                if (raw instanceof Long l && l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) return l.intValue();
                return null;
            }
            if (type == Long.class) return raw instanceof Integer || raw instanceof Long ? ((Number) raw).longValue() : null;
            if (type == Double.class) return raw instanceof Number n ? n.doubleValue() : null;
            return type.isInstance(raw) ? raw : null;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        private boolean inRange(Object value) {
            Comparable c = (Comparable) value;
            return (min == null || c.compareTo(min) >= 0) && (max == null || c.compareTo(max) <= 0);
        }

        /** Valid: present, of the right type (or convertible to it) and in range. */
        private boolean isValid(@Nullable Object raw) {
            Object value = convert(raw);
            return value != null && inRange(value);
        }

        /** The value if it is valid; the default if it is missing, wrongly typed or out of range. */
        private Object correct(@Nullable Object raw) {
            return isValid(raw) ? convert(raw) : defaultValue;
        }

        private String fileComment() {
            StringBuilder sb = new StringBuilder();
            if (!comment.isEmpty()) sb.append(comment).append('\n');
            sb.append(" Default: ").append(defaultValue);
            if (min != null) sb.append('\n').append(" Range: ").append(min).append(" ~ ").append(max);
            return sb.toString();
        }
    }

    public static class Builder {
        private final Map<List<String>, ValueSpec> entries = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment = "";

        /** Sets the comment of the next entry; several lines may be passed. */
        public Builder comment(String... comment) {
            this.comment = String.join("\n", comment);
            return this;
        }

        /**
         * Marks the next entry as needing a world restart. Only the config screen uses this flag,
         * and there is none here, so values always apply when loaded.
         */
        public Builder worldRestart() {
            return this;
        }

        /** Opens a section: later entries go under it until the matching pop. */
        public Builder push(String path) {
            currentPath.addAll(Arrays.asList(path.split("\\.")));
            return this;
        }

        /** Closes the innermost section. */
        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) {
                throw new IllegalArgumentException("Attempted to pop " + count + " elements when we only had: " + currentPath);
            }
            for (int i = 0; i < count; i++) currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return register(new BooleanValue(this, fullPath(path), defaultValue), defaultValue, Boolean.class, null, null);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return register(new IntValue(this, fullPath(path), defaultValue), defaultValue, Integer.class, min, max);
        }

        public LongValue defineInRange(String path, long defaultValue, long min, long max) {
            return register(new LongValue(this, fullPath(path), defaultValue), defaultValue, Long.class, min, max);
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return register(new DoubleValue(this, fullPath(path), defaultValue), defaultValue, Double.class, min, max);
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(Arrays.asList(path.split("\\.")));
            return List.copyOf(full);
        }

        private <V extends ConfigValue<?>> V register(V value, Object defaultValue, Class<?> type,
                @Nullable Comparable<?> min, @Nullable Comparable<?> max) {
            if (min != null && max != null && ((Comparable<Object>) min).compareTo(max) > 0) {
                throw new IllegalArgumentException("Range min must be less than or equal to max for " + value.getPath());
            }
            if (entries.containsKey(value.getPath())) {
                throw new IllegalArgumentException("Duplicate config entry " + String.join(".", value.getPath()));
            }
            entries.put(value.getPath(), new ValueSpec(comment, defaultValue, type, min, max));
            values.add(value);
            comment = "";
            return value;
        }

        public ModConfigSpec build() {
            if (!currentPath.isEmpty()) {
                throw new IllegalStateException("Missing pop() for sections " + currentPath);
            }
            ModConfigSpec spec = new ModConfigSpec(new LinkedHashMap<>(entries));
            for (ConfigValue<?> value : values) value.spec = spec;
            return spec;
        }
    }

    /** A handle for one entry; get() answers the loaded value, or the default before loading. */
    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        @Nullable
        private ModConfigSpec spec;

        ConfigValue(Builder parent, List<String> path, T defaultValue) {
            this.path = path;
            this.defaultValue = Objects.requireNonNull(defaultValue);
        }

        public List<String> getPath() {
            return path;
        }

        /**
         * Falls back to the default when no spec is built or no config is loaded, whereas
         * NeoForge's ConfigValue.get() throws an IllegalStateException in those cases.
         */
        @Override
        public T get() {
            UnmodifiableConfig data = spec == null ? null : spec.loaded;
            if (data == null) return defaultValue;
            Object raw = data.get(path);
            return raw == null ? defaultValue : convert(raw);
        }

        @SuppressWarnings("unchecked")
        protected T convert(Object raw) {
            return (T) raw;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> implements BooleanSupplier {
        BooleanValue(Builder parent, List<String> path, boolean defaultValue) {
            super(parent, path, defaultValue);
        }

        @Override
        public boolean getAsBoolean() {
            return get();
        }
    }

    public static class IntValue extends ConfigValue<Integer> implements IntSupplier {
        IntValue(Builder parent, List<String> path, int defaultValue) {
            super(parent, path, defaultValue);
        }

        @Override
        protected Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }

        @Override
        public int getAsInt() {
            return get();
        }
    }

    public static class LongValue extends ConfigValue<Long> implements LongSupplier {
        LongValue(Builder parent, List<String> path, long defaultValue) {
            super(parent, path, defaultValue);
        }

        @Override
        protected Long convert(Object raw) {
            return ((Number) raw).longValue();
        }

        @Override
        public long getAsLong() {
            return get();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> implements DoubleSupplier {
        DoubleValue(Builder parent, List<String> path, double defaultValue) {
            super(parent, path, defaultValue);
        }

        @Override
        protected Double convert(Object raw) {
            return ((Number) raw).doubleValue();
        }

        @Override
        public double getAsDouble() {
            return get();
        }
    }
}
