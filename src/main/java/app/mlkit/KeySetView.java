/*
 * A key-set view over a multimap's backing map, where each key maps to a collection of values.
 * Queries read through map.keySet(), and removing keys keeps the owning MultiMapHost's totalSize
 * in step.
 */
package app.mlkit;

import java.util.Collection;
import java.util.Iterator;

import javax.annotation.CheckForNull;

/**
 * An implementation of {@code Map<K, V>.keySet()}.
 */
public final class KeySetView extends MapKeySetBase {
    public final MultiMapHost outer;
    public KeySetView(MultiMapHost multimap, MapView map) {
        super(map);
        outer = multimap;
    }

    /**
     * Removes keys one at a time through this view's iterator instead of clearing map directly, so
     * each removal runs through EntryIterator's remove.
     */
    @Override public void clear() {
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
    }

    @Override public boolean containsAll(Collection<?> c) {
        return map.keySet().containsAll(c);
    }

    @Override public boolean equals(@CheckForNull Object obj) {
        return this == obj || map.keySet().equals(obj);
    }

    @Override public int hashCode() {
        return map.keySet().hashCode();
    }

    @Override public Iterator iterator() {
        Iterator mapIterator = map.entrySet().iterator();
        return new EntryIterator(this, mapIterator);
    }

    @Override public boolean remove(@CheckForNull Object key) {
        Collection values = (Collection) map.remove(key);
        // For example, a key holding [a, b] lowers totalSize by 2 and returns true. A key holding
        // an empty collection is removed but returns false, and so does an absent key.
        if (values != null) {
            int size = values.size();
            values.clear();
            outer.totalSize -= size;
            return size > 0;
        }
        return false;
    }

}
