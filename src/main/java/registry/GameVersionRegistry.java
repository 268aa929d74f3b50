/*
 * Turns one JSON object into a GameVersion tree of sections and cells, and picks a loaded version
 * from GameVersionTable. fromJson throws JSONException when title, version, players, sections or
 * any section title, cell list or cell name is missing or of the wrong type; author, language,
 * note and scale fall back to defaults. find returns the exact key match if there is one, else the
 * smallest version under compareTo.
 */
package registry;

import android.text.TextUtils;

import app.ui.GameVersionTable;

import model.GameVersion;
import model.NoteCell;
import model.NoteSection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads game versions from JSON and finds a loaded one by key. */
public final class GameVersionRegistry {

    /**
     * Reads {@code {"title", "version", "author", "language", "players", "sections": [{"title",
     * "cells": [{"name", "note"?, "scale"?}]}]}}; the caller sets the key and the sort order.
     */
    public static GameVersion fromJson(JSONObject json) throws JSONException {
        GameVersion gameVersion = new GameVersion();
        gameVersion.title = json.getString("title");
        gameVersion.version = json.getInt("version");
        gameVersion.author = json.optString("author", "");
        gameVersion.language = json.optString("language", "en");
        gameVersion.playerCount = json.getInt("players");
        JSONArray sections = json.getJSONArray("sections");
        // Both arrays are sized from the JSON lengths first, so the loops fill each index exactly
        // once.
        gameVersion.sections = new NoteSection[sections.length()];
        for (int i = 0; i < sections.length(); i++) {
            JSONObject sectionJson = sections.getJSONObject(i);
            NoteSection section = new NoteSection();
            section.title = sectionJson.getString("title");
            JSONArray cells = sectionJson.getJSONArray("cells");
            section.cells = new NoteCell[cells.length()];
            for (int j = 0; j < cells.length(); j++) {
                JSONObject cellJson = cells.getJSONObject(j);
                NoteCell cell = new NoteCell();
                cell.name = cellJson.getString("name");
                cell.note = cellJson.optString("note", "");
                // optDouble also falls back to 1.0 when scale is present but not a number.
                cell.textScale = cellJson.optDouble("scale", 1.0);
                section.cells[j] = cell;
            }
            gameVersion.sections[i] = section;
        }
        // Builds the picker's row markup: the title in bold on the first line, then a small line
        // with the author, the version as v followed by its number, and the language, each joined
        // by the &#149; separator.
        gameVersion.html = "<b>" + TextUtils.htmlEncode(gameVersion.title) + "</b><br/><small>"
                + TextUtils.htmlEncode(gameVersion.author) + " &#149; v" + gameVersion.version
                + " &#149; " + gameVersion.language + "</small>";
        return gameVersion;
    }

    /** The version of that key, else the first loaded version in sort order; null when none is loaded. */
    public static GameVersion find(String key) {
        // A null key skips the lookup, because Hashtable.get throws on null.
        GameVersion found = key != null ? GameVersionTable.versions.get(key) : null;
        if (found != null) {
            return found;
        }
        for (GameVersion gameVersion : GameVersionTable.versions.values()) {
            // Scans for the minimum instead of sorting; on an empty table the loop never runs and
            // null is returned.
            if (found == null || gameVersion.compareTo(found) < 0) {
                found = gameVersion;
            }
        }
        return found;
    }
}
