/*
 * Links GameState's change notifications to one NotepadFragment by calling its
 * syncPlayerNamesToViews. Equality compares the fragment reference, so two listeners for the same
 * fragment count as one for list contains or remove.
 */
package app.ui;

import com.dramevel.detectivenotes.NotepadFragment;

/** Shows the players' new names on the notepad; one per fragment. */
public final class NamesChangeListener {
    public final NotepadFragment fragment;

    public NamesChangeListener(NotepadFragment fragment) {
        this.fragment = fragment;
    }

    public void onNamesChanged() {
        fragment.syncPlayerNamesToViews();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NamesChangeListener && ((NamesChangeListener) other).fragment == fragment;
    }

    @Override
    public int hashCode() {
        return fragment.hashCode();
    }
}
