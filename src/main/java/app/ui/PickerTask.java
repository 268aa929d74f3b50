/*
 * Refreshes GameVersionPickerFragment once versions are loaded. Kind 0 copies GameVersionTable's
 * values, sorts them with GameVersion.compareTo, hands them to the fragment's TextListAdapter and
 * clears its saved full list, then runs the filter with the language code of the selected spinner
 * entry.
 */
package app.ui;

import android.view.View;

import com.dramevel.detectivenotes.GameVersionPickerFragment;

import java.util.ArrayList;
import java.util.Collections;

import model.GameVersion;

import ui.SpinnerItem;

/** After a refresh of the version picker: kind 0 reloads the list, any other kind hides the loading panel. */
public final class PickerTask implements Runnable {
    public final GameVersionPickerFragment fragment;
    public final int kind;

    public PickerTask(GameVersionPickerFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A null binding means the fragment has no view, so there is nothing to update.
        if (fragment.binding == null) {
            return;
        }
        if (kind != 0) {
            fragment.binding.loadingLayout.setVisibility(View.GONE);
            return;
        }
        ArrayList<GameVersion> versions = new ArrayList<>(GameVersionTable.versions.values());
        Collections.sort(versions);
        TextListAdapter adapter = fragment.versionAdapter;
        adapter.setItems(new ArrayList<Object>(versions));
        // Must come after setItems: ItemFilter saves items as its full list only when filtered is
        // null, so without this step it would go on filtering the old list.
        adapter.setFiltered(null);
        SpinnerItem language = (SpinnerItem) fragment.binding.languageSpinner.getSelectedItem();
        // With no selected entry the constraint is null.
        adapter.getFilter().filter(language != null ? language.languageCode : null);
    }
}
