/*
 * Opens the quick picker next to a long-pressed notepad icon. The icon's rectangle is converted
 * into overlayFrame coordinates, the picker grid is sized from its child count and the item size,
 * then clamped inside the overlay and below the current scroll. Each picker child is filled with
 * the matching character of currentInput, and the icon, row and column are stored on the fragment,
 * where the touch handler reads them when the finger lifts.
 */
package app.ui

import android.graphics.Rect
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.TextView
import androidx.core.view.children
import com.dramevel.detectivenotes.NotepadFragment
import com.dramevel.detectivenotes.R

class QuickPickLongClickListener(
    private val row: Int,
    private val column: Int,
    private val fragment: NotepadFragment,
    private val iconView: TextView
) : View.OnLongClickListener {

    override fun onLongClick(v: View?): Boolean {
        // Returning false leaves the long press unconsumed while the picker is switched off.
        if (!fragment.quickPickerEnabled) return false
        val views = fragment.views!!
        val topLeft = Rect()
        iconView.getDrawingRect(topLeft)
        views.overlayFrame.offsetDescendantRectToMyCoords(iconView, topLeft)
        val y = topLeft.top
        val x = topLeft.centerX()
        val itemWidth = fragment.quickPickerItemWidth.toInt()
        val itemHeight = fragment.quickPickerItemHeight.toInt()
        val gridWidth = itemWidth * views.quickPicker.childCount
        val gridHeight = (itemHeight * 2.5).toInt()
        // Example: items 40×50 with 5 children give a 200×125 grid; for an icon centred at x 30
        // with top 300, gridX is -70 (raised to 0 below) and gridY is 300 - 75 = 225.
        val gridX = x - (gridWidth / 2.0f).toInt()
        val gridY = y - (itemHeight * 1.5).toInt()
        val scrollViewRect = Rect()
        views.overlayFrame.getDrawingRect(scrollViewRect)
        views.mainContent.offsetDescendantRectToMyCoords(views.overlayFrame, scrollViewRect)
        var finalX = gridX
        if (finalX < 0) finalX = 0
        // Only the overlay's width is used from scrollViewRect; a grid running past it is pushed
        // left until its right edge meets that width.
        if (finalX + gridWidth > scrollViewRect.width()) finalX = scrollViewRect.width() - gridWidth
        // The grid never starts above mainContent's current scroll offset.
        val finalY = if (gridY < views.mainContent.scrollY) views.mainContent.scrollY else gridY
        val lp = views.quickPicker.layoutParams as FrameLayout.LayoutParams
        lp.leftMargin = finalX
        lp.topMargin = finalY
        lp.width = gridWidth
        lp.height = gridHeight
        views.quickPicker.layoutParams = lp
        fragment.topSpinnerText = iconView
        fragment.selectedRow = row
        fragment.selectedColumn = column
        val iconTextSize: Float = fragment.requireContext().resources.getDimension(R.dimen.note_item_text_size)
        val paddingTop: Float = fragment.requireContext().resources.getDimension(R.dimen.qp_padding_top)
        views.previewText.setTypeface(fragment.iconTypeface)
        views.previewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconTextSize)
        views.previewText.setGravity(Gravity.CENTER)
        // The preview stays hidden until a pick is made.
        views.previewText.setVisibility(View.GONE)
        var idx = 0
        views.quickPicker.children.forEach { child ->
            val qpItem = child as TextView
            qpItem.setTypeface(fragment.iconTypeface)
            // Child idx shows character idx of currentInput, so currentInput needs at least as
            // many characters as the picker has children.
            qpItem.text = fragment.currentInput.get(idx++).toString()
            qpItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconTextSize)
            qpItem.setGravity(Gravity.CENTER_HORIZONTAL)
            qpItem.layoutParams = (qpItem.layoutParams as GridLayout.LayoutParams).apply {
                width = itemWidth
                // Each item spans the full grid height, so the whole column is its touch target.
                height = gridHeight
            }
            qpItem.setPadding(0, paddingTop.toInt(), 0, 0)
            qpItem.background = null
        }
        fragment.setQuickPickerVisible(true)
        return true
    }
}
