// Stand-in for Minecraft's Language: the current translation table. By default every key answers itself;
// a loader can inject a table read from assets/<namespace>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public abstract class Language {
    public static final String DEFAULT = "en_us";

    /**
     * Starts from an empty table, so until inject is called every getOrDefault(key) answers the
     * key itself; Minecraft's Language starts from the game's own en_us table instead.
     */
    private static volatile Language instance = fromMap(Map.of());

    public abstract String getOrDefault(String key, String fallback);

    public abstract boolean has(String key);

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public static Language getInstance() {
        return instance;
    }

    public static void inject(Language language) {
        instance = language;
    }

    /** A language answering from the map (missing keys answer the fallback). */
    public static Language fromMap(Map<String, String> translations) {
        Map<String, String> table = Collections.unmodifiableMap(new LinkedHashMap<>(translations));
        return new Language() {
            @Override
            public String getOrDefault(String key, String fallback) {
                return table.getOrDefault(key, fallback);
            }

            @Override
            public boolean has(String key) {
                return table.containsKey(key);
            }
        };
    }

    /** Reads assets/<namespace>/lang/en_us.json of each namespace from every classpath entry that has it. */
    public static Language loadDefault(ClassLoader loader, Iterable<String> namespaces) {
        Map<String, String> translations = new LinkedHashMap<>();
        for (String namespace : namespaces) {
            try {
                for (URL url : Collections.list(loader.getResources("assets/" + namespace + "/lang/" + DEFAULT + ".json"))) {
                    try (InputStream in = url.openStream()) {
                        loadFromJson(in, translations::put);
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Could not read the " + namespace + " language file", e);
            }
        }
        return fromMap(translations);
    }

    public static void loadFromJson(InputStream input, BiConsumer<String, String> output) {
        // Copies each JSON string value as it is; Minecraft's loadFromJson also rewrites %d and %f
        // format specifiers to %s, which this stub does not do.
        JsonObject json = JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            output.accept(entry.getKey(), entry.getValue().getAsString());
        }
    }
}
