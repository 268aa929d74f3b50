/*
 * Checks how InputContentReceiver, behind InputConnectionCompatWrapper, turns content committed by
 * an input method into a ContentInfoCompat for the view's OnReceiveContentListener. setUp builds a
 * fresh view for each test, and its listener records each payload and then consumes it or hands it
 * back depending on consume. setUp also builds a target BaseInputConnection that records whatever
 * falls through and returns false. The wrapper's result therefore tells whether the listener
 * consumed the content.
 */
package inputcontent;

import static org.junit.Assert.*;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.*;

import androidx.core.view.*;

import java.lang.reflect.Proxy;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class InputContentTest {
    final Uri content = Uri.parse("content://test/image.png");
    final Uri link = Uri.parse("https://example.org/image");
    final List<ContentInfoCompat> received = new ArrayList<>();
    final List<InputContentInfo> passedOn = new ArrayList<>();
    boolean consume = true;
    View view;
    InputConnectionCompatWrapper connection;

    @Before
    public void setUp() {
        view = new View(RuntimeEnvironment.getApplication());
        ViewCompat.setOnReceiveContentListener(view, new String[] {"image/*"}, (v, payload) -> {
            received.add(payload);
            // Returning null tells ViewCompat that all the content was consumed, while returning
            // the payload leaves all of it unhandled.
            return consume ? null : payload;
        });
        BaseInputConnection target = new BaseInputConnection(view, false) {
            @Override
            public boolean commitContent(InputContentInfo info, int flags, Bundle opts) {
                passedOn.add(info);
                return false;
            }
        };
        connection = new InputConnectionCompatWrapper(target, new InputContentReceiver(view));
    }

    InputContentInfo image() {
        return new InputContentInfo(content, new ClipDescription("image", new String[] {"image/png"}), link);
    }

    @Test
    public void committedContentReachesTheView() {
        Bundle opts = new Bundle();
        // Flags 0 asks for no URI permission, so opts becomes the payload's extras as it is.
        assertTrue(connection.commitContent(image(), 0, opts));
        ContentInfoCompat payload = received.get(0);
        assertEquals(ContentInfoCompat.SOURCE_INPUT_METHOD, payload.getSource());
        assertEquals(content, payload.getClip().getItemAt(0).getUri());
        assertEquals("image/png", payload.getClip().getDescription().getMimeType(0));
        assertEquals(link, payload.getLinkUri());
        assertSame(opts, payload.getExtras());
        assertTrue(passedOn.isEmpty());
    }

    @Test
    public void leftContentGoesToTheWrappedConnection() {
        consume = false;
        InputContentInfo info = image();
        // The listener sees the content once, then the unconsumed content reaches the target, and
        // the target's false becomes the result.
        assertFalse(connection.commitContent(info, 0, null));
        assertEquals(1, received.size());
        assertSame(info, passedOn.get(0));
    }

    @Test
    public void permissionFlagCopiesTheExtras() {
        Bundle opts = new Bundle();
        InputContentInfo info = image();
        // Flag 1 is INPUT_CONTENT_GRANT_READ_URI_PERMISSION. With it, the extras become a new
        // Bundle carrying the InputContentInfo, and the caller's opts stays empty.
        assertTrue(connection.commitContent(info, 1, opts));
        Bundle extras = received.get(0).getExtras();
        assertNotSame(opts, extras);
        assertTrue(opts.isEmpty());
        assertSame(info, extras.getParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO"));
    }

    @Test
    public void failedPermissionRefuses() {
        // Every call on this proxy throws SecurityException, so the permission request fails.
        InputContentInfoCompat refusing = (InputContentInfoCompat) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {InputContentInfoCompat.class}, (proxy, method, args) -> { throw new SecurityException(); });
        // The refusal must give false before the listener is ever called.
        assertFalse(new InputContentReceiver(view).performReceiveContent(new glue.ContentInfoCompat(refusing), 1, null));
        assertTrue(received.isEmpty());
    }

    @Test
    public void releaseHandsOnToTheOwner() {
        int[] released = {0};
        // The lambda counts calls on the owner, and release must reach it exactly once.
        new InputContentReceiver((owners.ReceiverOwner) () -> released[0]++).release();
        assertEquals(1, released[0]);
    }
}
