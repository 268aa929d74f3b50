package util.sparse;

import collections.AbstractIterator;

/**
 * Yields keys in position order, which is ascending. Each step calls keyAt, which compacts
 * tombstones first.
 */
public final class KeyIterator extends AbstractIterator {
    public final SparseMap map;
    public int index = 0;

    @Override
    public int nextKey() {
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
