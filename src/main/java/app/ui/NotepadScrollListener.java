/*
 * Listens for scroll changes for the notepad fragment but takes no action: each callback only
 * checks that the fragment and the view are non-null, and throws if either is null.
 */
package app.ui;

import android.view.View;

import com.dramevel.detectivenotes.NotepadFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Scroll listener for the notepad; it only checks its arguments.
 */
public final class NotepadScrollListener implements View.OnScrollChangeListener {
    public final NotepadFragment fragment;

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        Character[] iconGlyphs = NotepadFragment.iconGlyphs;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNull(v);
    }

    public NotepadScrollListener(NotepadFragment notepadFragment) {
        this.fragment = notepadFragment;
    }
}
