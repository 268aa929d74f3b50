/*
 * Shared helpers that start the app and wait on its background work. Every wait runs through
 * waitUntil, which idles the main looper between short sleeps so that results posted by other
 * threads are delivered on the test thread. start relies on notepad(), which reads the primary
 * navigation fragment through current(). updateServer reuses the same polling to retry a port that
 * is busy.
 */
package com.dramevel.detectivenotes;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.ui.GameVersionTable;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Starts the app as Android would and waits for what its threads post to the main looper. */
public final class TestSupport {

    /** Forgets the versions a former test loaded, starts MainActivity and waits until the notepad is open. */
    public static MainActivity start() {
        GameVersionTable.versions.clear();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> {
            NotepadFragment notepad = notepad(activity);
            // Either a loaded game version or a shown error block ends the wait, so tests of a
            // failed load can start too.
            return notepad != null && notepad.views != null
                    && (notepad.gameVersion != null || notepad.views.errorBlock.getVisibility() == View.VISIBLE);
        });
        return activity;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        // 200 rounds of 50 ms make the ten seconds. Because the check runs right after idling, a
        // condition that is already met costs no sleep.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met within ten seconds");
    }

    /** A started server on the app's update address (127.0.0.1:8765), once another test run has let the port go. */
    public static HttpServer updateServer() {
        // A one-element array lets the lambda hand the created server out.
        HttpServer[] server = new HttpServer[1];
        waitUntil(() -> {
            try {
                // Backlog 0 takes the system default. A busy port throws BindException, which is
                // an IOException, so the poll retries.
                server[0] = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
                return true;
            } catch (IOException portBusy) {
                return false;
            }
        });
        server[0].start();
        return server[0];
    }

    /** The fragment the navigation host shows. */
    public static Fragment current(MainActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    public static NotepadFragment notepad(MainActivity activity) {
        Fragment fragment = current(activity);
        return fragment instanceof NotepadFragment ? (NotepadFragment) fragment : null;
    }
}
