/*
 * Binding for activity_main: inflate builds the layout without a parent and looks up the toolbar
 * inside it.
 */
package com.dramevel.detectivenotes.databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.dramevel.detectivenotes.R;

/** The views of activity_main. */
public final class ActivityMainBinding {
    public final LinearLayout root;
    public final Toolbar toolbar;

    public ActivityMainBinding(LinearLayout root, Toolbar toolbar) {
        this.root = root;
        this.toolbar = toolbar;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the root comes back unattached, and the
        // caller must set it as content; the cast requires a LinearLayout root.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.activity_main, null, false);
        // findViewById returns null when the layout has no such id, leaving toolbar null.
        return new ActivityMainBinding(root, root.findViewById(R.id.toolbar));
    }
}
