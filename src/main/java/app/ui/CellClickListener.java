/*
 * Ties one notepad cell to the icon picker. A click opens an IconPickerDialogFragment and passes
 * this listener as its callback, so the chosen character comes back through onIconSelected and is
 * written to the same row and column.
 */
package app.ui;

import android.view.View;

import com.dramevel.detectivenotes.NotepadFragment;

/** Opens the icon picker on one cell of the notepad and puts the chosen character in that cell. */
public final class CellClickListener implements View.OnClickListener, IconSelectionListener {
    public final int row;
    public final int column;
    public final NotepadFragment fragment;

    public CellClickListener(int row, int column, NotepadFragment fragment) {
        this.row = row;
        this.column = column;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        IconPickerDialogFragment picker = new IconPickerDialogFragment();
        // The picker is preselected only when the grid size matches the version; with 3 players,
        // row 2 and column 1 read index 3*2+1 = 7.
        if (fragment.gameVersion.isComplete(fragment.gridCharacters)) {
            picker.selectedIcon = fragment.gridCharacters[fragment.gameVersion.playerCount * row + column];
        }
        picker.callback = this;
        picker.show(fragment.getChildFragmentManager(), "icon_picker");
    }

    @Override
    public void onIconSelected(IconPickerDialogFragment dialog, char icon) {
        fragment.setCellCharacter(row, column, icon);
    }
}
