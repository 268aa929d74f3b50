/*
 * Robolectric tests that start the main activity, reach its notepad fragment and drive it as a
 * user would: clicking cells, touching the picker dialog and the quick picker, long-pressing
 * names, choosing menu items and writing shared preferences directly. Static helpers hold the
 * shared steps. idle() advances the main looper, launch() and recreate() wait for the notepad to
 * be ready, mark() and markAll() enter characters through the icon picker, and texts(), names()
 * and cell() read back what is shown. Cells are addressed as row and player, or as one index equal
 * to row times 6 plus player, which is also the position in the stored "grid" string.
 */
package com.dramevel.detectivenotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import app.ui.GameVersionTable;
import app.ui.IconGridAdapter;
import app.ui.IconPickerDialogFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import util.PreferenceUtils;

/** The notepad's grid, pickers, names, menu and codes, driven from the app's start; the first bundled game has 6 players, 21 cells. */
@RunWith(RobolectricTestRunner.class)
public class NotepadTest {
    /**
     * The player names the notepad shows when no "names" preference is stored, one for each of the
     * six players.
     */
    static final String[] DEFAULT_NAMES = {"P1", "P2", "P3", "P4", "P5", "P6"};
    /**
     * Set again before every test. Tests both write it to steer the notepad and read it to check
     * what the notepad saved.
     */
    SharedPreferences prefs;

    /**
     * commit() writes synchronously, so the activity that each test starts afterwards already
     * reads these two values.
     */
    @Before
    public void notFirstRun() {
        prefs = PreferenceUtils.getPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putBoolean("help_shown", true).putInt("release_notes_version", 3).commit();
    }

    /** Runs the main looper with its clock one second on, so layout passes and animations end. */
    static void idle() {
        // idleFor moves the looper's clock forward and runs every task that falls due. Tasks
        // posted with a delay under one second, such as a long-press timeout, therefore run as
        // well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static IconPickerDialogFragment picker(NotepadFragment n) {
        // Returns null when no picker is added, so callers must have opened one first.
        return (IconPickerDialogFragment) n.getChildFragmentManager().findFragmentByTag("icon_picker");
    }

    /**
     * Builds n spaces. 126 of them is the stored form of an empty 21-by-6 grid.
     */
    static String blanks(int n) {
        char[] chars = new char[n];
        Arrays.fill(chars, ' ');
        return new String(chars);
    }

    static String cell(NotepadFragment n, int row, int player) {
        // Reads the visible text, not the stored grid, so it checks that changes reached the
        // views.
        return n.noteViews[row][player].getText().toString();
    }

    /**
     * Walks the tree depth-first with each parent before its children, so texts come out in layout
     * order. The tests rely on that order with indexOf and get.
     */
    static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /**
     * One entry per player-name view, in column order.
     */
    static String[] names(NotepadFragment n) {
        String[] out = new String[n.playerNameViews.length];
        for (int i = 0; i < out.length; i++) out[i] = n.playerNameViews[i].getText().toString();
        return out;
    }

    /**
     * A click on a cell opens the picker under the tag "icon_picker". The looper must idle before
     * the fragment manager has added it and its dialog is showing.
     */
    static IconPickerDialogFragment openPicker(NotepadFragment n, int row, int player) {
        n.noteViews[row][player].performClick();
        idle();
        assertTrue(picker(n).requireDialog().isShowing());
        return picker(n);
    }

