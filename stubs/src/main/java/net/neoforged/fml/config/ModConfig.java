// Stand-in for FML's ModConfig: one config file of a mod (type, spec, file name) and its loaded data.
package net.neoforged.fml.config;

import java.nio.file.Path;

import com.electronwill.nightconfig.core.CommentedConfig;

import net.neoforged.fml.ModContainer;

import org.jetbrains.annotations.Nullable;

public final class ModConfig {
    private final Type type;
    private final IConfigSpec spec;
    private final ModContainer container;
    private final String fileName;
    @Nullable
    private CommentedConfig data;
    @Nullable
    private Path fullPath;

    public ModConfig(Type type, IConfigSpec spec, ModContainer container, String fileName) {
        this.type = type;
        this.spec = spec;
        this.container = container;
        this.fileName = fileName;
    }

    public Type getType() {
        return type;
    }

    public IConfigSpec getSpec() {
        return spec;
    }

    public String getModId() {
        return container.getModId();
    }

    public ModContainer getContainer() {
        return container;
    }

    public String getFileName() {
        return fileName;
    }

    /** The file the config was last loaded from, or null before loading. */
    @Nullable
    public Path getFullPath() {
        return fullPath;
    }

    /** The corrected data currently bound to the spec, or null before loading. */
    @Nullable
    public CommentedConfig getLoadedConfig() {
        return data;
    }

    void setLoaded(@Nullable CommentedConfig data, @Nullable Path fullPath) {
        this.data = data;
        this.fullPath = fullPath;
        spec.acceptConfig(data);
    }

    public enum Type {
        COMMON,
        CLIENT,
        SERVER,
        STARTUP;
    }
}
