// Stand-in for Minecraft's StateHolder: one combination of property values of an owner (a block state).
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.world.level.block.state.properties.Property;

public abstract class StateHolder<O, S> {
    protected final O owner;
    private final Map<Property<?>, Comparable<?>> values;
    /** Every state of the owner by its values, filled by StateDefinition once all states exist. */
    private Map<Map<Property<?>, Comparable<?>>, S> allStates = Map.of();

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = values;
    }

    void setAllStates(Map<Map<Property<?>, Comparable<?>>, S> allStates) {
        this.allStates = allStates;
    }

    public <T extends Comparable<T>> boolean hasProperty(Property<T> property) {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        }
        return property.getValueClass().cast(value);
    }

    public <T extends Comparable<T>, V extends T> S setValue(Property<T> property, V value) {
        Comparable<?> current = values.get(property);
        if (current == null) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        return with(property, value);
    }

    /** The state with the property moved to its next value (wrapping round). */
    public <T extends Comparable<T>> S cycle(Property<T> property) {
        return setValue(property, findNextInCollection(property.getPossibleValues(), getValue(property)));
    }

    private static <T> T findNextInCollection(Collection<T> collection, T value) {
        Iterator<T> iterator = collection.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().equals(value)) {
                return iterator.hasNext() ? iterator.next() : collection.iterator().next();
            }
        }
        return iterator.next();
    }

    @SuppressWarnings("unchecked")
    private <T extends Comparable<T>> S with(Property<T> property, T value) {
        if (value.equals(values.get(property))) {
            return self();
        }
        if (!property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner + ", it is not an allowed value");
        }
        Map<Property<?>, Comparable<?>> wanted = new LinkedHashMap<>(values);
        wanted.put(property, value);
        // Finds the target by looking up the whole value map among all the owner's states, where
        // Minecraft reads a neighbour table built beforehand; until setAllStates runs, the map is
        // empty, so any change to a different value throws IllegalStateException.
        S state = allStates.get(wanted);
        if (state == null) {
            throw new IllegalStateException("No state of " + owner + " with " + wanted);
        }
        return state;
    }

    @SuppressWarnings("unchecked")
    private S self() {
        return (S) this;
    }

    @Override
    public String toString() {
        String text = String.valueOf(owner);
        if (values.isEmpty()) {
            return text;
        }
        return text + values.entrySet().stream().map(StateHolder::entryText).collect(Collectors.joining(",", "[", "]"));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String entryText(Map.Entry<Property<?>, Comparable<?>> entry) {
        Property property = entry.getKey();
        return property.getName() + "=" + property.getName((Comparable) entry.getValue());
    }
}
