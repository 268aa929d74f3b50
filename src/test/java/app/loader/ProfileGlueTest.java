/*
 * Runs the profile-installation glue under Robolectric and checks what it does that can be
 * observed: how long after start the profile is written, that a frame callback runs its delegate,
 * the version bytes AssetLoader derives from the SDK level, the diagnostic for a compressed asset,
 * and results reaching a callback. Every diagnostic and result call is written into the shared
 * events list as text, so each test compares that list in call order. SDK_INT is a static field,
 * so the test that changes it puts the real value back in a finally block.
 */
package app.loader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.*;
import android.view.Choreographer;

import androidx.profileinstaller.ProfileInstaller;
import androidx.profileinstaller.ProfileInstallerInitializer;

import app.glue.ActionRunner;

import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import tasks.Request;

@RunWith(RobolectricTestRunner.class)
public class ProfileGlueTest {
    final Context context = RuntimeEnvironment.getApplication();
    final List<String> events = new ArrayList<>();
    /**
     * Results are recorded as "code data" and diagnostics as "diagnostic code", so order and
     * payload can be compared as plain strings; for example, postTask(3, "posted") appears as "3
     * posted".
     */
    final ProfileInstaller.DiagnosticsCallback callback = new ProfileInstaller.DiagnosticsCallback() {
        @Override public void onResultReceived(int code, Object data) { events.add(code + " " + data); }
        @Override public void onDiagnosticReceived(int code, Object data) { events.add("diagnostic " + code); }
    };

    /**
     * A new loader is built on every call, so the version test gets a loader made after each
     * change to SDK_INT.
     */
    AssetLoader loader() {
        return new AssetLoader(context.getAssets(), new Request(12), callback, "base.apk", context.getFilesDir());
    }

    @Test
    public void profileIsWrittenFiveToSixSecondsAfterStart() throws Exception {
        new ActionRunner(new ProfileInstallerInitializer(), 5, context).run();
        // The next task on the main looper is the work the initializer scheduled, so its time
        // minus the current uptime is the delay, which must fall within [5000, 6000) ms.
        long delay = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        assertTrue("delay " + delay, delay >= 5000 && delay < 6000);
        // The looper clock is advanced exactly that far, and then the log is polled for up to ten
        // seconds in 20 ms steps, because the log entry can come after idleFor returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay));
        long end = System.currentTimeMillis() + 10000;
        while (ShadowLog.getLogsForTag("ProfileInstaller").isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertEquals("Installing profile for " + context.getPackageName(), ShadowLog.getLogsForTag("ProfileInstaller").get(0).msg);
    }

    @Test
    public void frameCallbackRunsItsDelegate() {
        Choreographer.getInstance().postFrameCallback(new FrameCallbackRunner(() -> events.add("frame")));
        // 100 ms of looper time is enough for the posted frame callback to fire once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(List.of("frame"), events);
    }

    @Test
    public void versionBytesFollowTheSdkLevel() {
        int sdk = Build.VERSION.SDK_INT;
        // Levels 23 and 34 must give no bytes; each other level must give the listed three
        // characters, and the fourth byte must be zero.
        String[] expected = {null, "001", "005", "009", "010", "015", null};
        int[] levels = {23, 25, 26, 27, 30, 33, 34};
        try {
            for (int i = 0; i < levels.length; i++) {
                ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", levels[i]);
                byte[] bytes = loader().versionBytes;
                assertEquals("sdk " + levels[i], expected[i], bytes == null ? null : new String(bytes, 0, 3));
                if (bytes != null) assertEquals(0, bytes[3]);
            }
        } finally {
            // The real level is restored even after a failed assertion, so later tests see the
            // true SDK.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void compressedAssetIsReported() throws Exception {
        AssetManager assets = context.getAssets();
        assertNull(loader().openAssetFd(assets, "fonts/font_awesome.otf"));   // stored deflated
        // The compressed asset adds exactly one diagnostic; the missing profile below also returns
        // null but adds no event.
        assertEquals(List.of("diagnostic " + ProfileInstaller.DIAGNOSTIC_PROFILE_IS_COMPRESSED), events);
        assertNull(loader().openAssetFd(assets, "no-such-profile.prof"));
        assertEquals(1, events.size());
    }

    @Test
    public void resultsReachTheCallback() {
        // The posted result and the NotesLoaderTask data reach the callback in call order; the
        // list payload prints through its toString as "[1, 2]".
        loader().postTask(3, "posted");
        new NotesLoaderTask(callback, 4, Arrays.asList(1, 2), 1).run();
        assertEquals(List.of("3 posted", "4 [1, 2]"), events);
    }
}
