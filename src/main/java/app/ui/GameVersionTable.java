/*
 * Keeps one process-wide static map from key to GameVersion, which GameVersionRegistry.find and
 * PickerTask also read. saveText parses JSON through GameVersionRegistry.fromJson and stores the
 * result as a downloaded update.
 */
package app.ui;

import java.util.Hashtable;

import model.GameVersion;

import org.json.JSONException;
import org.json.JSONObject;

import registry.GameVersionRegistry;

/** The loaded game versions by key: bundled ones first, then stored and downloaded updates. */
public final class GameVersionTable {
    public static final Hashtable<String, GameVersion> versions = new Hashtable<>();

    /** The loaded version of that key, or null when the key is unknown. */
    public static GameVersion fetchVersion(String key) {
        // Hashtable rejects null, so a null key throws NullPointerException instead of returning
        // null.
        return versions.get(key);
    }

    /** Reads an updated version's JSON text and puts it in place of any version of that key. */
    public static void saveText(String key, String text) throws JSONException {
        // A parse failure throws before the map is touched, so the earlier version of the key
        // stays.
        GameVersion gameVersion = GameVersionRegistry.fromJson(new JSONObject(text));
        gameVersion.key = key;
        // Sort order 1 places updates after bundled versions in compareTo.
        gameVersion.sortOrder = 1;
        versions.put(key, gameVersion);
    }
}
