/*
 * Runs one of three deferred changes to the notepad screen, chosen by the mode given at
 * construction, using the fragment's view binding and its two notes menu items. Mode 0 hides the
 * quick picker and swaps which menu item shows, mode 1 only swaps the menu items, and any other
 * mode only hides the picker. The fragment's views and the menu items a mode touches must already
 * be set when run is called, or the null checks throw.
 */
package app.ui;

import android.view.MenuItem;

import com.dramevel.detectivenotes.NotepadFragment;

import kotlin.jvm.internal.Intrinsics;

import databinding.NotepadBinding;

/**
 * Delayed UI updates of the notepad screen, selected by mode.
 */
public final class NotepadRunnable implements Runnable {
    /**
     * The fragment whose views and menu items run changes; it is read on each run, not copied at
     * construction.
     */
    public final NotepadFragment fragment;
    /**
     * Selects the branch in run: 0, 1, or any other value.
     */
    public final int mode;

    @Override
    public void run() {
        int i = this.mode;
        NotepadFragment notepadFragment = this.fragment;
        switch (i) {
            case 0:
                Character[] iconGlyphs = NotepadFragment.iconGlyphs;
                Intrinsics.checkNotNullParameter(notepadFragment, "this$0");
                NotepadBinding notepadBinding = notepadFragment.views;
                Intrinsics.checkNotNull(notepadBinding);
                // 8 is View.GONE, so the picker is removed from the layout rather than only made
                // invisible.
                notepadBinding.quickPicker.setVisibility(8);
                MenuItem menuItem = notepadFragment.showNotesItem;
                Intrinsics.checkNotNull(menuItem);
                // After mode 0 or mode 1, exactly one of the two notes menu items is visible, and
                // the two modes leave them in opposite states.
                menuItem.setVisible(false);
                MenuItem menuItem2 = notepadFragment.hideNotesItem;
                Intrinsics.checkNotNull(menuItem2);
                menuItem2.setVisible(true);
                return;

            case 1:
                Character[] iconGlyphs2 = NotepadFragment.iconGlyphs;
                Intrinsics.checkNotNullParameter(notepadFragment, "this$0");
                MenuItem menuItem3 = notepadFragment.hideNotesItem;
                Intrinsics.checkNotNull(menuItem3);
                menuItem3.setVisible(false);
                MenuItem menuItem4 = notepadFragment.showNotesItem;
                Intrinsics.checkNotNull(menuItem4);
                menuItem4.setVisible(true);
                return;

            default:
                Character[] iconGlyphs3 = NotepadFragment.iconGlyphs;
                Intrinsics.checkNotNullParameter(notepadFragment, "this$0");
                NotepadBinding notepadBinding2 = notepadFragment.views;
                Intrinsics.checkNotNull(notepadBinding2);
                notepadBinding2.quickPicker.setVisibility(8);
                return;
        }
    }

    public NotepadRunnable(NotepadFragment notepadFragment, int mode) {
        this.mode = mode;
        this.fragment = notepadFragment;
    }
}
