// Stand-in for Minecraft's EnumProperty: a block-state property over (some) constants of an enum.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.util.StringRepresentable;

public class EnumProperty<T extends Enum<T> & StringRepresentable> extends Property<T> {
    private final List<T> values;
    private final Map<String, T> names = new HashMap<>();

    protected EnumProperty(String name, Class<T> clazz, Collection<T> values) {
        super(name, clazz);
        this.values = Collections.unmodifiableList(new ArrayList<>(values));
        for (T value : values) {
            // A repeated serialized name silently replaces the earlier entry here, whereas
            // Minecraft's EnumProperty throws.
            names.put(value.getSerializedName(), value);
        }
    }

    @Override
    public Collection<T> getPossibleValues() {
        return values;
    }

    @Override
    public String getName(T value) {
        return value.getSerializedName();
    }

    @Override
    public Optional<T> getValue(String name) {
        return Optional.ofNullable(names.get(name));
    }
}
