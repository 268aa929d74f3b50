/*
 * Runs the game-version flow from start to finish against a local HTTP server that stands in for
 * the update site: loading bundled and stored versions at start and opening the saved game, the
 * picker's language filter and tap, the refresh with its update check and downloads, and the JSON
 * reading and find fallback underneath. The server records every requested path in asked and
 * answers from the served map. An optional semaphore gate holds each answer until the test
 * releases a permit, so a test can see the status text shown while a request is pending.
 * GameVersionTable.versions is static, so tests clear it wherever they need a known starting set.
 */
package com.dramevel.detectivenotes;

import static com.dramevel.detectivenotes.TestSupport.current;
import static com.dramevel.detectivenotes.TestSupport.notepad;
import static com.dramevel.detectivenotes.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.ui.GameLoadTask;
import app.ui.GameVersionTable;
import app.ui.TextListAdapter;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import model.GameVersion;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import registry.GameVersionRegistry;

/** Loading the game versions, choosing one, refreshing the list and the update check. */
@RunWith(RobolectricTestRunner.class)
public class GameVersionsTest {
    private HttpServer server;
    /** Path -> body served by the test's update server; a path not in it answers 404. */
    private final Map<String, String> served = new HashMap<>();
    /**
     * Paths are added on the server's threads, so each add is synchronized on the list.
     */
    private final List<String> asked = new ArrayList<>();
    /** When set, each request waits for a permit, so a test can see the state before the answer. */
    private Semaphore gate;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Serves {@code served} on the app's update URLs; waits while another test run still holds the port. */
    private void startServer() {
        server = TestSupport.updateServer();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getRawPath();
            synchronized (asked) {
                asked.add(path);
            }
            try {
                // Waits at most ten seconds for a permit; if the gate is never opened, the
                // exchange fails with an exception instead of hanging the test.
                if (gate != null && !gate.tryAcquire(10, TimeUnit.SECONDS)) {
                    throw new IllegalStateException("gate not opened");
                }
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // The raw path is looked up exactly as sent, so a key containing .. is matched without
            // being normalized.
            String body = served.get(path);
            if (body == null) {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
            exchange.close();
        });
    }

    /**
     * Builds a small valid game JSON with three players and one section holding one cell; title,
     * version and language vary per call.
     */
    private static String game(String title, int version, String language) {
        return "{\"title\": \"" + title + "\", \"version\": " + version + ", \"author\": \"T\", \"language\": \""
                + language + "\", \"players\": 3, \"sections\": [{\"title\": \"S\", \"cells\": [{\"name\": \"c\"}]}]}";
    }

    /**
     * One versions.json entry: key, name and version number.
     */
    private static String listed(String key, int version) {
        return "{\"key\": \"" + key + "\", \"name\": \"n\", \"version\": " + version + "}";
    }

    /**
     * Marks help as shown and notes version 3 so no startup dialog covers the screens; callers add
     * more values before commit.
     */
    private static SharedPreferences.Editor notFirstRun() {
        return util.PreferenceUtils.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("help_shown", true).putInt("release_notes_version", 3);
    }

