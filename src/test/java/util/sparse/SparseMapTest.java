/*
 * Exercises SparseMap, an int-keyed map kept in parallel sorted keys and values arrays, and the
 * KeyIterator and IndexIterator that walk it. The delete helper reaches into the package-private
 * arrays, writing TOMBSTONE into a slot and setting needsGc, so later calls show when the map
 * reuses a slot, compacts or grows. IndexIterator is also run over a ViewGroup, a Kotlin list and
 * a plain array. The tests pass 0 with a map, 1 with a ViewGroup and 2 with a list.
 */
package util.sparse;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.FrameLayout;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class SparseMapTest {
    static SparseMap of(Object... keysAndValues) {
        SparseMap map = new SparseMap();
        // Arguments alternate key and value. A non-Integer key fails the cast, and an odd count
        // runs past the end of the array.
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((Integer) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    static SparseMap full() {                 // 13 entries: the initial capacity
        SparseMap map = new SparseMap();
        for (int k = 1; k <= 13; k++) map.put(k * 10, k);
        return map;
    }

    static void delete(SparseMap map, int key) {
        // The search covers only the first count slots. A missing key gives a negative index,
        // which throws.
        map.values[Arrays.binarySearch(map.keys, 0, map.count, key)] = SparseMap.TOMBSTONE;
        map.needsGc = true;
    }

    @Test
    public void putSortsAndReplaces() {
        // Key 3 comes twice, so C replaces c, and toString lists the keys in ascending order.
        SparseMap map = of(5, "e", 1, "a", 3, "c", 3, "C", 9, "i");
        assertEquals("{1=a, 3=C, 5=e, 9=i}", map.toString());
        assertEquals("C", map.getOrDefault(3, 0));
    }

    @Test
    public void deletedSlotsAreSkippedReusedCompacted() {
        SparseMap map = of(1, "a", 3, "c", 5, "e");
        delete(map, 3);
        assertEquals(-1, map.getOrDefault(3, -1));
        map.put(2, "b");                      // lands in the deleted slot, nothing moves
        // Slot 1 held 3, and 2 sorts between 1 and 5, so reusing that slot keeps the keys in
        // order.
        assertEquals(2, map.keys[1]);
        delete(map, 1);
        assertEquals(2, map.size());          // compacts
        assertEquals(5, map.keyAt(1));
        assertEquals("e", map.valueAt(1));
        assertEquals("{2=b, 5=e}", map.toString());
    }

    @Test
    public void growsUnlessCompactionFreesASlot() {
        SparseMap map = full();
        assertEquals(13, map.keys.length);
        delete(map, 50);
        map.put(200, "end");                  // full, but a deleted slot: compacts instead of growing
        assertEquals(13, map.keys.length);
        // Key 200 already exists, so this call replaces its value in place and needs no room.
        map.put(200, "replaced");
        map.put(15, "mid");                   // full: grows to the next size, shifting the tail
        assertEquals(29, map.keys.length);
        assertEquals(15, map.keyAt(1));
        // The twelve remaining keys plus 15 come before 200, so 200 sits at index 13.
        assertEquals("replaced", map.valueAt(13));
        // The 20 appended keys make 34 entries, which is more than 29, so the array grows again.
        for (int k = 300; k < 320; k++) map.put(k, k);
        assertEquals(61, map.keys.length);    // the appending path grows as well
        map = full();
        delete(map, 130);
        map.put(5, "first");                  // inserting into a full map with a deleted slot compacts first
        assertEquals(13, map.keys.length);
        assertEquals("{5=first, 10=1, 20=2", map.toString().substring(0, 20));
    }

    @Test
    public void cloneIsIndependentToStringHandlesSelf() {
        SparseMap map = of(1, "a");
        SparseMap copy = map.clone();
        copy.put(2, "b");
        copy.put(1, "z");
        assertEquals("{1=a}", map.toString());
        assertEquals("{1=z, 2=b}", copy.toString());
        map.put(4, map);
        assertEquals("{1=a, 4=(this Map)}", map.toString());
        assertEquals("{}", new SparseMap().toString());
    }

    @Test
    public void iteratorsSkipDeletedEntries() {
        SparseMap map = of(4, "d", 2, "b", 8, "h");
        // 4 sorts between 2 and 8, so both iterators must step over a tombstone in the middle.
        delete(map, 4);
        List<Object> keys = new ArrayList<>();
        for (KeyIterator it = new KeyIterator(map); it.hasNext(); ) keys.add(it.next());
        assertEquals(Arrays.asList(2, 8), keys);
        IndexIterator values = new IndexIterator(0, map);
        assertEquals("b", values.next());
        assertEquals("h", values.next());
        assertFalse(values.hasNext());
        assertThrows(UnsupportedOperationException.class, values::remove);
    }

    @Test
    public void viewGroupRemoveDoesNotSkip() {
        FrameLayout group = new FrameLayout(RuntimeEnvironment.getApplication());
        View[] children = {new View(group.getContext()), new View(group.getContext()), new View(group.getContext())};
        for (View child : children) group.addView(child);
        IndexIterator it = new IndexIterator(1, group);
        it.next();
        assertSame(children[1], it.next());
        // This removes children[1], the child just returned. The next call must still yield
        // children[2] rather than skip it.
        it.remove();
        assertSame(children[2], it.next());
        assertEquals(2, group.getChildCount());
        assertThrows(IndexOutOfBoundsException.class, it::next);
    }

    @Test
    public void listAndArrayAreReadOnlyAndEnd() {
        IndexIterator listIt = new IndexIterator(2, kotlin.collections.ArraysKt.asList(new int[] {7}));
        assertEquals(7, listIt.next());
        assertThrows(NoSuchElementException.class, listIt::next);
        assertThrows(UnsupportedOperationException.class, listIt::remove);

        IndexIterator arrayIt = new IndexIterator(new Object[] {"x"});
        assertEquals("x", arrayIt.next());
        assertThrows(NoSuchElementException.class, arrayIt::next);
        // The failed call leaves position at 1.
        assertEquals(1, arrayIt.position);
        assertThrows(UnsupportedOperationException.class, arrayIt::remove);
        assertThrows(NullPointerException.class, () -> new IndexIterator((Object[]) null));
    }
}
