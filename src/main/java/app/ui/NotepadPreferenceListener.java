/*
 * Applies changes to notepad-related shared preferences to a NotepadFragment as they happen, with
 * one case per key. Quick-picker and keep-screen-on settings go straight to a fragment field or
 * its root view. Names are split on tabs into the game state. The grid string becomes the
 * fragment's grid characters, which can clear the notepad before the views are resynced.
 */
package app.ui;

import android.content.SharedPreferences;
import android.util.Log;

import com.dramevel.detectivenotes.NotepadFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.text.StringsKt;

/*
  This class exists to contain the OnSharedPreferenceChangeListener which reacts to various
  preferences set by the user.
*/
public final class NotepadPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
  public final NotepadFragment fragment;

  public NotepadPreferenceListener(NotepadFragment f) { fragment = f; }

  @Override
  public final void onSharedPreferenceChanged(final SharedPreferences sharedPreferences,
                                              final String key) {
    // If either argument is null the fragment is left unchanged; keys other than the four handled
    // here are ignored.
    if (sharedPreferences == null) {
      return;
    }
    if (key == null) {
      return;
    }
    switch (key) {
      case "use_quickpicker": {
        boolean quickPicker = sharedPreferences.getBoolean("use_quickpicker", true);
        Log.w("NotepadFragment", "setQuickPickerEnabled(" + quickPicker + ") called");
        fragment.quickPickerEnabled = quickPicker;
        break;
      }
      case "names": {
        final String namesKey = "names";
        String namesString = sharedPreferences.getString(namesKey, null);
        final String tab = "\t";
        if (namesString != null) {
          // The stored names are separated by tabs
          String[] delimiters = {tab};
          String delimiter = delimiters[0];
          List list;
          if (delimiter.length() != 0) {
            // Empty entries are kept and limit 0 means no cap, so "A\tB\t\tC" yields four names:
            // "A", "B", "" and "C".
            list = StringsKt.split(namesString, new String[]{delimiter}, false, 0);
          } else {
            // An empty delimiter splits between every character
            list = StringsKt.split(namesString, delimiters, false, 0);
          }
          fragment.gameState.setNames((String[]) list.toArray(new String[0]));
        } else {
          // A removed names preference restores the default names instead of keeping the previous
          // ones.
          fragment.gameState.resetNames();
        }
        break;
      }
      case "grid": {
        final String gridKey = "grid";
        String gridString = sharedPreferences.getString(gridKey, null);
        if (gridString != null) {
          // Each character of the stored string is one grid entry, boxed as a Character: "XO"
          // becomes ['X','O'], and a removed preference becomes an empty grid.
          char[] gridChars = gridString.toCharArray();
          int s = gridChars.length;
          Character[] newGridChars = new Character[s];
          for (int i = 0; i < s; i++) {
            newGridChars[i] = gridChars[i];
          }
          fragment.gridCharacters = newGridChars;
          // Without a game version the grid is stored but not checked, and the views are not
          // resynced.
          if (fragment.gameVersion == null) {
            break;
          }
          // A grid the version does not report as complete triggers clearNotepad(false) before the
          // resync below.
          if (!fragment.gameVersion.isComplete(newGridChars)) {
            fragment.clearNotepad(false);
          }
        } else {
          Character[] newGridChars = new Character[0];
          fragment.gridCharacters = newGridChars;
          if (fragment.gameVersion == null) {
            break;
          }
          if (!fragment.gameVersion.isComplete(newGridChars)) {
            fragment.clearNotepad(false);
          }
        }
        fragment.syncNotepadToViews();
        break;
      }
      case "no_sleep": {
        final String noSleepKey = "no_sleep";
        // Keeping the screen on is the default when unset; if the fragment has no views, the
        // change is not applied here.
        boolean noSleep = sharedPreferences.getBoolean(noSleepKey, true);
        if (fragment.views != null) {
          fragment.views.root.setKeepScreenOn(noSleep);
        }
      }
      // The no_sleep case falls through into this one, which only breaks.
      default: {
        // Do nothing
        break;
      }
    }
  }
}
