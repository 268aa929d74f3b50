/*
 * Loads game versions and then opens the notepad, as two steps of one Runnable selected by mode.
 * Mode 0 parses each bundled JSON file under the games assets into GameVersionTable.versions and
 * hands each stored JSON file from the activity's games directory to GameVersionTable.saveText. It
 * then checks for updates, reports progress and posts the next step. That step, for any non-zero
 * mode, looks up the version named by the "game" preference and navigates to the notepad, or to an
 * error screen if none is found.
 */
package app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.dramevel.detectivenotes.MainActivity;
import com.dramevel.detectivenotes.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import org.json.JSONObject;

import registry.GameVersionRegistry;
import util.sparse.IndexIterator;
import model.GameVersion;
import androidx.navigation.NavOptions;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.text.Charsets;
import util.PreferenceUtils;

public final class GameLoadTask implements Runnable {
  public final MainActivity activity;
  public final int mode;
  public GameLoadTask(final MainActivity activity, int taskMode) {
    mode = taskMode;
    this.activity = activity;
  }

  // Mode 0 loads the bundled and stored game versions and then posts mode 1, which opens the
  // notepad for the saved game.
  @Override
  public final void run() {
    try {
      switch (mode) {
        case 0: {
          MainActivity thiz = activity;
          // Progress is reported as 1 at the start and as 99 once loading is done, with a null
          // first argument both times.
          thiz.postProgress(null, 1);
          String[] bundledGameAssets = thiz.getAssets().list("games");
          if (bundledGameAssets != null) {
            IndexIterator assetIterator = new IndexIterator(bundledGameAssets);
            while (assetIterator.hasNext()) {
              String filename = (String) assetIterator.next();
              if (filename.endsWith(".json")) {
                // AssetManager.list returns names relative to "games", so the folder prefix is
                // added back when opening.
                InputStream input = thiz.getAssets().open("games/".concat(filename));
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(input, Charsets.UTF_8), 8192);
                String json = TextStreamsKt.readText(reader);
                reader.close();
                input.close();
                Hashtable<String, GameVersion> hashtable = GameVersionTable.versions;
                GameVersion gameVersionFromJSON = GameVersionRegistry.fromJson(
                        new JSONObject(json));
                // Bundled versions are keyed by their full file name, extension included, and each
                // gets sort order 0. A second entry with the same name replaces the first in the
                // table.
                gameVersionFromJSON.key = filename;
                gameVersionFromJSON.sortOrder = 0;
                hashtable.put(filename, gameVersionFromJSON);
              }
            }
          }
          File gamesDir = thiz.getGamesDirectory();
          if (gamesDir != null) {
            File[] files = gamesDir.listFiles();
            if (files != null) {
              for (File file : files) {
                String fileName = file.getName();
                // Only names whose text after the last dot is exactly "json" qualify. A name
                // without a dot yields the empty default and is skipped, and "a.JSON" is skipped
                // because the comparison is case-sensitive.
                if (Intrinsics.areEqual(StringsKt.substringAfterLast(fileName, ".", ""), "json")) {
                  InputStream input = new FileInputStream(file);
                  BufferedReader reader = new BufferedReader(
                          new InputStreamReader(input, Charsets.UTF_8), 8192);
                  String json = TextStreamsKt.readText(reader);
                  reader.close();
                  input.close();
                  String name = file.getName();
                  // Stored files are passed on as raw text with their file name; they are not
                  // parsed at this point.
                  GameVersionTable.saveText(name, json);
                }
              }
            }
          }
          thiz.checkForUpdates();
          thiz.postProgress(null, 99);
          Handler handler = thiz.mainHandler;
          // Navigation is posted rather than run inline, so it runs on the handler's thread after
          // all loading above has finished.
          handler.post(new GameLoadTask(thiz, 1));
          break;
        }
        default: {
          MainActivity thiz = activity;
          // With no "game" preference set, null is passed to find.
          GameVersion gameVersion = GameVersionRegistry.find(
                  thiz.preferences.getString("game", null));
          if (gameVersion == null) {
            Log.e("MainActivity", "Unable to load any game versions!");
            String errorMsg = thiz.getString(R.string.error_cannot_load_game_version);
            Bundle extras = new Bundle();
            extras.putString("error_msg", errorMsg);
            // The error text goes in the "error_msg" argument, and the self action reloads the
            // notepad destination with it.
            PreferenceUtils.getNavController(thiz).navigate(R.id.action_notepadFragment_self, extras,
                    new NavOptions(false, false, -1, false, false,
                            R.animator.main_in,
                            R.animator.main_out, -1, -1));
          } else {
            Bundle extras = new Bundle();
            extras.putString("version_id", gameVersion.key);
            // Unlike the error path, these options pass R.id.notepadFragment and true where that
            // path passes -1 and false.
            NavOptions navOptions2 = new NavOptions(false, false, R.id.notepadFragment,
                    true, false,
                    R.animator.main_in,
                    R.animator.main_out, -1, -1);
            PreferenceUtils.getNavController(thiz).navigate(R.id.notepadFragment, extras, navOptions2);
          }
          break;
        }
      }
    } catch (Throwable thrown) {
      // Any failure, including a checked IOException or JSONException from reading or parsing, is
      // rethrown unchanged. Later files and the posted navigation step are then never reached.
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows checked exceptions without declaring them
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so the original throwable is thrown as is; the method
    // never returns normally.
    throw (T) thrown;
  }
}
