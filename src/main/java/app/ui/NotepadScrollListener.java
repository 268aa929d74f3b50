package app.ui;

import android.view.View;

import com.dramevel.detectivenotes.NotepadFragment;

import intrinsics.Intrinsics;

/**
 * Scroll listener for the notepad; it only checks its arguments.
 */
public final class NotepadScrollListener implements View.OnScrollChangeListener {
    public final NotepadFragment fragment;

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Reading this static field forces NotepadFragment's class initialization. Apart from
        // that, only the null checks run, and a null view throws.
        Character[] iconGlyphs = NotepadFragment.iconGlyphs;
        Intrinsics.checkNotNullParameter("this$0", fragment);
        Intrinsics.checkNotNull(v);
    }

    public NotepadScrollListener(NotepadFragment notepadFragment) {
        this.fragment = notepadFragment;
    }
}
