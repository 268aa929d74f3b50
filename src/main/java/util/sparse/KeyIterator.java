package util.sparse;

import kotlin.collections.IntIterator;

/**
 * Yields keys in position order, which is ascending. Each step calls keyAt, which compacts
 * tombstones first.
 */
public final class KeyIterator extends IntIterator {
    public final SparseMap map;
    public int index = 0;

    @Override
    public int nextInt() {
        return this.map.keyAt(this.index++);
    }

    public KeyIterator(SparseMap map) {
        this.map = map;
    }

    /**
     * Returns a [Boolean] indicating whether the iterator has more elements.
     */
    @Override
    public boolean hasNext() {
        return this.index < this.map.size();
    }
}
