/*
 * Drives MainActivity through TestSupport.start and checks the jobs it runs at start and from its
 * menu: the first-run disclaimer, the release notes for an older stored notes version, the help
 * screen and its fade, the feedback mail intent, the ads setting and the progress texts. The
 * first-run and release-notes flags live in the app's shared preferences, so each test writes them
 * first to choose which dialog appears. A local HTTP server counts update checks, so a test can
 * wait for the exact number each dialog answer should cause. The server is stopped after every
 * test.
 */
package com.dramevel.detectivenotes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.loader.NotesLoaderTask;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kotlin.Unit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import util.PreferenceUtils;

/** The disclaimer, release notes, help, feedback, the ads setting and the progress texts, driven from MainActivity's own start. */
@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {

    private HttpServer server;
    /**
     * Incremented on the server's thread and read on the test thread, so it is atomic.
     */
    private final AtomicInteger updateChecks = new AtomicInteger();

    /**
     * Stops the server with no delay, so the next test can bind the same update server again.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Counts the update checks; the list it serves is empty, so nothing is downloaded. */
    private void serveUpdates() {
        server = TestSupport.updateServer();
        server.createContext("/versions.json", exchange -> {
            updateChecks.incrementAndGet();
            byte[] body = "[]".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    /**
     * Waits until the counter equals count exactly, so each step proves that precisely one more
     * check happened.
     */
    private void checks(int count) {
        TestSupport.waitUntil(() -> updateChecks.get() == count);
    }

    private static SharedPreferences prefs() {
        return PreferenceUtils.getPreferences(RuntimeEnvironment.getApplication());
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void firstRunShowsTheDisclaimerOnceAndBothWaysOnCheckForUpdates() {
        // The server is started before the activity, so the loader's first update check reaches
        // it.
        serveUpdates();
        MainActivity activity = TestSupport.start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Welcome", shadowOf(dialog).getTitle().toString());
        assertTrue(message(dialog).startsWith("This is an unofficial notepad"));
        // Showing the disclaimer stores help_shown and notes version 3 at once, so no
        // release-notes dialog follows on the first run.
        assertTrue(prefs().getBoolean("help_shown", false));
        assertEquals(3, prefs().getInt("release_notes_version", 0));
        assertFalse(activity.adsDisabled);
        checks(1); // the loader's own
        // Accepting the disclaimer starts a second update check besides the loader's own.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        checks(2);

        // A new start with help_shown set shows no dialog but still makes one check.
        int shown = ShadowDialog.getShownDialogs().size();
        TestSupport.start();
        checks(3);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // Removing help_shown brings the disclaimer back, and cancelling it also leads to a check,
        // so both ways of closing it trigger the update check.
        prefs().edit().remove("help_shown").commit();
        TestSupport.start();
        checks(4);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        checks(5);
    }

    @Test
    public void newVersionShowsItsReleaseNotesThenChecksForUpdates() throws Exception {
        // A stored notes version of 1, below the current 3, makes the start show "What's new"
        // instead of the disclaimer.
        prefs().edit().putBoolean("help_shown", true).putInt("release_notes_version", 1).commit();
        serveUpdates();
        MainActivity activity = TestSupport.start();
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("What's new", shadowOf(dialog).getTitle().toString());
        String text = message(dialog);
        assertTrue(text, text.contains("New game versions are downloaded when available"));
        // Text from older entries must not appear in the notes shown.
        assertFalse(text, text.contains("Game versions") || text.contains("Quick picker") || text.contains("First"));
        assertEquals(3, prefs().getInt("release_notes_version", 0));
        checks(1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        checks(2);

        // The parser's rules on notes of our own, laid over the bundled file.
        File zip = new File(activity.getFilesDir(), "notes.zip");
        // Between the markers, lines starting with = open a numbered, titled section and lines
        // starting with * add an item; the assertions below show that an item before any section
        // is dropped, section 2 is left out, a repeated 5 replaces the earlier one, sections run
        // from highest to lowest, and markup stays as written.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("assets/release-notes.txt"));
            out.write(("* orphan\n=2 Two\n* two\n=5 Five\n* replaced\n=7 Seven\n* a <b>c</b> & d\n"
                    + "=6 Six <i>x</i>\n=5 Five again\n* kept\n").getBytes(StandardCharsets.UTF_8));
        }
        AssetManager assets = activity.getAssets();
        // The bundled asset set is kept, so the finally block can restore it and later tests do
        // not read the test notes.
        ApkAssets[] bundled = assets.getApkAssets();
        assets.addAssetPath(zip.getPath());
        try {
            AtomicInteger done = new AtomicInteger();
            // The callback counts its runs; it must run exactly once, after the notes dialog is
            // cancelled and the looper has idled.
            new NotesLoaderTask(activity, 5, (kotlin.jvm.functions.Function0<Unit>) () -> {
                done.incrementAndGet();
                return Unit.INSTANCE;
            }, 2).run();
            TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
            AlertDialog notes = ShadowAlertDialog.getLatestAlertDialog();
            text = message(notes);
            assertFalse(text, text.contains("orphan") || text.contains("wo") || text.contains("replaced")
                    || text.contains("Seven"));
            int seven = text.indexOf("a <b>c</b> & d");
            int six = text.indexOf("Six <i>x</i>");
            assertTrue(text, seven >= 0 && seven < six && six < text.indexOf("Five again\n")
                    && text.endsWith("kept\n"));
            notes.cancel();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, done.get());

            int shown = ShadowDialog.getShownDialogs().size();
            // With these arguments and a null callback no dialog is shown, and the missing
            // callback causes no error.
            new NotesLoaderTask(activity, 8, null, 2).run();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(shown, ShadowDialog.getShownDialogs().size());
        } finally {
            // Puts the bundled assets back even when an assertion fails.
            assets.setApkAssets(bundled, true);
        }
    }

    @Test
    public void mainMenuOpensHelpAndSendsFeedback() {
        // help_shown and notes version 3 keep the start free of dialogs, so only the menu is
        // exercised.
        prefs().edit().putBoolean("help_shown", true).putInt("release_notes_version", 3).commit();
        MainActivity activity = TestSupport.start();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);

        NotepadFragment notepad = TestSupport.notepad(activity);
        ShadowChoreographer.setPaused(true); // frames only as the clock advances
        // The help item is handled, and idling the looper runs the navigation to the help
        // fragment.
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_help)));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment help = TestSupport.current(activity);
        assertTrue(help instanceof HelpFragment);
        // main_in fades the help in from 0, main_out fades the notepad out from 1
        assertEquals(0f, help.requireView().getAlpha(), 0f);
        assertEquals(1f, notepad.requireView().getAlpha(), 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the first frame starts them
        // 50 ms more into the animation both alphas must be partway between 0 and 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(notepad.requireView().getAlpha() < 1f && help.requireView().getAlpha() > 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, help.requireView().getAlpha(), 0f);
        TextView text = (TextView) ((android.view.ViewGroup) help.requireView()).getChildAt(0);
        assertEquals(activity.getString(R.string.help_text), text.getText().toString());
        // Back pops the help screen; the test waits until the notepad is the current fragment
        // again.
        activity.getOnBackPressedDispatcher().onBackPressed();
        TestSupport.waitUntil(() -> TestSupport.notepad(activity) != null);
        // Back on the notepad, its layout settles: a few frames on, none is asked for.
        for (int frame = 0; frame < 3; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertFalse(activity.getWindow().getDecorView().isLayoutRequested());

        // With no app handling the mail intent, a toast explains this and no activity is started.
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_feedback)));
        assertEquals("No e-mail app is installed.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Registers a fake activity that answers SENDTO with the mailto scheme, so the feedback
        // intent now resolves and is started.
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mail, filter);
        activity.onOptionsItemSelected(menu.findItem(R.id.action_feedback));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        // The address is passed in EXTRA_EMAIL, so the data URI is only the bare scheme.
        assertEquals("mailto:", sent.getDataString());
        assertArrayEquals(new String[] {"feedback@example.com"}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Detective Notes feedback", sent.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void upFromHelpReturnsToTheNotepad() {
        prefs().edit().putBoolean("help_shown", true).putInt("release_notes_version", 3).commit();
        MainActivity activity = TestSupport.start();
        // Navigates straight to help; the toolbar's home item must then lead back to the notepad.
        PreferenceUtils.getNavController(activity).navigate(R.id.helpFragment);
        TestSupport.waitUntil(() -> TestSupport.current(activity) instanceof HelpFragment);
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        TestSupport.waitUntil(() -> TestSupport.notepad(activity) != null);
    }

    @Test
    public void adsSettingAndProgressTextsReachTheScreen() {
        prefs().edit().putBoolean("help_shown", true).putInt("release_notes_version", 3)
                .putBoolean("disable_ads", true).commit();
        MainActivity activity = TestSupport.start();
        assertTrue(activity.adsDisabled);
        // A dummy child stands in for an ad view, so the test can see when the container is
        // emptied.
        FrameLayout ads = activity.findViewById(R.id.ad_container);
        ads.addView(new View(activity));
        // Turning ads on writes false to the preferences and shows the container; while ads are
        // showing, turning them on again keeps the child; turning them off writes true, hides the
        // container and removes its children.
        activity.setAdsDisabled(false);
        assertFalse(prefs().getBoolean("disable_ads", true));
        assertEquals(View.VISIBLE, ads.getVisibility());
        activity.setAdsShowing(true);
        activity.setAdsDisabled(false);
        assertEquals(1, ads.getChildCount());
        activity.setAdsDisabled(true);
        assertTrue(prefs().getBoolean("disable_ads", false));
        assertEquals(View.GONE, ads.getVisibility());
        assertEquals(0, ads.getChildCount());

        // The same progress texts must appear on the notepad's load status and on the picker's top
        // text.
        TextView notepadText = TestSupport.notepad(activity).views.loadStatus;
        assertProgressTexts(activity, notepadText);
        PreferenceUtils.getNavController(activity).navigate(R.id.action_notepadFragment_to_gameVersionPickerFragment);
        TestSupport.waitUntil(() -> TestSupport.current(activity) instanceof GameVersionPickerFragment);
        assertProgressTexts(activity, ((GameVersionPickerFragment) TestSupport.current(activity)).binding.topSpinnerText);
    }

    /**
     * Codes 0 to 3 each have their own text, and code 3 fills in the file name; any other code,
     * such as 99 or 42, reads "Done.". Idling after each post lets the text be applied on the main
     * thread.
     */
    private static void assertProgressTexts(MainActivity activity, TextView status) {
        String[] expected = {"Please wait…", "Loading game versions…", "Checking for updates…",
                "Downloading harbour_heist.json…", "Done.", "Done."};
        int[] codes = {0, 1, 2, 3, 99, 42};
        for (int i = 0; i < codes.length; i++) {
            activity.postProgress(codes[i] == 3 ? "harbour_heist.json" : null, codes[i]);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(expected[i], status.getText().toString());
        }
    }
}
