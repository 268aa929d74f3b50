package app.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.dramevel.detectivenotes.NotepadFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Handles confirmation of the Clear Names dialog.
 */
public final class ClearNamesDialogListener implements DialogInterface.OnClickListener {
    public final CheckBox checkbox;
    public final NotepadFragment fragment;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Reading this static field forces NotepadFragment's class initialization.
        Character[] iconGlyphs = NotepadFragment.iconGlyphs;
        Intrinsics.checkNotNullParameter(this.checkbox, "$clearNamesCheckbox");
        Intrinsics.checkNotNullParameter(this.fragment, "this$0");

        // The dialog closes first. Then the notepad is cleared, the cleared state is saved, and
        // the saved data is loaded back. The checkbox state is passed to clearNotepad.
        dialogInterface.dismiss();
        this.fragment.clearNotepad(this.checkbox.isChecked());
        this.fragment.saveGameData();
        this.fragment.loadGameData();
    }

    public ClearNamesDialogListener(CheckBox checkBox, NotepadFragment notepadFragment) {
        this.checkbox = checkBox;
        this.fragment = notepadFragment;
    }
}
