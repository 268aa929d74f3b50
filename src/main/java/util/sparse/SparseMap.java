package util.sparse;

import java.util.Arrays;

/**
 * A SparseMap is an associative array which maps integer keys to objects. It is a compact, flat array-mapping
 * alternative to the [HashMap] implementation for integer keys. Keys are kept sorted, and a key larger than all
 * present keys is appended directly.
 */
public final class SparseMap implements Cloneable {
    /**
     * Sentinel for removed entries. It is matched by identity, so only this instance marks a slot
     * as deleted, and no stored value can be mistaken for it.
     */
    public final static Object TOMBSTONE = new Object();
    public int[] keys;
    public Object[] values;
    public boolean needsGc = false;
    /**
     * Number of occupied slots, tombstones included until gc runs. keys[0..count) stay in
     * ascending order.
     */
    public int count;

    /**
     * Constructs a new SparseMap with a small initial capacity.
     */
    public SparseMap() {
        // Smallest ideal allocation size (2^n - 12 bytes) that holds 40 bytes, at 4 bytes per entry.
        int size = 40;
        // Worked numbers: 2^4-12 = 4 and 2^5-12 = 20 are too small, and 2^6-12 = 52 is the first
        // that fits 40. So capacity is 52 / 4 = 13.
        for (int shift = 4; shift < 32; shift++) {
            int ideal = (1 << shift) - 12;
            if (40 <= ideal) {
                size = ideal;
                break;
            }
        }
        int capacity = size / 4;

        keys = new int[capacity];
        values = new Object[capacity];
    }

