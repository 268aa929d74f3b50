/*
 * Supplies one Button per character to a GridView in the picker dialog, reusing recycled buttons
 * through a GridViewHolder kept in each view's tag. The gridType given at construction picks one
 * of three nearly identical branches: only icons get the shared icon typeface, and only numbers
 * move the selection in numberGrid rather than iconGrid. Each bound button is marked selected when
 * its character equals the fragment's selectedIcon, and it gets a fresh DialogChoiceClickListener
 * carrying the character, the handler and the grid's index constant.
 */
package app.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import com.dramevel.detectivenotes.R

/**
 * chars is handed to ArrayAdapter and backs getItem and getPosition; fragment and selectionHandler
 * are both typed as the picker fragment, which passes itself for both.
 */
class IconGridAdapter(
    chars: Array<Char>,
    val fragment: IconPickerDialogFragment,
    val selectionHandler: IconPickerDialogFragment,
    context: Context,
    val gridType: Int
) : ArrayAdapter<Char>(context, R.layout.icon_grid_item, chars) {

    /**
     * Binds the character at position, reusing convertView through its tag holder or inflating a
     * new icon_grid_item without attaching it, since the GridView adds the returned view itself.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var rowView = convertView
        var holder: GridViewHolder? = null
        when (gridType) {
            IconPickerDialogFragment.INDEX_ICONS -> {
                val value = getItem(position)!!
                if (rowView != null) {
                    holder = rowView.tag as GridViewHolder
                }
                if (rowView == null || holder == null) {
                    rowView = fragment.requireActivity().layoutInflater.inflate(R.layout.icon_grid_item, parent, false)
                    holder = GridViewHolder()
                    // The layout's root view must be a Button, or this cast fails.
                    holder.button = rowView as Button
                    // Only this branch sets the typeface, so icon glyphs use iconTypeface while
                    // letters and numbers keep the button's default font.
                    rowView.typeface = IconPickerDialogFragment.iconTypeface
                    rowView.tag = holder
                }
                // Text and selection state are reset on every bind because a recycled button may
                // still show another character's state.
                holder.button!!.text = value.toString()
                // Set if currently selected
                if (value == fragment.selectedIcon) {
                    // Moves the grid's selection to the cell that matches the chosen character.
                    fragment.iconGrid!!.setSelection(position)
                    holder.button!!.isSelected = true
                } else {
                    holder.button!!.isSelected = false
                }
                // A new listener is made on each bind so a click always reports the character now
                // shown, not the one a recycled button held before.
                holder.button!!.setOnClickListener(DialogChoiceClickListener(
                    fragment,
                    value,
                    selectionHandler,
                    IconPickerDialogFragment.INDEX_ICONS
                ))
            }
            IconPickerDialogFragment.INDEX_LETTERS -> {
                val value = getItem(position)!!
                if (rowView != null) {
                    holder = rowView.tag as GridViewHolder
                }
                if (rowView == null || holder == null) {
                    rowView =
                        fragment.requireActivity().layoutInflater.inflate(R.layout.icon_grid_item, parent, false)
                    holder = GridViewHolder()
                    holder.button = rowView as Button
                    rowView.tag = holder
                }
                holder.button!!.text = value.toString()
                // Set if currently selected
                if (value == fragment.selectedIcon) {
                    fragment.iconGrid!!.setSelection(position)
                    holder.button!!.isSelected = true
                } else {
                    holder.button!!.isSelected = false
                }
                holder.button!!.setOnClickListener(DialogChoiceClickListener(
                    fragment,
                    value,
                    selectionHandler,
                    IconPickerDialogFragment.INDEX_LETTERS
                ))
            }
            else -> {
                // Any gridType other than icons or letters lands here and is handled as numbers,
                // reporting INDEX_NUMBERS.
                val value = getItem(position)!!
                if (rowView != null) {
                    holder = rowView.tag as GridViewHolder
                }
                if (rowView == null || holder == null) {
                    rowView =
                        fragment.requireActivity().layoutInflater.inflate(R.layout.icon_grid_item, parent, false)
                    holder = GridViewHolder()
                    holder.button = rowView as Button
                    rowView.tag = holder
                }
                holder.button!!.text = value.toString()
                // Set if currently selected
                if (value == fragment.selectedIcon) {
                    // Unlike the other two branches, the selection is applied to numberGrid.
                    fragment.numberGrid!!.setSelection(position)
                    holder.button!!.isSelected = true
                } else {
                    holder.button!!.isSelected = false
                }
                holder.button!!.setOnClickListener(DialogChoiceClickListener(
                    fragment,
                    value,
                    selectionHandler,
                    IconPickerDialogFragment.INDEX_NUMBERS
                ))
            }
        }
        // Non-null here because each branch either keeps convertView or inflates a new view.
        return rowView!!
    }
}
