/*
 * Plain holder of the version picker's views, all final and set from views the caller already has.
 * PickerTask reads languageSpinner for the current filter and hides loadingLayout, and treats a
 * null binding on the fragment as a missing view.
 */
package com.dramevel.detectivenotes.databinding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

/** The views of fragment_game_version_picker. */
public final class FragmentGameVersionPickerBinding {
    public final FrameLayout root;
    public final LinearLayout languageBar;
    public final Spinner languageSpinner;
    public final ListView list;
    public final RelativeLayout listLayout;
    public final FrameLayout loadingLayout;
    public final TextView topSpinnerText;

    /**
     * Arguments follow field order; root and loadingLayout are both FrameLayout, so swapping them
     * still compiles but binds the wrong views.
     */
    public FragmentGameVersionPickerBinding(FrameLayout root, LinearLayout languageBar, Spinner languageSpinner,
            ListView list, RelativeLayout listLayout, FrameLayout loadingLayout, TextView topSpinnerText) {
        this.root = root;
        this.languageBar = languageBar;
        this.languageSpinner = languageSpinner;
        this.list = list;
        this.listLayout = listLayout;
        this.loadingLayout = loadingLayout;
        this.topSpinnerText = topSpinnerText;
    }
}