    /**
     * Adds the [value] to the [SparseMap], and associates it with [key]. If an existing value is associated with [key],
     * it is replaced.
     */
    public void put(int key, Object value) {
        // A key larger than the last stored key is appended without a search. Adding keys in
        // rising order therefore never shifts entries.
        if (this.count == 0 || key > this.keys[this.count - 1]) {
            // Fast path: append to end
            if (this.needsGc && this.count >= this.keys.length) {
                // Compacting first may free enough slots to avoid growing the arrays.
                gc();
            }
            int pos = this.count;
            if (pos >= this.keys.length) {
                // Grow to the next ideal allocation size (2^n - 12 bytes, 4 bytes per entry).
                int size = (pos + 1) * 4;
                // For example, a full map of 13 entries gives size 56. The first ideal size that
                // fits is 2^7-12 = 116, so the new capacity is 29. If no ideal size fits, size
                // keeps (pos + 1) * 4, which leaves exactly one free slot.
                for (int shift = 4; shift < 32; shift++) {
                    int ideal = (1 << shift) - 12;
                    if (size <= ideal) {
                        size = ideal;
                        break;
                    }
                }
                int n = size / 4;
                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];

                // The whole old arrays are copied. Slots at or past count may hold stale data, and
                // only count bounds the valid range.
                System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
                System.arraycopy(this.values, 0, nvalues, 0, this.values.length);

                this.keys = nkeys;
                this.values = nvalues;
            }

            this.keys[pos] = key;
            this.values[pos] = value;
            this.count = pos + 1;
        } else {
            insert(key, value);
        }
    }

    /**
     * Returns a clone of the [SparseMap]. Modifications to the clone will not be reflected in the original [SparseMap], and vice versa.
     */
    @Override
    public SparseMap clone() {
        try {
            SparseMap clone = (SparseMap) super.clone();
            // Both arrays are duplicated so the two maps never share storage. The stored value
            // objects themselves are shared.
            clone.keys = this.keys.clone();
            clone.values = this.values.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Slides live entries left over tombstones, which keeps keys in ascending order. Keys past the
     * new count are left as they were.
     */
    public void gc() {
        int n = this.count;
        int o = 0;
        int[] keys = this.keys;
        Object[] values = this.values;

        for (int i = 0; i < n; i++) {
            Object val = values[i];
            if (val != SparseMap.TOMBSTONE) {
                // While i == o nothing has been removed yet, so the entry is already in place.
                if (i != o) {
                    keys[o] = keys[i];
                    values[o++] = val;
                    // Zero the old location if it no longer refers to an object. This allows the GC to collect the object.
                    values[i] = null;
                } else {
                    o++;
                }
            }
        }

        this.needsGc = false;
        this.count = o;
    }

    /**
     * Returns the value associated with [key], or [defValue] if the key is not in the [SparseMap].
     *
     * @param key একটি প্রদত্ত key
     * @param defValue মান প্রদান করার জন্য
     * যে কী এর সাথে সম্পর্কিত মান যা এই [SparseMap] তে নেই
     */
    public Object getOrDefault(int key, Integer defValue) {
        int[] kMap = this.keys;
        int ndx = Arrays.binarySearch(kMap, 0, this.count, key);
        if (ndx >= 0) {
            Object value = this.values[ndx];
            // A tombstoned key counts as absent, so defValue is returned.
            if (value != TOMBSTONE) {
                return value;
            }
        }
        return defValue;
    }

    /**
     * Returns the key at the [index]-th position of this [SparseMap].
     */
    public int keyAt(int index) {
        // Indexes are positional. Compacting first makes index count live entries only.
        if (this.needsGc) {
            gc();
        }
        return this.keys[index];
    }

    public void insert(int key, Object value) {
        int[] kMap = this.keys;
        int index = Arrays.binarySearch(kMap, 0, count, key);
        // If the key exists, replace the value.
        if (index >= 0) {
            this.values[index] = value;
            return;
        }
        // Check whether a deleted entry is being targeted.
        index = ~index;
        // The insertion point lies between the new key's neighbours. Reusing a tombstone there
        // keeps keys in order without shifting anything.
        if (index < this.count && this.values[index] == TOMBSTONE) {
            this.keys[index] = key;
            this.values[index] = value;
            return;
        }

        if (this.needsGc) {
            // Compaction moves entries, so the insertion point must be searched again afterwards.
            if (this.count >= this.keys.length) {
                gc();

                // Search again because indices may have changed.
                int[] keys = this.keys;
                index = ~Arrays.binarySearch(keys, 0, this.count, key);
            }
        }

        int pos = this.count;
        if (pos >= this.keys.length) {
            // Grow to the next ideal allocation size (2^n - 12 bytes, 4 bytes per entry).
            int size = (pos + 1) * 4;
            for (int shift = 4; shift < 32; shift++) {
                int ideal = (1 << shift) - 12;
                if (size <= ideal) {
                    size = ideal;
                    break;
                }
            }
            int n = size / 4;
            int[] nkeys = new int[n];
            Object[] nvalues = new Object[n];

            System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
            System.arraycopy(this.values, 0, nvalues, 0, this.values.length);

            this.keys = nkeys;
            this.values = nvalues;
        }

        // Shifts the tail right by one to open slot index. When appending at pos, nothing is
        // shifted.
        if (pos - index != 0) {
            System.arraycopy(this.keys, index, this.keys, index + 1, this.count - index);
            System.arraycopy(this.values, index, this.values, index + 1, this.count - index);
        }

        this.keys[index] = key;
        this.values[index] = value;
        this.count = pos + 1;
    }

    /**
     * Returns this map's size.
     */
    public int size() {
        // Compacting first keeps tombstones out of the reported size.
        if (this.needsGc) {
            gc();
        }
        return this.count;
    }

    /**
     * Returns the [value] at the specified [index]-th position of this [SparseMap].
     */
    public Object valueAt(int index) {
        if (this.needsGc) {
            gc();
        }
        return this.values[index];
    }

    /**
     * Returns a string representation of the contents of this map.
     */
    @Override
    public String toString() {
        // size() compacts, so count and the keyAt/valueAt calls below see live entries only.
        if (size() <= 0) {
            return "{}";
        }
        // The 28 characters per entry is only an initial estimate, and the builder grows as
        // needed.
        StringBuilder buffer = new StringBuilder(count * 28);
        buffer.append('{');
        int size = count;
        for (int i = 0; i < size; ++i) {
            if (i > 0) buffer.append(", ");
            int key = keyAt(i);
            buffer.append(key);
            buffer.append('=');
            Object value = valueAt(i);
            // Prevents endless recursion when the map contains itself.
            if (value != this) buffer.append(value);
            else buffer.append("(this Map)");
        }
        buffer.append('}');
        return buffer.toString();
    }
}
