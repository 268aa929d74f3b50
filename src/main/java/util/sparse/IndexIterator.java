/*
 * Gives one Iterator over four kinds of indexed source, selected by kind: a SparseMap's values
 * (0), a ViewGroup's children (1), a Kotlin AbstractList (2), or an Object array for any other
 * value, including the 3 set by the array constructor. A single position counter is shared by
 * hasNext, next and remove. next returns the item at position and then advances it. Only kind 1
 * supports remove, which deletes the child just returned.
 */
package util.sparse;

import android.view.View;
import android.view.ViewGroup;

import kotlin.collections.AbstractList;
import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.Intrinsics;

/**
 * Iterates the values of a SparseMap, the children of a ViewGroup, an indexed list or an array, chosen by kind.
 */
public class IndexIterator implements Iterator, KMappedMarker {
    public IndexIterator(int kind, Object collection) {
        this.kind = kind;
        this.collection = collection;
    }

    public final int kind;

    public final Object collection;
    /**
     * Index of the next item to return. For kind 1 it also tells remove which child to delete: the
     * one at position - 1.
     */
    public int position = 0;

    @Override
    public boolean hasNext() {
        boolean containsItem = false;
        switch (kind) {
            case 0:
                SparseMap map = (SparseMap) collection;
                // size() compacts the map first if it has pending deletions, so positions count
                // only live entries, matching what valueAt reads.
                containsItem = position < map.size();
                break;
            case 1:
                ViewGroup group = (ViewGroup) collection;
                containsItem = position < group.getChildCount();
                break;
            case 2:
                return position < ((AbstractList) collection).getSize();
            default:
                containsItem = position < ((Object[]) collection).length;
                break;
        }
        return containsItem;
    }

    @Override
    public Object next() {
        Object value;
        switch (kind) {
            case 0:
                value = ((SparseMap) collection).valueAt(position++);
                break;
            case 1:
                ViewGroup viewGroup = (ViewGroup) collection;
                View child = viewGroup.getChildAt(position++);
                // getChildAt returns null for an index out of range, and that null is turned into
                // IndexOutOfBoundsException.
                if (child == null) throw new IndexOutOfBoundsException();
                value = child;
                break;
            case 2:
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                value = ((AbstractList) collection).get(position++);
                break;
            default:
                try {
                    value = ((Object[]) collection)[position++];
                } catch (ArrayIndexOutOfBoundsException e) {
                    // Undoing the increment keeps position at the array length after a failed
                    // call, so hasNext stays false. The array error is rethrown as the
                    // NoSuchElementException that Iterator callers expect.
                    position--;
                    throw new NoSuchElementException(e.getMessage());
                }
                break;
        }
        return value;
    }

    @Override
    public void remove() {
        switch (kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            case 1:
                ViewGroup viewGroup = (ViewGroup) collection;
                // Pre-decrement removes the child just returned and steps back, so the child that
                // shifts into that index is returned next. Example: after next returns child 2,
                // position is 3; remove deletes index 2 and sets position to 2.
                viewGroup.removeViewAt(--position);
                break;
            case 2:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }

    /**
     * Fixes kind 3 for array iteration and throws at once on a null array.
     */
    public IndexIterator(Object[] array) {
        this.kind = 3;
        Intrinsics.checkNotNullParameter(array, "array");
        this.collection = array;
    }
}
