/*
 * Holds the notepad fragment's views in one object, each set once by the constructor. Where a
 * field name differs from its layout id, the field's comment gives the id. mainContent has the
 * LockableScrollView type, so code that opens the quick picker can lock scrolling through it.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramevel.detectivenotes.LockableScrollView;

/** The views of fragment_notepad. */
public final class NotepadBinding {
    public final FrameLayout root;
    public final LinearLayout errorBlock;
    public final TextView errorMessage;
    /**
     * Typed as LockableScrollView so callers can reach setScrollingEnabled without a cast.
     */
    public final LockableScrollView mainContent;
    /** notes_grid_cl, the frame over the grid that holds the quick picker. */
    public final FrameLayout overlayFrame;
    public final GridLayout notesRootGrid;
    /** qp_close_icon, the preview of a quick picker choice. */
    public final TextView previewText;
    public final GridLayout quickPicker;
    public final GridLayout stickyPlayerNames;
    public final LinearLayout topSpinner;
    /** top_spinner_text, the loading status. */
    public final TextView loadStatus;
    public final FrameLayout windowShade;

    /**
     * Takes the twelve views in field order; several share a type, such as the three GridLayouts,
     * so swapped arguments still compile but bind the wrong views.
     */
    public NotepadBinding(FrameLayout root, LinearLayout errorBlock, TextView errorMessage,
            LockableScrollView mainContent, FrameLayout overlayFrame, GridLayout notesRootGrid,
            TextView previewText, GridLayout quickPicker, GridLayout stickyPlayerNames,
            LinearLayout topSpinner, TextView loadStatus, FrameLayout windowShade) {
        this.root = root;
        this.errorBlock = errorBlock;
        this.errorMessage = errorMessage;
        this.mainContent = mainContent;
        this.overlayFrame = overlayFrame;
        this.notesRootGrid = notesRootGrid;
        this.previewText = previewText;
        this.quickPicker = quickPicker;
        this.stickyPlayerNames = stickyPlayerNames;
        this.topSpinner = topSpinner;
        this.loadStatus = loadStatus;
        this.windowShade = windowShade;
    }
}
