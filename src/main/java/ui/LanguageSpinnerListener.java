/*
 * Connects the language spinner to the version list. Each selection sends the chosen item's
 * language code to the version adapter's filter, which runs it on a worker thread.
 */
package ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.dramevel.detectivenotes.GameVersionPickerFragment;

/** Lists only the game versions of the chosen language. */
public final class LanguageSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final ArrayAdapter<SpinnerItem> adapter;
    public final GameVersionPickerFragment fragment;

    public LanguageSpinnerListener(ArrayAdapter<SpinnerItem> adapter, GameVersionPickerFragment fragment) {
        this.adapter = adapter;
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The all-languages entry has a null code, so it reaches the filter as a null constraint.
        fragment.versionAdapter.getFilter().filter(adapter.getItem(position).languageCode);
    }

    /**
     * Nothing selected leaves the current filter as it is.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
