/*
 * Handles a long press on a player's name. It prefills a one-line EditText with the current name,
 * shows it in an AlertDialog, and on OK writes the text into GameState.names and calls the
 * fragment's saveNames; Cancel only dismisses.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.dramevel.detectivenotes.NotepadFragment;
import com.dramevel.detectivenotes.R;

/** Asks for a new name of one player and saves it. */
public final class PlayerNameLongClickListener implements View.OnLongClickListener {
    public final NotepadFragment fragment;
    public final int player;

    public PlayerNameLongClickListener(NotepadFragment fragment, int player) {
        this.fragment = fragment;
        this.player = player;
    }

    @Override
    public boolean onLongClick(View v) {
        EditText input = new EditText(fragment.requireContext());
        input.setSingleLine(true);
        // player must be a valid index into names, or this throws before any dialog is shown.
        input.setText(fragment.gameState.names[player]);
        new AlertDialog.Builder(fragment.requireContext())
                .setTitle(R.string.rename_player)
                .setView(input)
                .setPositiveButton(R.string.action_ok, (dialog, which) -> {
                    // Writes the array directly instead of going through GameState.setNames, so no
                    // listener is notified here; only saveNames follows.
                    fragment.gameState.names[player] = input.getText().toString();
                    fragment.saveNames();
                })
                .setNegativeButton(R.string.action_cancel, new CancelClickListener(0))
                .show();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
