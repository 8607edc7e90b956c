// Stand-in for FML's ModContainer: a loaded mod's id, its mod event bus, its configs and extension points.
package net.neoforged.fml;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {
    private final String modId;
    private final IEventBus eventBus;
    private final Map<Class<?>, Object> extensionPoints = new HashMap<>();

    public ModContainer(String modId, IEventBus modBus) {
        this.modId = modId;
        this.eventBus = modBus;
    }

    public String getModId() {
        return modId;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }

    /** Registers a config of the given type, stored in the config folder under fileName. */
    public void registerConfig(ModConfig.Type type, IConfigSpec spec, String fileName) {
        ConfigTracker.INSTANCE.registerConfig(type, spec, this, fileName);
    }

    public <T extends IExtensionPoint> void registerExtensionPoint(Class<T> point, T extension) {
        extensionPoints.put(point, extension);
    }

    public <T extends IExtensionPoint> Optional<T> getCustomExtension(Class<T> point) {
        return Optional.ofNullable(point.cast(extensionPoints.get(point)));
    }

    @Override
    public String toString() {
        return "ModContainer[" + modId + "]";
    }
}
