/*
 * Implemented by CellClickListener to receive the picker's choice for its cell.
 */
package app.ui;

/** Told of the character chosen in an IconPickerDialogFragment. */
public interface IconSelectionListener {
    void onIconSelected(IconPickerDialogFragment dialog, char icon);
}
