/*
 * Holds the shared player names and passes every change on to the registered NamesChangeListener
 * instances. count bounds every loop over names, so names must already hold at least count entries
 * before resetNames or setNames runs; both rewrite the array in place and then notify.
 */
package app.ui;

import android.content.Context;

import com.dramevel.detectivenotes.R;

import java.util.ArrayList;

/** The players of the current game: their names, how many there are, and who listens for changes. */
public final class GameState {
    public final Context context;
    public String[] names = new String[0];
    public int count;
    /** NamesChangeListener instances, told after every change of the names. */
    public final ArrayList<NamesChangeListener> listeners = new ArrayList<>();

    public GameState(Context context) {
        this.context = context;
    }

    public String defaultName(int player) {
        // The shown number is one-based: player 0 gets the string formatted with 1.
        return context.getString(R.string.default_player_name, player + 1);
    }

    public void notifyChanged() {
        // Iterates over a copy, so a listener may add or remove listeners during its callback
        // without a ConcurrentModificationException.
        for (NamesChangeListener listener : new ArrayList<>(listeners)) {
            listener.onNamesChanged();
        }
    }

    /** Gives every player the default name. */
    public void resetNames() {
        for (int i = 0; i < count; i++) {
            names[i] = defaultName(i);
        }
        notifyChanged();
    }

    /** Takes the given names in player order; players beyond them keep their names. */
    public void setNames(String[] newNames) {
        // Entries of newNames past count are dropped.
        for (int i = 0; i < count && i < newNames.length; i++) {
            names[i] = newNames[i];
        }
        notifyChanged();
    }
}
