/*
 * Checks that TextListAdapter with its default kinds displays any object, including null and a
 * number, by its string form, and filters case-insensitively on substrings of that string. The
 * filter helper runs the adapter's asynchronous filter, waits for its completion callback and then
 * copies the visible items.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dramevel.detectivenotes.TestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextListAdapterTest {

    @Test
    public void defaultKindsShowAndFilterAnyItem() {
        Context context = RuntimeEnvironment.getApplication();
        TextListAdapter adapter = new TextListAdapter(context,
                new ArrayList<>(Arrays.asList("Red fox", "Blue whale", null, 42)));
        TextView row = (TextView) adapter.getView(3, null, new FrameLayout(context));
        assertEquals("42", row.getText().toString());
        TextView dropDownRow = (TextView) adapter.getDropDownView(0, null, new FrameLayout(context));
        assertEquals("Red fox", dropDownRow.getText().toString());
        // The default stringifier turns null into "null", which is why the query "NUL" matches the
        // null item below.
        assertEquals("null", new StringifierFunction(0, adapter).invoke(null));

        assertEquals(Arrays.asList("Blue whale"), filter(adapter, "WHA"));
        assertEquals(Arrays.asList("Red fox"), filter(adapter, "d f"));
        // A null query brings back all four items in their original order.
        assertEquals(Arrays.asList("Red fox", "Blue whale", null, 42), filter(adapter, null));
        assertEquals(Arrays.asList((Object) null), filter(adapter, "NUL"));
    }

    private static List<Object> filter(TextListAdapter adapter, String query) {
        int[] done = {0};
        // done counts completion callbacks; waiting until it is exactly one makes sure the
        // filter's results are published before the items are read.
        adapter.getFilter().filter(query, count -> done[0]++);
        TestSupport.waitUntil(() -> done[0] == 1);
        return new ArrayList<>(adapter.getItems());
    }
}
