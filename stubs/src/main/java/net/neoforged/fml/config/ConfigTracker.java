// Stand-in for FML's ConfigTracker: keeps every registered ModConfig and loads, corrects, saves and reloads their TOML files.
package net.neoforged.fml.config;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.config.ModConfigEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ConfigTracker {
    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigTracker.class);
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    /** Registered configs by type, in registration order. */
    public final EnumMap<ModConfig.Type, Set<ModConfig>> configSets = new EnumMap<>(ModConfig.Type.class);
    private final Map<String, ModConfig> fileMap = new HashMap<>();
    /** File text as last read or written, to tell whether a file changed since. */
    private final Map<ModConfig, String> lastText = new HashMap<>();

    private ConfigTracker() {
        for (ModConfig.Type type : ModConfig.Type.values()) configSets.put(type, new LinkedHashSet<>());
    }

    public ModConfig registerConfig(ModConfig.Type type, IConfigSpec spec, ModContainer container, String fileName) {
        ModConfig config = new ModConfig(type, spec, container, fileName);
        synchronized (this) {
            if (fileMap.containsKey(fileName)) {
                throw new IllegalStateException("Config file " + fileName + " is already registered by mod "
                        + fileMap.get(fileName).getModId());
            }
            fileMap.put(fileName, config);
            configSets.get(type).add(config);
        }
        return config;
    }

    /**
     * Loads every config of the type from configDir: writes the defaults if the file is absent,
     * reads it, corrects missing, wrongly typed or out-of-range entries (saving the corrected file)
     * and posts ModConfigEvent.Loading on the owning mod's bus.
     */
    public void loadConfigs(ModConfig.Type type, Path configDir) {
        for (ModConfig config : configSets.get(type)) {
            Path path = configDir.resolve(config.getFileName());
            CommentedConfig data = readAndCorrect(config, path);
            config.setLoaded(data, path);
            config.getContainer().getEventBus().post(new ModConfigEvent.Loading(config));
        }
    }

    /**
     * Re-reads every loaded config of the type whose file text changed since it was last read or
     * written; corrects and saves it as on load and posts ModConfigEvent.Reloading.
     */
    public void reloadConfigs(ModConfig.Type type, Path configDir) {
        for (ModConfig config : configSets.get(type)) {
            if (config.getLoadedConfig() == null) continue;
            Path path = configDir.resolve(config.getFileName());
            String text = readText(path);
            if (text != null && text.equals(lastText.get(config))) continue;
            CommentedConfig data = readAndCorrect(config, path);
            config.setLoaded(data, path);
            config.getContainer().getEventBus().post(new ModConfigEvent.Reloading(config));
        }
    }

    private CommentedConfig readAndCorrect(ModConfig config, Path path) {
        IConfigSpec spec = config.getSpec();
        String text = readText(path);
        UnmodifiableConfig read = null;
        if (text != null) {
            try {
                read = new TomlParser().parse(new StringReader(text));
            } catch (ParsingException e) {
                LOGGER.warn("Config file {} could not be parsed, replacing it with defaults: {}", path, e.getMessage());
            }
        }
        UnmodifiableConfig source = read != null ? read : TomlFormat.newConfig();
        CommentedConfig corrected = spec.correct(source);
        if (read == null || !spec.isCorrect(read)) {
            if (read != null) LOGGER.warn("Config file {} had missing or invalid entries; corrected and saved", path);
            text = write(corrected, path);
        }
        lastText.put(config, text);
        return corrected;
    }

    private static String readText(Path path) {
        if (!Files.isRegularFile(path)) return null;
        try {
            return Files.readString(path, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read config file " + path, e);
        }
    }

    private static String write(CommentedConfig config, Path path) {
        StringWriter out = new StringWriter();
        new TomlWriter().write(config, out);
        String text = out.toString();
        try {
            if (path.getParent() != null) Files.createDirectories(path.getParent());
            Files.writeString(path, text, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot write config file " + path, e);
        }
        return text;
    }
}