    private static File gamesDir() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "games");
    }

    /**
     * list() returns null when the directory is missing, which counts as no files; sorting makes
     * the comparisons stable.
     */
    private static String[] storedFiles() {
        String[] names = gamesDir().list();
        names = names == null ? new String[0] : names;
        Arrays.sort(names);
        return names;
    }

    /**
     * Waits for the item to exist, because the toolbar menu may not be filled right after a
     * navigation, then passes it straight to the current fragment's MenuProvider.
     */
    private static void select(MainActivity activity, int itemId) {
        waitUntil(() -> activity.getBinding().toolbar.getMenu().findItem(itemId) != null);
        ((androidx.core.view.MenuProvider) current(activity))
                .onMenuItemSelected(activity.getBinding().toolbar.getMenu().findItem(itemId));
    }

    private static GameVersionPickerFragment openPicker(MainActivity activity) {
        select(activity, R.id.action_select_game);
        waitUntil(() -> current(activity) instanceof GameVersionPickerFragment);
        return (GameVersionPickerFragment) current(activity);
    }

    /**
     * Renders the row through the adapter and reads the text of its first text view.
     */
    private static String rowText(GameVersionPickerFragment picker, int position) {
        ListView list = picker.binding.list;
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(android.R.id.text1)).getText().toString();
    }

    private static List<String> keys(TextListAdapter adapter) {
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            keys.add(((GameVersion) adapter.getItem(i)).key);
        }
        return keys;
    }

    private static List<String> sorted(Collection<String> keys) {
        List<String> list = new ArrayList<>(keys);
        list.sort(null);
        return list;
    }

    /**
     * The adapter's count reaching the expected value shows that the new language filter has been
     * applied.
     */
    private static void pickLanguage(GameVersionPickerFragment picker, int position, int count) {
        picker.binding.languageSpinner.setSelection(position, false);
        waitUntil(() -> picker.versionAdapter.getCount() == count);
    }

    /**
     * The start: bundled and stored *.json versions, the progress texts, the saved game (a download used at once);
     * with no version at all, the error message.
     */
    @Test
    public void startLoadsBundledAndStoredVersionsAndOpensTheSavedGame() throws Exception {
        // The saved game harbour_heist.json is neither bundled nor stored, so the start must
        // download it before opening it.
        notFirstRun().putString("game", "harbour_heist.json").commit();
        gamesDir().mkdirs();
        // Of the stored files, only the two ending in .json are read as versions; notes.txt and
        // old.json.bak are ignored, as the key list below shows.
        Files.writeString(new File(gamesDir(), "ashford_manor.json").toPath(), game("Ashford Revised", 4, "en"));
        Files.writeString(new File(gamesDir(), "extra.json").toPath(), game("Extra", 1, "en"));
        Files.writeString(new File(gamesDir(), "notes.txt").toPath(), game("Notes", 1, "en"));
        Files.writeString(new File(gamesDir(), "old.json.bak").toPath(), game("Old", 1, "en"));
        served.put("/versions.json", "[" + listed("harbour_heist.json", 1) + "]");
        served.put("/games/harbour_heist.json", game("Harbour Heist", 1, "fr"));
        // With zero permits, every request waits, so each status text can be seen before its
        // answer is released.
        gate = new Semaphore(0);
        startServer();

        GameVersionTable.versions.clear();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // First the checking text must appear while versions.json waits, then the downloading text
        // while the game file waits; one permit is released for each request.
        for (String status : new String[] {activity.getString(R.string.load_status_checking_updates),
                activity.getString(R.string.load_status_downloading_version, "harbour_heist.json")}) {
            waitUntil(() -> notepad(activity) != null && notepad(activity).views != null
                    && status.equals(notepad(activity).views.loadStatus.getText().toString()));
            gate.release();
        }
        waitUntil(() -> notepad(activity) != null && notepad(activity).gameVersion != null
                && notepad(activity).views != null);

        assertEquals("harbour_heist.json", notepad(activity).gameVersion.key);
        assertEquals("Harbour Heist", notepad(activity).gameVersion.title);
        // Three bundled keys plus the two stored .json files and the download; the stored
        // ashford_manor.json replaces the bundled one with its own title and version 4.
        assertEquals(Arrays.asList("ashford_manor.json", "blackwood_express.json", "extra.json",
                "harbour_heist.json", "villa_sonnenberg.json"), sorted(GameVersionTable.versions.keySet()));
        GameVersion stored = GameVersionTable.fetchVersion("ashford_manor.json");
        assertEquals("Ashford Revised", stored.title);
        assertEquals(4, stored.version);
        // The assertions show stored versions with sort order 1 and bundled ones with 0.
        assertEquals(1, stored.sortOrder);
        assertEquals(0, GameVersionTable.fetchVersion("villa_sonnenberg.json").sortOrder);
        // Only the list and the one unknown game are fetched, and on disk only the download is
        // added to the files written above.
        assertEquals(Arrays.asList("/versions.json", "/games/harbour_heist.json"), asked);
        assertArrayEquals(new String[] {"ashford_manor.json", "extra.json", "harbour_heist.json", "notes.txt",
                "old.json.bak"}, storedFiles());

        // With the table emptied, the load task finds no version, so the notepad shows its error
        // and hides its content and spinner.
        GameVersionTable.versions.clear();
        activity.mainHandler.post(new GameLoadTask(activity, 1));
        waitUntil(() -> notepad(activity) != null && notepad(activity).views != null
                && notepad(activity).views.errorBlock.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.error_cannot_load_game_version),
                notepad(activity).views.errorMessage.getText().toString());
        assertNull(notepad(activity).gameVersion);
        assertEquals(View.GONE, notepad(activity).views.mainContent.getVisibility());
        assertEquals(View.GONE, notepad(activity).views.topSpinner.getVisibility());
    }

    /** The picker lists the versions sorted, filters them by language, and a tap opens one. */
    @Test
    public void pickerFiltersByLanguageAndOpensTheTappedVersion() {
        // A 21 by 6 grid with X in its first cell is saved, so the test can see the grid reset
        // when another version is chosen.
        char[] grid = new char[21 * 6];
        Arrays.fill(grid, ' ');
        grid[0] = 'X';
        notFirstRun().putString("game", "ashford_manor.json").putString("grid", new String(grid)).commit();
        MainActivity activity = TestSupport.start();
        assertEquals('X', (char) notepad(activity).gridCharacters[0]);

        // At this point only the three bundled versions are listed, in sorted order.
        GameVersionPickerFragment picker = openPicker(activity);
        assertEquals(Arrays.asList("ashford_manor.json", "blackwood_express.json", "villa_sonnenberg.json"),
                keys(picker.versionAdapter));
        assertTrue(rowText(picker, 0), rowText(picker, 0).startsWith("Ashford Manor\nDetective Notes"));
        Spinner spinner = picker.binding.languageSpinner;
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            labels.add(spinner.getAdapter().getItem(i).toString());
        }
        // The spinner offers an entry for all languages, then one for each language present in the
        // list.
        assertEquals(Arrays.asList("All languages", "English", "German"), labels);

        // Position 2 (German) leaves one version, 0 brings back all three, and 1 (English) leaves
        // two.
        pickLanguage(picker, 2, 1);
        assertEquals(Arrays.asList("villa_sonnenberg.json"), keys(picker.versionAdapter));
        pickLanguage(picker, 0, 3);
        pickLanguage(picker, 1, 2);
        assertEquals(Arrays.asList("ashford_manor.json", "blackwood_express.json"), keys(picker.versionAdapter));

        ListView list = picker.binding.list;
        // Tapping the second row opens blackwood_express.json, saves it as the game and clears the
        // saved grid of the X.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        waitUntil(() -> notepad(activity) != null && notepad(activity).views != null);
        NotepadFragment notepad = notepad(activity);
        assertEquals("blackwood_express.json", notepad.gameVersion.key);
        SharedPreferences prefs = util.PreferenceUtils.getPreferences(activity);
        assertEquals("blackwood_express.json", prefs.getString("game", null));
        assertFalse(prefs.getString("grid", "").contains("X"));
        assertTrue(notepad.gridCharacters == null || !Arrays.asList(notepad.gridCharacters).contains('X'));
    }

    /**
     * The picker's refresh, first with the server unreachable or answering no JSON list (nothing changes),
     * then with updates: unknown and higher versions downloaded, an equal one not, a failed download skipped,
     * a key that would leave files/games/ not written, an entry with no version skipped; the check runs off
     * the main thread (the server holds its answer while the picker shows its status); the list reloads in
     * the chosen language, the panel hides.
     */
    @Test
    public void refreshRunsTheUpdateCheckAndReloadsThePicker() throws Exception {
        notFirstRun().commit();
        MainActivity activity = TestSupport.start();
        assertEquals("ashford_manor.json", notepad(activity).gameVersion.key);
        GameVersionPickerFragment picker = openPicker(activity);
        TextView status = picker.binding.topSpinnerText;
        View panel = picker.binding.loadingLayout;
        // No server is running yet, so this refresh cannot reach the update site; the list, table
        // and files must stay as they were.
        assertEquals(View.GONE, panel.getVisibility());

        select(activity, R.id.action_refresh_versions);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(activity.getString(R.string.load_status_please_wait), status.getText().toString());
        waitUntil(() -> hidesLater(panel));
        // After the failed check the status still reads the checking text, and the panel has
        // hidden.
        assertEquals(activity.getString(R.string.load_status_checking_updates), status.getText().toString());
        assertEquals(3, picker.versionAdapter.getCount());
        assertEquals(3, GameVersionTable.versions.size());
        assertArrayEquals(new String[0], storedFiles());

        // A reply that is not a JSON list is ignored, exactly like an unreachable server.
        served.put("/versions.json", "<html>busy</html>");
        startServer();
        select(activity, R.id.action_refresh_versions);
        waitUntil(() -> hidesLater(panel));
        assertEquals(3, GameVersionTable.versions.size());

        // Versions 2 of ashford_manor.json above the bundled 1 and unknown harbour_heist.json must
        // be downloaded, the equal blackwood_express.json and the entry with no version must not,
        // the escape key is fetched but not written, and missing.json answers 404.
        served.put("/versions.json", "[" + listed("ashford_manor.json", 2) + "," + listed("blackwood_express.json", 1)
                + "," + listed("harbour_heist.json", 1) + "," + listed("../escape.json", 1) + ","
                + listed("missing.json", 1) + ",{\"key\": \"unversioned.json\", \"name\": \"n\"}]");
        served.put("/games/ashford_manor.json", game("Ashford Manor", 2, "en"));
        served.put("/games/blackwood_express.json", game("Blackwood Express", 1, "en"));
        served.put("/games/harbour_heist.json", game("Harbour Heist", 1, "fr"));
        served.put("/games/../escape.json", game("Escape", 1, "fr"));
        served.put("/games/unversioned.json", game("Unversioned", 1, "en"));
        // English is chosen beforehand, so the reload must list only English versions, while the
        // French harbour_heist.json still enters the table.
        pickLanguage(picker, 1, 2);
        // Kept so the reload can be detected: the adapter's first item must become a different
        // object.
        GameVersion bundledAshford = GameVersionTable.fetchVersion("ashford_manor.json");
        gate = new Semaphore(0);
        select(activity, R.id.action_refresh_versions);
        assertEquals(View.VISIBLE, panel.getVisibility());
        String checking = activity.getString(R.string.load_status_checking_updates);
        waitUntil(() -> checking.equals(status.getText().toString()));
        // Ten permits are enough for versions.json and every download.
        gate.release(10);
        waitUntil(() -> picker.versionAdapter.getCount() == 2 && picker.versionAdapter.getItem(0) != bundledAshford);

        assertEquals(Arrays.asList("/versions.json", "/versions.json", "/games/ashford_manor.json", "/games/harbour_heist.json",
                "/games/../escape.json", "/games/missing.json"), asked);
        // The downloaded ashford_manor.json is now a stored version, so it sorts after the bundled
        // blackwood_express.json.
        assertEquals(Arrays.asList("blackwood_express.json", "ashford_manor.json"), keys(picker.versionAdapter));
        assertEquals(2, GameVersionTable.fetchVersion("ashford_manor.json").version);
        assertTrue(GameVersionTable.versions.containsKey("harbour_heist.json"));
        assertFalse(GameVersionTable.versions.containsKey("missing.json"));
        assertArrayEquals(new String[] {"ashford_manor.json", "harbour_heist.json"}, storedFiles());
        // The ../ key must not produce a file outside files/games.
        assertFalse(new File(gamesDir().getParentFile(), "escape.json").exists());
        assertTrue(Files.readString(new File(gamesDir(), "ashford_manor.json").toPath()).contains("\"version\": 2"));
        // The status keeps the text of the last download attempt, the failed missing.json.
        assertEquals(activity.getString(R.string.load_status_downloading_version, "missing.json"),
                status.getText().toString());
        assertEquals(View.VISIBLE, panel.getVisibility());
        waitUntil(() -> hidesLater(panel));
    }

    /** Advances the main looper's clock by a second at a time; the panel hides two seconds after the reload. */
    private static boolean hidesLater(View panel) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return panel.getVisibility() == View.GONE;
    }

    /** The rules beneath: JSON to GameVersion with its optional fields, and find's fallback in sort order. */
    @Test
    public void jsonReadingAndFindFallback() throws Exception {
        // Leaving out author, language, note and scale gives "", "en", "" and 1.0; the html
        // escapes & and shows the version as v3.
        GameVersion read = GameVersionRegistry.fromJson(new JSONObject("{\"title\": \"Tom & Co\", \"version\": 3,"
                + " \"players\": 2, \"sections\": [{\"title\": \"S\", \"cells\": [{\"name\": \"a\"},"
                + " {\"name\": \"b\", \"note\": \"n\", \"scale\": 0.8}]}]}"));
        assertEquals("", read.author);
        assertEquals("en", read.language);
        assertEquals(2, read.playerCount);
        assertEquals("", read.sections[0].cells[0].note);
        assertEquals(1.0, read.sections[0].cells[0].textScale, 0);
        assertEquals("n", read.sections[0].cells[1].note);
        assertEquals(0.8, read.sections[0].cells[1].textScale, 0);
        assertTrue(read.html, read.html.contains("Tom &amp; Co") && read.html.contains("v3"));
        // A game with no players field is rejected with JSONException.
        assertThrows(JSONException.class, () -> GameVersionRegistry.fromJson(new JSONObject("{\"title\": \"t\","
                + " \"version\": 1, \"sections\": []}")));

        GameVersionTable.versions.clear();
        // With an empty table, find returns null for a null key and for any key.
        assertNull(GameVersionRegistry.find(null));
        assertNull(GameVersionRegistry.find("a.json"));
        // saveText makes 0.json a stored version with sort order 1, while the other three are put
        // straight into the table.
        GameVersionTable.saveText("0.json", game("Aardvark", 1, "en"));
        for (String[] bundled : new String[][] {{"b.json", "Beta"}, {"c.json", "ALPHA"}, {"a.json", "alpha"}}) {
            GameVersion version = GameVersionRegistry.fromJson(new JSONObject(game(bundled[1], 1, "en")));
            version.key = bundled[0];
            GameVersionTable.versions.put(bundled[0], version);
        }
        // The fallback picks a.json: the directly added entries come before the stored 0.json
        // despite its title Aardvark, and a.json is chosen over c.json, whose title differs from
        // it only in case.
        assertEquals("a.json", GameVersionRegistry.find(null).key);
        assertEquals("a.json", GameVersionRegistry.find("gone.json").key);
        assertSame(GameVersionTable.fetchVersion("0.json"), GameVersionRegistry.find("0.json"));
        assertEquals(1, GameVersionRegistry.find("0.json").sortOrder);
        // Clears the static table again so these entries do not leak into other tests.
        GameVersionTable.versions.clear();
    }
}
