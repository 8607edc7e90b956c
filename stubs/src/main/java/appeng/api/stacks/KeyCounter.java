// Stand-in for AE2's KeyCounter: amounts by AEKey, in insertion order; amounts may go to zero or below until removeZeros.
package appeng.api.stacks;

import java.util.Iterator;
import java.util.Set;

import it.unimi.dsi.fastutil.objects.AbstractObject2LongMap;
import it.unimi.dsi.fastutil.objects.Object2LongLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2LongMap;
import org.jetbrains.annotations.Nullable;

public final class KeyCounter implements Iterable<Object2LongMap.Entry<AEKey>> {
    private final Object2LongLinkedOpenHashMap<AEKey> amounts = new Object2LongLinkedOpenHashMap<>();

    public void add(AEKey key, long amount) {
        amounts.addTo(key, amount);
    }

    public void remove(AEKey key, long amount) {
        add(key, -amount);
    }

    public void set(AEKey key, long amount) {
        amounts.put(key, amount);
    }

    public long get(AEKey key) {
        return amounts.getLong(key);
    }

    public void addAll(KeyCounter other) {
        for (Object2LongMap.Entry<AEKey> entry : other) {
            add(entry.getKey(), entry.getLongValue());
        }
    }

    public void removeAll(KeyCounter other) {
        for (Object2LongMap.Entry<AEKey> entry : other) {
            remove(entry.getKey(), entry.getLongValue());
        }
    }

    /** Drops every key whose amount is zero. */
    public void removeZeros() {
        amounts.object2LongEntrySet().removeIf(entry -> entry.getLongValue() == 0L);
    }

    public int size() {
        return amounts.size();
    }

    public boolean isEmpty() {
        return amounts.isEmpty();
    }

    public void clear() {
        amounts.clear();
    }

    public Set<AEKey> keySet() {
        return amounts.keySet();
    }

    /** A snapshot of the first entry (null when empty), unaffected by later changes. */
    @Nullable
    public Object2LongMap.Entry<AEKey> getFirstEntry() {
        if (amounts.isEmpty()) {
            return null;
        }
        AEKey key = amounts.firstKey();
        return new AbstractObject2LongMap.BasicEntry<>(key, amounts.getLong(key));
    }

    @Override
    public Iterator<Object2LongMap.Entry<AEKey>> iterator() {
        return amounts.object2LongEntrySet().iterator();
    }

    @Override
    public String toString() {
        return amounts.toString();
    }
}
