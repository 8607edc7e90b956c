// Stand-in for Minecraft's StateDefinition: an owner's properties and every state they combine into.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Pattern;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S extends StateHolder<O, S>> {
    private static final Pattern NAME_PATTERN = Pattern.compile("^[a-z0-9_]+$");
    private final O owner;
    private final Map<String, Property<?>> propertiesByName;
    private final List<S> states;

    protected StateDefinition(Function<O, S> defaultStateGetter, O owner, Factory<O, S> factory, Map<String, Property<?>> propertiesByName) {
        this.owner = owner;
        // Properties keep the order they were added in, whereas Minecraft sorts them by name, so
        // the order of states and of properties in toString can differ. any() still gives each
        // property's first value.
        this.propertiesByName = Collections.unmodifiableMap(new LinkedHashMap<>(propertiesByName));
        List<Map<Property<?>, Comparable<?>>> combinations = new ArrayList<>();
        combinations.add(new LinkedHashMap<>());
        for (Property<?> property : this.propertiesByName.values()) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> partial : combinations) {
                for (Comparable<?> value : property.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> combined = new LinkedHashMap<>(partial);
                    combined.put(property, value);
                    next.add(combined);
                }
            }
            combinations = next;
        }
        Map<Map<Property<?>, Comparable<?>>, S> byValues = new LinkedHashMap<>();
        List<S> created = new ArrayList<>();
        for (Map<Property<?>, Comparable<?>> values : combinations) {
            S state = factory.create(owner, Collections.unmodifiableMap(values));
            byValues.put(values, state);
            created.add(state);
        }
        for (S state : created) {
            state.setAllStates(byValues);
        }
        this.states = Collections.unmodifiableList(created);
    }

    public S any() {
        return states.get(0);
    }

    @Override
    public String toString() {
        return "StateDefinition{block=" + owner + ", properties=" + propertiesByName.keySet() + "}";
    }

    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> add(Property<?>... toAdd) {
            for (Property<?> property : toAdd) {
                String name = property.getName();
                // Only the property name is checked; Minecraft also throws when any of the
                // property's value names fails this pattern.
                if (!NAME_PATTERN.matcher(name).matches()) {
                    throw new IllegalArgumentException(owner + " has invalidly named property: " + name);
                }
                if (property.getPossibleValues().size() <= 1) {
                    throw new IllegalArgumentException(owner + " attempted use property " + name + " with <= 1 possible values");
                }
                if (properties.containsKey(name)) {
                    throw new IllegalArgumentException(owner + " has duplicate property: " + name);
                }
                properties.put(name, property);
            }
            return this;
        }

        public StateDefinition<O, S> create(Function<O, S> defaultStateGetter, Factory<O, S> factory) {
            return new StateDefinition<>(defaultStateGetter, owner, factory, properties);
        }
    }

    @FunctionalInterface
    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values);
    }
}