    /** Marks a cell as a user does: click it, then press the character's button in the icon picker. */
    static void mark(NotepadFragment n, int cellIndex, char c) {
        // Turns the single index into row and player, e.g. index 8 gives row 1 and player 2.
        n.noteViews[cellIndex / 6][cellIndex % 6].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        IconPickerDialogFragment picker = picker(n);
        // Tries the icon, letter and number tabs in that order and presses the first button found.
        // A position of 0 counts as not found, so a character that sits only at position 0 ends in
        // the AssertionError.
        for (IconGridAdapter adapter : new IconGridAdapter[]{picker.getIconAdapter(), picker.getLetterAdapter(), picker.getNumberAdapter()}) {
            int position = adapter.getPosition(c);
            if (position > 0) {
                // getView builds a fresh button view. Clicking it still reaches the picker's
                // handler, which must dismiss the picker, as the next check requires.
                adapter.getView(position, null, picker.getIconGrid()).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertFalse(picker.isAdded());
                return;
            }
        }
        throw new AssertionError("no button for " + c);
    }

    static void markAll(NotepadFragment n, int start, String code) {
        // Marks consecutive cells from start onward, wrapping into the next row after player 5.
        // For example, start 0 with ten characters fills row 0 and the first four cells of row 1.
        for (int i = 0; i < code.length(); i++) mark(n, start + i, code.charAt(i));
    }

