// Stand-in for NeoForge's ModelData: an immutable map of model properties a block entity hands to its model.
package net.neoforged.neoforge.client.model.data;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * Has no builder or derive(); NeoForge's ModelData builds data with several properties through
 * ModelData.builder().
 */
public final class ModelData {
    public static final ModelData EMPTY = new ModelData(Map.of());

    private final Map<ModelProperty<?>, Object> properties;

    private ModelData(Map<ModelProperty<?>, Object> properties) {
        this.properties = properties;
    }

    public static <P> ModelData of(ModelProperty<P> property, P value) {
        Map<ModelProperty<?>, Object> map = new IdentityHashMap<>();
        map.put(property, value);
        return new ModelData(Collections.unmodifiableMap(map));
    }

    public Set<ModelProperty<?>> getProperties() {
        return properties.keySet();
    }

    public boolean has(ModelProperty<?> property) {
        return properties.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T get(ModelProperty<T> property) {
        return (T) properties.get(property);
    }
}
