package app.mlkit;

import java.util.List;
import java.util.RandomAccess;

/**
 * A subclass of {@link KeyListBase} that implements {@link RandomAccess}.
 */
public final class RandomAccessKeyList extends KeyListBase implements RandomAccess {
    /**
     * Adds only the RandomAccess marker. All behavior comes from KeyListBase.
     */
    public RandomAccessKeyList(MultiMapHost multimap, Object key, List valuesList, KeyListBase parent) {
        super(multimap, key, valuesList, parent);
    }

}