    static AlertDialog dialog() {
        // Only the most recently shown alert dialog, so callers must open the dialog they want
        // just before calling this.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** A finger moving across the middle of the picker's tabs, from and to fractions of their width. */
    static void swipe(IconPickerDialogFragment picker, float from, float to) {
        // Events go to the dialog window's decor view, not the flipper, so the dialog's own touch
        // routing decides who handles them, as on a device.
        View decor = picker.requireDialog().getWindow().getDecorView();
        View flipper = picker.getViewFlipper();
        int[] at = new int[2];
        flipper.getLocationInWindow(at);
        // Positions are in window coordinates. For example, from 0.9 to 0.1 across width W starts
        // at left plus 0.9W and ends at left plus 0.1W, moving 0.08W per step.
        float y = at[1] + flipper.getHeight() / 2f;
        float x0 = at[0] + from * flipper.getWidth();
        float x1 = at[0] + to * flipper.getWidth();
        touch(decor, MotionEvent.ACTION_DOWN, x0, y);
        // Ten moves at even steps between the start and end points, then the lift at the end
        // point.
        for (int i = 1; i <= 10; i++) touch(decor, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y);
        touch(decor, MotionEvent.ACTION_UP, x1, y);
        idle();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant and the meta state is 0. The event's
        // coordinates are taken as the view's own.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    static ActivityController<MainActivity> launch() {
        // The version table is static, so entries left by an earlier test in the same JVM would
        // survive into this launch without this clear.
        GameVersionTable.versions.clear();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // The notepad appears only after loading has finished, so this waits for its views and its
        // chosen game version before any test touches it.
        TestSupport.waitUntil(() -> TestSupport.notepad(c.get()) != null && TestSupport.notepad(c.get()).views != null
                && TestSupport.notepad(c.get()).gameVersion != null);
        idle();
        return c;
    }

    /** Recreates the activity as a rotation does, and waits until its loader has opened the notepad again. */
    static NotepadFragment recreate(ActivityController<MainActivity> c) throws InterruptedException {
        // Snapshots the live threads so that only threads started by the recreation are joined.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        c.recreate();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Joins each new thread with the default "Thread-" name prefix for up to ten seconds,
            // so work they finish is in place before the wait below.
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) thread.join(10000);
        }
        TestSupport.waitUntil(() -> TestSupport.notepad(c.get()) != null && TestSupport.notepad(c.get()).views != null);
        idle();
        return TestSupport.notepad(c.get());
    }

    @Test
    public void gridShowsTheVersionAndAppliesStoredData() {
        // A grid stored for a version that is gone belongs to another game: it is wiped.
        prefs.edit().putString("game", "gone.json").putString("grid", blanks(126).replace(' ', 'A')).commit();
        MainActivity activity = TestSupport.start();
        NotepadFragment n = TestSupport.notepad(activity);
        idle();
        // The first bundled game is chosen instead and written back to "game".
        assertEquals("ashford_manor.json", n.gameVersion.key);
        assertEquals("ashford_manor.json", prefs.getString("game", null));
        assertEquals("", prefs.getString("grid", null));
        assertEquals(View.VISIBLE, n.views.mainContent.getVisibility());
        assertEquals(View.GONE, n.views.topSpinner.getVisibility());

        GridLayout grid = n.views.notesRootGrid;
        // 21 rows of 6 cells give 126 notes.
        assertEquals(15, grid.getColumnCount());
        assertEquals(21, n.noteViews.length);
        for (TextView[] row : n.noteViews) {
            assertEquals(6, row.length);
            for (TextView cellView : row) assertEquals(" ", cellView.getText().toString());
        }
        assertEquals(Arrays.asList(DEFAULT_NAMES), Arrays.asList(names(n)));
        List<String> shown = texts(grid, new ArrayList<>());
        assertEquals("Players", shown.get(0));
        assertTrue(shown.containsAll(Arrays.asList("Suspects", "Weapons", "Rooms", "Lady Ashford", "Gallery", "upstairs")));
        assertTrue(shown.indexOf("Suspects") < shown.indexOf("Lady Ashford"));
        assertTrue(shown.indexOf("Weapons") < shown.indexOf("Revolver"));
        // The last text in the grid describes the chosen game version.
        assertEquals("Ashford Manor\nversion 1 by Detective Notes\n(built in)", shown.get(shown.size() - 1));

        // The sticky header copies the main header's cell sizes and texts.
        assertEquals(n.mainGridViews.size(), n.stickyNameViews.size());
        // Index 0 of the sticky header's texts is not a player name, so the six names sit at
        // indexes 1 to 6.
        assertEquals(Arrays.asList(DEFAULT_NAMES), texts(n.views.stickyPlayerNames, new ArrayList<>()).subList(1, 7));
        for (int i = 0; i < n.mainGridViews.size(); i++) {
            View main = n.mainGridViews.get(i);
            View sticky = n.stickyNameViews.get(i);
            assertEquals(main.getHeight(), sticky.getLayoutParams().height);
            assertEquals(main.getWidth(), sticky.getLayoutParams().width);
            // The first two header views are checked by their layout sizes only. From the third
            // on, their measured widths must match too.
            if (i >= 2) assertEquals(main.getWidth(), sticky.getWidth());
        }
        assertTrue(n.playerNameViews[0].getWidth() > 0);

        // The preference listener's branches, on the open notepad.
        prefs.edit().putString("grid", "A" + blanks(124) + "Z").putString("names", "Ann\tBob").commit();
        idle();
        assertEquals("A", cell(n, 0, 0));
        assertEquals("Z", cell(n, 20, 5));
        assertEquals(Arrays.asList("Ann", "Bob", "P3", "P4", "P5", "P6"), Arrays.asList(names(n)));
        assertEquals("Bob", texts(n.views.stickyPlayerNames, new ArrayList<>()).get(2));
        // No idle follows these commits, so the listener's effects are already in place when
        // commit returns. Seven names keep only the first six, and a two-character grid is not
        // applied: the grid stays 126 long and its cells show blanks.
        prefs.edit().putString("names", "a\tb\tc\td\te\tf\tg").putString("grid", "AZ").commit();
        assertEquals(Arrays.asList("a", "b", "c", "d", "e", "f"), Arrays.asList(names(n)));
        assertEquals(126, n.gridCharacters.length);
        assertEquals(" ", cell(n, 0, 0));
        // Removing "names" brings back the defaults in the same pass that applies the new grid.
        prefs.edit().putString("grid", "Q" + blanks(125)).remove("names").commit();
        assertEquals(Arrays.asList(DEFAULT_NAMES), Arrays.asList(names(n)));
        assertEquals("Q", cell(n, 0, 0));
        // Removing "grid" blanks every cell and keeps the array at full size.
        prefs.edit().remove("grid").commit();
        assertEquals(" ", cell(n, 0, 0));
        assertEquals(126, n.gridCharacters.length);
    }

    @Test
    public void iconPickerMarksACell() throws Exception {
        ActivityController<MainActivity> c = launch();
        NotepadFragment n = TestSupport.notepad(c.get());
        IconPickerDialogFragment picker = openPicker(n, 1, 2);
        // Three tabs: icons, letters and numbers, in the order mark() searches them.
        assertEquals(3, picker.getViewFlipper().getChildCount());
        assertEquals(0, picker.getViewFlipper().getDisplayedChild());
        picker.getUseLetterButton().performClick();
        idle();
        assertEquals(1, picker.getViewFlipper().getDisplayedChild());
        // Every change of tab is written to "icon_picker_last_tab" at once.
        assertEquals(1, prefs.getInt("icon_picker_last_tab", -1));
        // Swipes across the grid, through the dialog's window: left goes to the next tab, right
        // back; short moves and moves past either end change nothing, and no button is pressed.
        float[][] swipes = {{0.9f, 0.1f, 2}, {0.9f, 0.1f, 2}, {0.6f, 0.4f, 2}, {0.1f, 0.9f, 1}, {0.1f, 0.9f, 0}, {0.1f, 0.9f, 0}, {0.9f, 0.1f, 1}};
        for (float[] swipe : swipes) {
            swipe(picker, swipe[0], swipe[1]);
            assertEquals(Arrays.toString(swipe), (int) swipe[2], picker.getViewFlipper().getDisplayedChild());
            assertEquals((int) swipe[2], prefs.getInt("icon_picker_last_tab", -1));
        }
        assertTrue(picker.requireDialog().isShowing());
        // The swipes pressed no button, so the picker is still open and the cell still blank.
        assertEquals(" ", cell(n, 1, 2));

        button(picker, 1, "K").performClick();
        idle();
        assertFalse(picker.isAdded());
        assertEquals("K", cell(n, 1, 2));
        // Row 1, player 2 is index 1 times 6 plus 2, which is 8, in the stored grid.
        assertEquals('K', prefs.getString("grid", null).charAt(8));

        // Opened again: the last tab and the cell's character; Cancel changes nothing.
        picker = openPicker(n, 1, 2);
        assertEquals('K', picker.selectedIcon);
        assertEquals(1, picker.getViewFlipper().getDisplayedChild());
        // The adapter binds the cell's character as selected (the grid itself resets it in touch mode).
        assertTrue(picker.getLetterAdapter().getView(11, null, picker.getIconGrid()).isSelected());
        assertFalse(picker.getLetterAdapter().getView(12, null, picker.getIconGrid()).isSelected());
        ((AlertDialog) picker.requireDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(picker.isAdded());
        assertEquals("K", cell(n, 1, 2));

        // After recreation the mark shows again and the picker opens on the last tab.
        n = recreate(c);
        assertEquals("K", cell(n, 1, 2));
        // The last tab is shared by all cells, so opening any cell shows tab 1 after recreation.
        assertEquals(1, openPicker(n, 0, 0).getViewFlipper().getDisplayedChild());
    }

    @Test
    public void quickPickerMarksACell() {
        MainActivity activity = TestSupport.start();
        NotepadFragment n = TestSupport.notepad(activity);
        idle();
        // Touches go to the activity's decor view, so the fragment's touch handling sees the whole
        // gesture, press, move and release, as on a device.
        View window = activity.getWindow().getDecorView();
        TextView target = n.noteViews[2][3];
        GridLayout picker = n.views.quickPicker;
        assertEquals(View.GONE, picker.getVisibility());
        // A finger held on the cell opens the picker over it, with the icon glyphs.
        press(window, target);
        assertEquals(View.VISIBLE, picker.getVisibility());
        assertTrue(n.quickPickerVisible);
        // The quick picker holds five items, one per glyph in NotepadFragment.iconGlyphs, in the
        // same order.
        assertEquals(5, picker.getChildCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(String.valueOf(NotepadFragment.iconGlyphs[i]), ((TextView) picker.getChildAt(i)).getText().toString());
        }
        // Released over the third item: the cell gets its glyph.
        View item = picker.getChildAt(2);
        float[] over = center(item);
        touch(window, MotionEvent.ACTION_MOVE, over[0], over[1]);
        // Moving over an item gives it a background before the finger is lifted.
        assertNotNull(item.getBackground());
        touch(window, MotionEvent.ACTION_UP, over[0], over[1]);
        idle();
        assertEquals(String.valueOf('\uf00d'), cell(n, 2, 3));
        // Row 2, player 3 is index 15 in the stored grid.
        assertEquals('\uf00d', prefs.getString("grid", null).charAt(15));
        assertEquals(View.GONE, picker.getVisibility());
        assertEquals(View.GONE, n.views.previewText.getVisibility());
        assertFalse(n.quickPickerVisible);

        // Released below the picker: it only closes.
        press(window, target);
        assertEquals(View.VISIBLE, picker.getVisibility());
        float[] below = center(picker);
        // Half the picker's height below its centre puts the release outside the picker, so no
        // item is chosen.
        touch(window, MotionEvent.ACTION_UP, below[0], below[1] + picker.getHeight());
        idle();
        assertEquals(View.GONE, picker.getVisibility());
        assertEquals(String.valueOf('\uf00d'), cell(n, 2, 3));

        // Off in the menu: the long-press does nothing.
        n.onMenuItemSelected(menuItem(n, R.id.action_use_quickpicker));
        // With the option off the cell's long click is not consumed, so performLongClick returns
        // false.
        assertFalse(target.performLongClick());
        idle();
        assertEquals(View.GONE, picker.getVisibility());
    }

    /** The button of that text on the given tab's grid, as laid out on screen. */
    static View button(IconPickerDialogFragment picker, int tab, String text) {
        // Searches the views the tab's grid actually holds, unlike mark(), which builds fresh
        // views from the adapter.
        ViewGroup grid = (ViewGroup) picker.getViewFlipper().getChildAt(tab);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((TextView) grid.getChildAt(i)).getText().toString().equals(text)) return grid.getChildAt(i);
        }
        throw new AssertionError("no button " + text);
    }

    static float[] center(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The view's centre in window coordinates, the same frame touch() uses when events go to a
        // decor view.
        return new float[]{at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    /** A finger put on the view's centre and held there past the long-press time. */
    static void press(View window, View view) {
        float[] at = center(view);
        touch(window, MotionEvent.ACTION_DOWN, at[0], at[1]);
        // Only a down event is sent. Idling one second lets the long-press timeout fire while the
        // finger is still down.
        idle();
    }

    @Test
    public void renamePlayer() throws Exception {
        ActivityController<MainActivity> c = launch();
        NotepadFragment n = TestSupport.notepad(c.get());
        assertTrue(n.playerNameViews[2].performLongClick());
        AlertDialog dialog = dialog();
        // The rename dialog's content view is the EditText, prefilled with the current name.
        EditText input = (EditText) shadowOf(dialog).getView();
        assertEquals("P3", input.getText().toString());
        input.setText("Alice");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Names are stored as one tab-separated string, all six in column order.
        assertEquals("P1\tP2\tAlice\tP4\tP5\tP6", prefs.getString("names", null));
        assertEquals("Alice", n.gameState.names[2]);
        assertEquals("Alice", n.playerNameViews[2].getText().toString());
        // Sticky header index 3 is player 2, since index 0 is not a name.
        assertEquals("Alice", texts(n.views.stickyPlayerNames, new ArrayList<>()).get(3));

        n.playerNameViews[0].performLongClick();
        dialog = dialog();
        ((EditText) shadowOf(dialog).getView()).setText("Zed");
        // Cancel discards the typed name: neither the view nor the stored names change.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("P1", n.playerNameViews[0].getText().toString());

        n = recreate(c);
        assertEquals(Arrays.asList("P1", "P2", "Alice", "P4", "P5", "P6"), Arrays.asList(names(n)));
        assertEquals("Alice", n.gameState.names[2]);
    }

    @Test
    public void menuHideNotesKeepScreenOnQuickPicker() {
        NotepadFragment n = TestSupport.notepad(TestSupport.start());
        idle();
        View shade = n.views.windowShade;
        MenuItem hide = menuItem(n, R.id.action_hide_notes);
        MenuItem show = menuItem(n, R.id.action_show_notes);
        assertTrue(hide.isVisible());
        assertFalse(show.isVisible());
        assertTrue(n.onMenuItemSelected(hide));
        assertEquals(View.VISIBLE, shade.getVisibility());
        idle();
        // Hiding shows the shade at translation 0. Showing slides it up by its own height, which
        // needs a laid-out, nonzero height, so both checks follow an idle.
        assertEquals(0f, shade.getTranslationY(), 0f);
        assertFalse(hide.isVisible());
        assertTrue(show.isVisible());
        assertTrue(n.onMenuItemSelected(show));
        idle();
        assertTrue(shade.getHeight() > 0);
        assertEquals(-shade.getHeight(), shade.getTranslationY(), 0f);
        assertTrue(hide.isVisible());
        assertFalse(show.isVisible());

        MenuItem noSleep = menuItem(n, R.id.action_no_sleep);
        // Keep-screen-on and the quick picker are both on when no preference is stored. Each menu
        // toggle flips the checked state, the preference and the live behaviour together.
        assertTrue(noSleep.isChecked());
        assertTrue(n.views.root.getKeepScreenOn());
        n.onMenuItemSelected(noSleep);
        assertFalse(noSleep.isChecked());
        assertFalse(prefs.getBoolean("no_sleep", true));
        assertFalse(n.views.root.getKeepScreenOn());
        n.onMenuItemSelected(noSleep);
        assertTrue(noSleep.isChecked());
        assertTrue(prefs.getBoolean("no_sleep", false));
        assertTrue(n.views.root.getKeepScreenOn());

        MenuItem quickPicker = menuItem(n, R.id.action_use_quickpicker);
        assertTrue(quickPicker.isChecked());
        n.onMenuItemSelected(quickPicker);
        assertFalse(quickPicker.isChecked());
        assertFalse(prefs.getBoolean("use_quickpicker", true));
        assertFalse(n.quickPickerEnabled);
        n.onMenuItemSelected(quickPicker);
        assertTrue(quickPicker.isChecked());
        assertTrue(prefs.getBoolean("use_quickpicker", false));
        assertTrue(n.quickPickerEnabled);

        // Both settings are read again on the next start.
        prefs.edit().putBoolean("no_sleep", false).putBoolean("use_quickpicker", false).commit();
        n = TestSupport.notepad(TestSupport.start());
        idle();
        assertFalse(n.views.root.getKeepScreenOn());
        assertFalse(menuItem(n, R.id.action_no_sleep).isChecked());
        assertFalse(menuItem(n, R.id.action_use_quickpicker).isChecked());
        assertFalse(n.quickPickerEnabled);
    }

    @Test
    public void resetWithAndWithoutNames() {
        NotepadFragment n = TestSupport.notepad(TestSupport.start());
        // One mark in the first cell and one in the last, to check that both ends are cleared.
        String marked = "X" + blanks(124) + "Y";
        prefs.edit().putString("grid", marked).putString("names", "Ann\tBob").commit();
        assertTrue(n.onMenuItemSelected(menuItem(n, R.id.action_reset)));
        AlertDialog dialog = dialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative button keeps the stored grid and cells unchanged.
        assertEquals(marked, prefs.getString("grid", null));
        assertEquals("X", cell(n, 0, 0));

        n.onMenuItemSelected(menuItem(n, R.id.action_reset));
        dialog = dialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(blanks(126), prefs.getString("grid", null));
        assertEquals(" ", cell(n, 0, 0));
        assertEquals(" ", cell(n, 20, 5));
        // A plain reset blanks all 126 cells but keeps the stored names.
        assertEquals("Ann", n.playerNameViews[0].getText().toString());

        prefs.edit().putString("grid", marked).commit();
        n.onMenuItemSelected(menuItem(n, R.id.action_reset));
        dialog = dialog();
        // The reset dialog's content view holds the clear-names checkbox as its first child,
        // unchecked at first.
        CheckBox clearNames = (CheckBox) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        assertFalse(clearNames.isChecked());
        clearNames.performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(blanks(126), prefs.getString("grid", null));
        assertEquals(" ", cell(n, 20, 5));
        // Cleared names are stored as the defaults joined by tabs, not removed.
        assertEquals(String.join("\t", DEFAULT_NAMES), prefs.getString("names", null));
        assertEquals(Arrays.asList(DEFAULT_NAMES), Arrays.asList(names(n)));
    }

    static MenuItem menuItem(NotepadFragment n, int id) {
        // Menu items belong to the activity's toolbar, so onMenuItemSelected is called on the
        // fragment with items found there.
        return ((MainActivity) n.requireActivity()).binding.toolbar.getMenu().findItem(id);
    }

    @Test
    public void codesTypedIntoTheGrid() {
        MainActivity activity = TestSupport.start();
        NotepadFragment n = TestSupport.notepad(activity);
        // The secret code across the first two rows: its dialog, once, and its cells blanked.
        markAll(n, 0, NotepadFragment.SECRET_CODE);
        List<AlertDialog> secret = shown(activity, R.string.secret_code_title);
        assertEquals(1, secret.size());
        assertTrue(secret.get(0).isShowing());
        assertEquals(blanks(126), prefs.getString("grid", null));
        assertEquals(" ", cell(n, 1, 3));
        secret.get(0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Typed a second time, the code opens no new dialog and its ten characters stay in the
        // grid's first cells.
        markAll(n, 0, NotepadFragment.SECRET_CODE);
        assertEquals(1, shown(activity, R.string.secret_code_title).size());
        assertEquals(NotepadFragment.SECRET_CODE, prefs.getString("grid", null).substring(0, 10));

        assertFalse(activity.adsDisabled);
        // An eleven-character code from cell 12 covers cells 12 to 22, which are blanked along
        // with the ads flag being set.
        markAll(n, 12, NotepadFragment.DISABLE_ADS_CODE);
        assertTrue(activity.adsDisabled);
        assertTrue(prefs.getBoolean("disable_ads", false));
        assertTrue(shown(activity, R.string.disable_ads_code_title).get(0).isShowing());
        assertEquals(blanks(11), prefs.getString("grid", null).substring(12, 23));

        // A thirteen-character code from cell 30 covers cells 30 to 42. The ads-disabled dialog
        // count stays at one, so this code must not open it.
        markAll(n, 30, NotepadFragment.ENABLE_ADS_CODE);
        assertFalse(activity.adsDisabled);
        assertFalse(prefs.getBoolean("disable_ads", true));
        assertTrue(shown(activity, R.string.enable_ads_code_title).get(0).isShowing());
        assertEquals(blanks(13), prefs.getString("grid", null).substring(30, 43));
        assertEquals(1, shown(activity, R.string.disable_ads_code_title).size());
    }

    static List<AlertDialog> shown(MainActivity activity, int title) {
        List<AlertDialog> out = new ArrayList<>();
        // getShownDialogs keeps every dialog shown during the test, even after it closes, so the
        // size of the result counts how many times a title was shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && activity.getString(title).equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                out.add((AlertDialog) d);
            }
        }
        return out;
    }
}
