// Stand-in for Minecraft's Property: a named block-state property with a fixed, ordered set of values.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final Class<T> clazz;
    private final String name;

    protected Property(String name, Class<T> clazz) {
        this.clazz = clazz;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Class<T> getValueClass() {
        return clazz;
    }

    /** The values in their cycling order. */
    public abstract Collection<T> getPossibleValues();

    public abstract String getName(T value);

    public abstract Optional<T> getValue(String name);

    @Override
    public boolean equals(Object other) {
        // Compares the possible values here in the base class; in Minecraft the base compares only
        // class and name, and each subclass adds its values.
        return this == other || other instanceof Property<?> property && clazz.equals(property.clazz)
                && name.equals(property.name) && getPossibleValues().equals(property.getPossibleValues());
    }

    @Override
    public int hashCode() {
        return 31 * (31 * clazz.hashCode() + name.hashCode()) + getPossibleValues().hashCode();
    }

    @Override
    public String toString() {
        return "Property{name=" + name + ", clazz=" + clazz + ", values=" + getPossibleValues() + "}";
    }
}
